/*
 * Shows a string menu in a popup that is full width and as tall as its content. It is placed below
 * an anchor view. The caller sets the items, which fill a ListView through a simple adapter.
 * Tapping a row passes the row's index to returnValue and then closes the window. Window creation,
 * the layout view and the return plumbing come from EditableWindow.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class MenuListSelector extends EditableWindow {

    private ListView vMenuList;
    private Context mContext;
    private String[] items;

    /**
     * The layout mode and background are set on the window supplied by the superclass. menu_list
     * is looked up once from its inflated layout view.
     */
    public MenuListSelector(Context context, ReturnListener listener) {
        super(context, R.layout.popwindow_letter_menu, listener);
        getWindow().setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, 
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mContext = context;
        vMenuList = (ListView) getLayoutView().findViewById(R.id.menu_list);
    }
    
    /**
     * The items can be replaced at any time. Each call installs a new adapter and click listener.
     */
    public void setItems(String[] items) {
        this.items = items;
        updateItemList();
    }

    private void updateItemList() {
        // A null array is ignored, and whatever list was shown before stays in place.
        if (items != null) {
            vMenuList.setAdapter(new MenuAdapter(items));
            vMenuList.setOnItemClickListener(new ItemOnClickListener());
        }
    }
    
    @Override
    public void show(View anchor) {
        // The x offset of minus the anchor's width moves the popup left from the anchor's left
        // edge. A y offset of 0 places it directly below the anchor.
        getWindow().showAsDropDown(anchor, -anchor.getWidth(), 0);
    }
    
    private class MenuAdapter extends BaseAdapter {

        String[] item;

        /**
         * Holds the array reference it is given. getCount then follows that array's length, and an
         * empty array yields an empty list.
         */
        public MenuAdapter(String[] item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            return item.length;
        }

        @Override
        public String getItem(int position) {
            return item[position];
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so index 2 has id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_menu, null);
            TextView text = (TextView) layout.findViewById(R.id.menu_text);
            text.setText(getItem(position));
            return layout;
        }
    }
    
    private class ItemOnClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The value passed is the row index, not the string. For items {"A","B","C"}, tapping
            // "B" passes 1.
            MenuListSelector.this.returnValue(position);
            MenuListSelector.this.dismiss();
            
        }
    }
}
