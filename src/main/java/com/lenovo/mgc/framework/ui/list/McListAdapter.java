/*
 * Adapts a list of LeListItem rows for a list widget: each row's view-type id picks a layout and
 * holder through ViewTypes and LeListViewHelper, the item's RawData is bound into that holder, and
 * a click listener or the position is then attached according to the holder's class. The one
 * EventManager given at construction is passed to every listener or holder that takes one. An
 * optional AutoLoadListener is told each bound position so it can ask for more data near the end.
 * A null list counts as empty, and positions at or past its size give a null view, a null item, id
 * 0 and type 0.
 */
package com.lenovo.mgc.framework.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemViewHolder;
import com.lenovo.mgc.ui.groups.items.GroupByBillboardViewHoler;
import com.lenovo.mgc.utils.LogHelper;

import java.util.List;

public class McListAdapter extends BaseAdapter {

	private Context context;
	private EventManager currEventManager;
	private List<LeListItem> items;
	private AutoLoadListener autoLoadListener;

	public McListAdapter(Context context, EventManager currEventManager, List<LeListItem> items) {
		this.context = context;
		this.currEventManager = currEventManager;
		this.items = items;
	}

	public void setAutoLoadListener(AutoLoadListener l) {
		this.autoLoadListener = l;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so position 7 gives id 7; an out-of-range position gives
		// 0.
		return items != null && items.size() > position ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (items != null && items.size() > position) {
			// A recycled convertView already carries its holder in the tag, so only new rows are
			// inflated; the list hands back views of the matching type because the type methods
			// below are overridden.
			if (convertView == null) {
				int viewType = getItemViewType(position);
				v = LeListViewHelper.CreateViewFromType(context, viewType);
			} else {
				v = convertView;
			}

			Object holder = v.getTag();
			RawData rawData = items.get(position).getRawData();
			LeListViewHelper.updateView(v, rawData);
			// Runs on every bind, recycled or not, so the row's click listener is replaced with
			// one built for this item instead of keeping the one from the row shown there before.
			registerListener(holder, rawData, position);
			// With 20 items and the default threshold of 5, positions 14 to 18 call onAutoLoad,
			// while the last position, 19, has distance 0 and does not.
			if (autoLoadListener != null && items != null) {
				autoLoadListener.onGetView(position, items.size());
			}
		} else {
			LogHelper.e("getView: items err");
		}

		return v;
	}

	public List<LeListItem> getItems() {
		return items;
	}

	@Override
	public int getItemViewType(int position) {
		// Falls back to 0, the product menu item type, when the position is out of range.
		int viewType = 0;
		if (items != null && items.size() > position) {
			viewType = items.get(position).getViewType();
		} else {
			LogHelper.d("getItemViewType: items err");
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// The list expects every type from getItemViewType to lie from 0 to this count minus one;
		// the registered ids 0 to 5 fit the six entries.
		int typeCount = ViewTypes.getViewTypeCount();
		return typeCount;
	}

	/**
	 * Each branch casts rawData to the type paired with that holder, so an item's RawData must
	 * match its view type or the cast throws ClassCastException; holders of any other class get no
	 * listener.
	 */
	private void registerListener(Object holder, RawData rawData, int position) {
		if (holder != null) {
			if (holder instanceof ProductItemViewHolder) {
				ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder) holder;
				ProductItemRawData productItemRawData = (ProductItemRawData) rawData;
				ProductItemListener productItemListener = new ProductItemListener(currEventManager, productItemRawData);
				productItemViewHolder.rootView.setOnClickListener(productItemListener);
			}
			else if (holder instanceof AttBackToParentItemViewHolder) {
				AttBackToParentItemViewHolder attBackToParentItemViewHolder = (AttBackToParentItemViewHolder) holder;
				AttBackToParentItemRawData attBackToParentItemRawData = (AttBackToParentItemRawData) rawData;
				AttBackToParentItemListener attBackToParentItemListener = new AttBackToParentItemListener(attBackToParentItemRawData,
						currEventManager);
				attBackToParentItemViewHolder.rootView.setOnClickListener(attBackToParentItemListener);
			}
			else if (holder instanceof AttFolderItemViewHolder) {
				AttFolderItemViewHolder attFolderItemViewHolder = (AttFolderItemViewHolder) holder;
				AttFolderItemRawData attFolderItemRawData = (AttFolderItemRawData) rawData;
				AttFolderItemListener attFolderItemListener = new AttFolderItemListener(attFolderItemRawData, currEventManager);
				attFolderItemViewHolder.rootView.setOnClickListener(attFolderItemListener);
			}
			else if (holder instanceof ImageSelectorItemViewHolder) {
				ImageSelectorItemViewHolder viewHolder = (ImageSelectorItemViewHolder) holder;
				viewHolder.setCurrEventManager(currEventManager);
				viewHolder.setItemPostion(position);
			}
			else if (holder instanceof ImageSelectorItemViewHolder) {
				ImageSelectorItemViewHolder viewHolder = (ImageSelectorItemViewHolder) holder;
				viewHolder.setCurrEventManager(currEventManager);
				viewHolder.setItemPostion(position);
			}
			
			else if (holder instanceof GroupByBillboardViewHoler) {
				GroupByBillboardViewHoler viewHolder = (GroupByBillboardViewHoler) holder;
				viewHolder.setPosition(position);
			}
		}

	}

}
