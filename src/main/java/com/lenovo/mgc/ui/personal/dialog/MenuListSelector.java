/*
 * Drop-down menu built on EditableWindow: it replaces the base popup's full-screen, translucent
 * settings with full width, content height and a transparent background, and lists the strings
 * from setItems in a ListView. A row tap hands its position to the listener and closes the menu.
 * show(View) anchors the menu directly below the given view instead of using the base class's
 * root-view placement.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.R;

/**
 * 类描述：菜单
 */
public class MenuListSelector extends EditableWindow {
    
    private String[] items;
    private Context  mContext;
    
    private ListView vMenuList;
    
    
    public MenuListSelector(Context context, ReturnListener listener) {
        super(context, R.layout.popwindow_letter_menu, listener);
        // Overrides the base constructor's FILL_PARENT height so the popup is only as tall as its
        // rows.
        getWindow().setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        this.mContext = context;
        this.vMenuList = (ListView)getLayoutView().findViewById(R.id.menu_list);
    }
    
    public void setItems(String[] items) {
        this.items = items;
        updateItemList();
    }
    
    private void updateItemList() {
        if (this.items != null) {
            // A new adapter replaces the old list on each setItems call; null items leave it
            // unchanged.
            this.vMenuList.setAdapter(new MenuAdapter(this.items));
            this.vMenuList.setOnItemClickListener(new ItemOnClickListener());
        }
    }
    
    @Override
    public void show(View view) {
        // Only the x offset is negative, so the menu sits just below the view, shifted left by the
        // view's width.
        getWindow().showAsDropDown(view, -view.getWidth(), 0);
    }
    
    private class ItemOnClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The int position is autoboxed to an Integer; the caller maps it back to its own
            // array.
            returnValue(position);
            dismiss();
        }
    }
    
    private class MenuAdapter extends BaseAdapter {
        String[] item;
        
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
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_menu, null);
            TextView textView = (TextView)view.findViewById(R.id.menu_text);
            textView.setText(getItem(position));
            return view;
        }
    }
    
}
