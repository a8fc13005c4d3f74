/*
 * Shows a heterogeneous list of IData rows by choosing a layout and a ViewHolder class per row
 * from a map keyed by each item's class name. getItemViewType looks up the mapping index so the
 * ListView recycles rows only between matching layouts. getView inflates the layout and builds the
 * holder reflectively the first time, stores the holder as the view's tag, then sets the position
 * and binds the item on every call. Holders receive the shared CallbackItemListener so row widgets
 * can report events back to the adapter's owner.
 */
package com.lenovo.mgc.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MgcMultiListAdapter extends MgcBaseAdapter<IData> {
	
	/**
	 * Keyed by IData.getClassName(); each mapping's index is the view type reported for that
	 * class.
	 */
	private Map<String, ViewTypeMapping> viewTypeMappings;
	
	private CallbackItemListener callbackListener;
	
	public MgcMultiListAdapter(Context context, 
			Map<String, ViewTypeMapping> viewTypeMappings, CallbackItemListener callbackListener) {
		super(context);
		this.viewTypeMappings = viewTypeMappings;
		// Starts with an empty list so the inherited add and addAll work at once.
		iDatas = new ArrayList<IData>();
		this.callbackListener = callbackListener;
	}

	public MgcMultiListAdapter(Context context, 
			Map<String, ViewTypeMapping> viewTypeMappings, 
			List<IData> IDatas, CallbackItemListener callbackListener) {
		super(context);
		this.viewTypeMappings = viewTypeMappings;
		// Keeps the caller's list reference, so later changes through the adapter change that same
		// list.
		this.iDatas = IDatas;
		this.callbackListener = callbackListener;
	}
	
	public Map<String, ViewTypeMapping> getViewTypeMappings() {
		return viewTypeMappings;
	}
	
	@Override
	public int getCount() {
		return iDatas == null ? 0 : iDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return iDatas != null && iDatas.size() > position ? iDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return iDatas == null ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per mapping, so the mapping indexes must run from 0 up to the map size
		// minus one.
		return viewTypeMappings == null ? 1 : viewTypeMappings.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Unmapped classes, null items and out-of-range positions all fall back to type 0.
		// Example: with {"A"→0, "B"→1}, an item whose class name is "B" yields 1.
		int itemType = 0;
		if (iDatas != null && iDatas.size() > position) {
			IData iData = iDatas.get(position);
			if (iData != null) {
				String classType = iData.getClassName();
				ViewTypeMapping viewTypeMapping = viewTypeMappings.get(classType);
				if (viewTypeMapping != null) {
					itemType = viewTypeMapping.getIndex();
				}
			}
		}
		return itemType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (iDatas == null || iDatas.size() <= position) {
			return null;
		}
		IData iData = iDatas.get(position);
		if (iData == null) {
			return null;
		}
		// A recycled view already carries a holder in its tag, and the ListView only passes back
		// views of the same view type, so inflation and holder creation happen only here.
		if (convertView == null) {
			String classType = iData.getClassName();
			ViewTypeMapping viewTypeMapping = viewTypeMappings.get(classType);
			if (viewTypeMapping == null) {
				return null;
			}
			convertView = LayoutInflater.from(context).inflate(viewTypeMapping.getLayoutResId(), null);
			
			try {
				// Reflective creation requires the holder class to have an accessible no-argument
				// constructor.
				ViewHolder viewHolder = (ViewHolder)viewTypeMapping.getViewHolderClass().newInstance();
				viewHolder.create(context, callbackListener, convertView);
				convertView.setTag(viewHolder);
			} catch (Exception e) {
			}
		}
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		// Position is refreshed before binding because a recycled holder still holds the position
		// of the row it showed earlier.
		viewHolder.setPosition(position);
		viewHolder.updateView(iData);
		return convertView;
	}
	
}
