/*
 * Builds a popup check list: each string from setItems becomes a row whose check mark shows
 * whether it is selected, and selectedItems mirrors those marks. Values passed to setDefaultItems
 * are pre-checked only if they arrive before setItems, because rows read preSelectedItems while
 * they are built. A free-text box sits under the list, and the last default value is put there
 * when no item contains it. The confirm button joins the checked items and the box text with
 * commas and passes that string to the listener before closing.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：弹出可多选择的列表对话框
 */
public class EditableMultiSelector2 extends EditableWindow {

    private String[] items;
    private List<String> selectedItems;
    /**
     * Default values in the order given; the last one may be a typed answer rather than one of the
     * items.
     */
    private List<String> preSelectedItems = new ArrayList<String>();

    private TextView vTitle = null;
    private LinearLayout vItemList = null;
    private LayoutParams layoutParams = null;
    private EditText others;
    private TextView confirm;

    // 初始化
    {
        // Runs after the EditableWindow constructor has inflated the layout, so getLayoutView
        // already returns the view tree here.
        selectedItems = new ArrayList<String>();

        vTitle = (TextView) getLayoutView().findViewById(R.id.title);
        vItemList = (LinearLayout) getLayoutView().findViewById(R.id.content_linear_layout);
        // Rows fill the list width and wrap their height; this one params object is shared by
        // every row.
        layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        confirm = (TextView) getLayoutView().findViewById(R.id.accept_button);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new ConfirmOnClickListener());
        others = (EditText) getLayoutView().findViewById(R.id.otherInformation);
        others.setVisibility(View.VISIBLE);
        }

    public EditableMultiSelector2(Context context, ReturnListener listener) {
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
        // A null item array leaves the list as it was.
        if (this.items != null) {
            // Clearing first lets setItems be called again without doubling the rows.
            this.vItemList.removeAllViews();
            for (String item : this.items) {
                addItem(item);
            }
            // 最后一个预选值不在选项中时，填入其他信息输入框
            if (!preSelectedItems.isEmpty()) {
            String lastSim=preSelectedItems.get(preSelectedItems.size() - 1);
           // The hint string is excluded so that a placeholder stored as a default does not show
           // up as typed text.
           String selectSimCard=MgcApplication.getInstance().getString(R.string.select_sim_type_hint);

            // Example: with items {"ABC"} and last default "XY", no item contains "XY", so "XY"
            // goes into the box; with last default "B", it is found inside "ABC" and the box is
            // left alone.
            if(!isHave(lastSim)&&(!lastSim.equals(selectSimCard))){
                others.setText(lastSim);
            }
            }
        }
    }
    
    /**
     * Returns true when any item contains last as a substring, not only when it equals it; it is
     * only reached when items is non-null.
     */
    private boolean isHave(String last) {
        boolean have =false;
        String[] values=items;
        for(int i=0;i<values.length;i++){
            if(values[i].indexOf(last)!=-1){
              have=true;
              break;
            }
        }
      
        return have;
    }

    @SuppressLint("InflateParams")
    private void addItem(String item) {
        // 分格线
        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.divider_grey, null);
        // A divider goes before every row, including the first.
        vItemList.addView(lineView);
        // 主体内容
        View textItem = LayoutInflater.from(getContext()).inflate(R.layout.window_text_item_with_check_2, null);
        TextView selectItem = (TextView) textItem.findViewById(R.id.text);
        selectItem.setText(item);
        textItem.setOnClickListener(new ItemOnClickListener(item));

        final ImageView imageView = (ImageView) textItem.findViewById(R.id.choice);
        // Matching here is by exact equality, unlike isHave; a pre-checked item is also added to
        // selectedItems, so confirming without touching anything still returns it.
        if (preSelectedItems.contains(item)) {
            imageView.setVisibility(ImageView.VISIBLE);
            selectedItems.add(item);
        } else {
            imageView.setVisibility(ImageView.INVISIBLE);
        }

        vItemList.addView(textItem, layoutParams);
    }

    /**
     * 设置预选值
     * @param preSelectedItems
     */
    public void setDefaultItems(String[] preSelectedItems) {
        if (preSelectedItems != null) {
            for (int i = 0; i < preSelectedItems.length; i++) {
                this.preSelectedItems.add(preSelectedItems[i]);
            }
        }
    }

    private class ItemOnClickListener implements OnClickListener {
        private String value;
        /**
         * Found on the first click from the tapped row and reused afterwards; its visibility is
         * the selection state.
         */
        private ImageView imageView = null;

        public ItemOnClickListener(String value) {
            this.value = value;
        }

        @Override
		public void onClick(View v) {
            if (imageView == null) {
                imageView = (ImageView) v.findViewById(R.id.choice);
            }

            // Visible means selected, so it is hidden and the value removed; otherwise it is shown
            // and the value appended, so selectedItems keeps click order.
            if (imageView.getVisibility() == ImageView.VISIBLE) {
                imageView.setVisibility(ImageView.INVISIBLE);
                selectedItems.remove(value);
            } else {
                imageView.setVisibility(ImageView.VISIBLE);
                selectedItems.add(value);
            }
        }
    }

    private class ConfirmOnClickListener implements OnClickListener {

        public ConfirmOnClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Example: checked "A" and "B" with "C" in the box give "A,B,C", after the trailing
            // comma is removed. With nothing checked, the box text alone is returned ("" when empty).
            if (selectedItems.size() >= 1) {
                StringBuffer sbf = new StringBuffer();
                for (String item : selectedItems) {
                    sbf.append(item).append(",");
                }
                if(!others.getText().toString().isEmpty()){
                    sbf.append(others.getText().toString()).append(",");
                }
                // Safe because at least one item was appended, so the buffer ends with a comma.
                sbf.deleteCharAt(sbf.length() - 1);
                returnValue(sbf.toString());
            }
            // Only reached with nothing checked; selectedItems is not changed above, so the two
            // branches never both return a value.
            if(selectedItems.size()==0)
                returnValue(others.getText().toString());
            // The window closes after a single return value.
            dismiss();
        }
    }
}
