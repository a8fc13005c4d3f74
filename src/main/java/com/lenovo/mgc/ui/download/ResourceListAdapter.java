/*
 * Binds the activity's item list to card rows for the download list. Each inflated row keeps a
 * ResourceCardViewHolder in its tag, and both are reused when the view is recycled. Each bind
 * passes the position, the item and the current loadBigResource flag to the holder. The list is
 * only read here, so changes the owner makes appear after notifyDataSetChanged.
 */
package com.lenovo.mgc.ui.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.mgc.R;

import java.util.List;

/**
 * 下载列表 适配器
 */
public class ResourceListAdapter extends BaseAdapter {

    private List<ResourceListItem> items;


    private ListItemOnClickListener listItemOnClickListener;

    private Context context;

    /**
     * Cleared by the owner while the list flings and read again on each bind.
     */
    private boolean loadBigResource = true;

    public ResourceListAdapter(Context context, List<ResourceListItem> items) {
        this.context = context;
        this.items = items;
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // The row id is simply the position, or 0 when the position is out of range.
        return items != null && position < items.size() ? position : 0;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        ResourceCardViewHolder viewHolder;
        // Out-of-range positions return null rather than a view.
        if (items != null && position < items.size()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_download, null);

                viewHolder = new ResourceCardViewHolder();
                // The click listener is handed over only here, at inflation, so it must be set
                // before the first rows are created.
                viewHolder.init(context, convertView, listItemOnClickListener);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResourceCardViewHolder) convertView.getTag();
            }
            viewHolder.update(position, items.get(position), loadBigResource);
            ret = convertView;
        }
        return ret;
    }

    public void setLoadBigResource(boolean loadBigResource) {
        this.loadBigResource = loadBigResource;
    }

    public void setResourceListItemOnClickListener(ListItemOnClickListener resourceListItemOnClickListener) {
        this.listItemOnClickListener = resourceListItemOnClickListener;
    }

}
