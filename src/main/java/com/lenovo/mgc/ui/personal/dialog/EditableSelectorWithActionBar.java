/*
 * Shows a list of strings in a popup with a back area at the top: tapping a row returns its string
 * to the listener and closes, while tapping the back area closes with nothing returned. Rows use
 * R.layout.window_text_item_with_check_2, the row layout the multi-select dialog also uses, but
 * here the check mark is left as the layout defines it. Calling setItems again rebuilds the list.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lenovo.mgc.R;

/**
 * 类描述：弹出列表选择对话框
 */
public class EditableSelectorWithActionBar extends EditableWindow {

    private String[] items;

    private LinearLayout vBack = null;
    private TextView vTitle = null;
    private LinearLayout vItemList = null;
    private LayoutParams layoutParams = null;

    // 初始化
    {
        // The back area only dismisses; no value reaches the listener.
        vBack = (LinearLayout)getLayoutView().findViewById(R.id.action_bar_logo_layout);
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        vTitle = (TextView)getLayoutView().findViewById(R.id.title);
        vItemList = (LinearLayout)getLayoutView().findViewById(R.id.content_linear_layout);
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public EditableSelectorWithActionBar(Context context, ReturnListener listener) {
        super(context, R.layout.window_selector_with_action_bar, listener);
    }

    public void setItems(String[] items) {
        this.items = items;
        updateItemList();
    }

    public void setvTitle(String title) {
        this.vTitle.setText(title);
    }

    @SuppressLint("InflateParams")
    private void updateItemList() {
        if (this.items != null) {
            // Removing old rows first keeps repeated setItems calls from stacking rows; null items
            // leave the list unchanged.
            this.vItemList.removeAllViews();
            for (int i=0; i<this.items.length; i++) {
                View textItem = LayoutInflater.from(getContext()).inflate(R.layout.window_text_item_with_check_2, null);
                TextView selectItem = (TextView)textItem.findViewById(R.id.text);
                selectItem.setText(items[i]);
                // Single choice: a click returns at once instead of toggling a mark.
                textItem.setOnClickListener(new ItemOnClickListener(items[i]));
                vItemList.addView(textItem, layoutParams);
            }
        }
    }

    private class ItemOnClickListener implements OnClickListener {

        private String value;

        public ItemOnClickListener(String value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // Returns the string bound when the row was built, then closes.
            returnValue(value);
            dismiss();
        }
    }

}
