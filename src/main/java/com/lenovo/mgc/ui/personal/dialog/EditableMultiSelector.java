/*
 * Shows a list from which the user can tick up to MAX_ITEM_NUM entries. The list holds the given
 * items plus an extra localized "others" entry, with a divider inflated before each row. Default
 * selections apply only to rows built after setDefaultItems is called, so it must come before
 * setItems. Confirm returns the chosen entries joined by commas, in the order they were selected.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;

import java.util.ArrayList;
import java.util.List;

public class EditableMultiSelector extends EditableWindow {
    /**
     * The limit counts only toward taps; default items are added to the selection in addItem
     * without any check against it.
     */
    private static final int MAX_ITEM_NUM = 3;
    private TextView vTitle;
    private LinearLayout vItemList;
    private LinearLayout.LayoutParams layoutParams;
    private String[] items;
    /**
     * Strings that are shown ticked when their rows are built; they are matched by equals against
     * each row's text.
     */
    private List<String> preSelectedItems = new ArrayList<String>();
    /**
     * The current selection, in the order the items were added, which is the order Confirm joins
     * them in.
     */
    private List<String> selectedItems = new ArrayList<String>();
    private TextView confirm;

    public EditableMultiSelector(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_multi_selector, returnListener);
        vTitle = (TextView) getLayoutView().findViewById(R.id.title);
        vItemList = (LinearLayout) getLayoutView().findViewById(R.id.content_linear_layout);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        confirm = (TextView) getLayoutView().findViewById(R.id.accept_button);
        confirm.setOnClickListener(new ConfirmOnClickListener());
    }

    public void setItems(String[] items) {
        this.items = items;
        updateItemList();
    }

    public void setvTitle(String title) {
        vTitle.setText(title);
    }

    private void updateItemList() {
        if (items != null) {
            vItemList.removeAllViews();
            for (String item : items) {
                addItem(item);
            }

            // The "others" row always comes last and can be ticked like any other row.
            String others = MgcApplication.getInstance().getString(R.string.others);
            addItem(others);
        }
    }

    private void addItem(String item) {
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.divider_grey, null);
        vItemList.addView(divider);

        View textItem = LayoutInflater.from(getContext()).inflate(R.layout.window_text_item_check, null);
        TextView selectItem = (TextView) textItem.findViewById(R.id.text);
        selectItem.setText(item);

        textItem.setOnClickListener(new ItemOnClickListener(item));

        ImageView imageView = (ImageView) textItem.findViewById(R.id.choice);

        // A default item is both shown ticked and added to the selection, so Confirm returns it
        // even if the user never taps it.
        if (preSelectedItems.contains(item)) {
            imageView.setVisibility(View.VISIBLE);
            selectedItems.add(item);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        vItemList.addView(textItem, layoutParams);
    }

    public void setDefaultItems(String[] defaultItems) {
        if (defaultItems != null) {
            for (int i = 0; i < defaultItems.length; i++) {
                preSelectedItems.add(defaultItems[i]);
            }
        }
    }

    private class ItemOnClickListener implements View.OnClickListener {

        private ImageView imageView = null;

        private String value;

        public ItemOnClickListener(String value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // v is the row this listener was set on, so the check mark is looked up there once and
            // reused.
            if (imageView == null) {
                imageView = (ImageView) v.findViewById(R.id.choice);
            }

            // The check mark's visibility is the row's selected state: a visible mark means the
            // item is deselected on this tap.
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.INVISIBLE);
                selectedItems.remove(value);
            } else {
                // With three items already selected, a fourth tap shows a centered long toast
                // about the limit and leaves the row unticked.
                if (selectedItems.size() >= MAX_ITEM_NUM) {
                    Toast toast = Toast.makeText(getContext(), "最多选择" + MAX_ITEM_NUM + "个项目！", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    selectedItems.add(value);
                }
            }
        }
    }

    // Returns the selected items joined by commas; dismisses without a value when nothing is selected.
    private class ConfirmOnClickListener implements View.OnClickListener {

        public ConfirmOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (selectedItems.size() >= 1) {
                StringBuffer sb = new StringBuffer();
                for (String item : selectedItems) {
                    sb.append(item).append(",");
                }
                // For example, the selection "A" and "B" builds "A,B,", and dropping the last
                // character gives "A,B"; the size check above means the buffer is never empty
                // here.
                sb.deleteCharAt(sb.length() - 1);

                returnValue(sb.toString());
            }
            // The window closes whether or not a value was returned.
            dismiss();
        }
    }

}
