/*
 * Adapts a list of LeListItem rows to Android list views. For each position, getView reuses a view
 * or builds one for the item's view type through LeListViewHelper, then binds the item's RawData
 * to that view's holder. After that it tells an optional AutoLoadListener where the position lies
 * relative to the list's end. View type ids and their count come from the ViewTypes registry, so
 * items must carry registered ids.
 */
package com.lenovo.mgc.ui.base.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LeListAdapter extends BaseAdapter {
    private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();
    private List<LeListItem> items;
    private Context context;
    private CurrEventManager currEventManager;
    private AutoLoadListener autoLoadListener;


    public LeListAdapter(Context context, List<LeListItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setAutoLoadListener(AutoLoadListener autoLoadListener) {
        this.autoLoadListener = autoLoadListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return (items != null && items.size() > i) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position; a null list or a position past the end gives 0.
        return (items != null && items.size() > i) ? i : 0;
    }

    @Override
    public View getView(int i, View convertview, ViewGroup viewgroup) {
        View view = null;
        // A null list or an out-of-range position skips binding, logs, and returns a null view.
        if (items != null && items.size() > i) {
            int viewType = getItemViewType(i);
            // The adapter reports view types, so a recycled view comes from the same type and
            // already carries the matching holder, which is just rebound.
            view = convertview != null ? convertview : null;
            if (view == null) {
                view = LeListViewHelper.CreateViewFromType(context, viewType);
            }
            RawData rawData = items.get(i).getRawData();
            LeListViewHelper.updateView(view, rawData);
            // Runs after binding, so the listener sees the current size of the list.
            if (autoLoadListener != null && items != null) {
                autoLoadListener.onGetView(i, items.size());
            }
        } else {
            Log.e("getView: items err");
        }
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        int type = 0;
        // Falls back to type 0 when the list is null or the position is past its end.
        if (items != null && items.size() > i) {
            type = items.get(i).getViewType();
        } else {
            Log.d("getItemViewType: items err");
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Every item's viewType must be below this count; the registry's 43 entries cover ids 0 to
        // 42.
        return ViewTypes.getViewTypeCount();
    }

    /**
     * Logs how many holders viewHolders holds, then asks each one to refresh.
     */
    private void refreshView() {
        Log.e("viewHolders  的数量"+viewHolders.size());
        for(ViewHolder vh:viewHolders){
            vh.refresh();
        }
    }
}
