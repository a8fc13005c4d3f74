/*
 * Backs an Android list with IData items, choosing each row's layout and holder class from a map
 * keyed by the item's class name. Both getItemViewType and getView look that map up, so every
 * item's class name needs an entry. getView inflates a row and attaches a new holder only when no
 * recycled view is passed, then rebinds the holder to the current item. After each bind it reports
 * position and item count to an optional AutoLoadListener.
 */
package com.lenovo.mgc.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.base.adapter.MgcBaseAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.framework.ui.content.AutoLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MgcListAdapter extends MgcBaseAdapter<IData> {
	
	/**
	 * Keyed by IData.getClassName(); each mapping's index is the view type, so the indices must
	 * lie in 0 to size-1 to agree with getViewTypeCount.
	 */
	private Map<String, ViewTypeMapping> viewTypeMappings;
	private AutoLoadListener autoLoadListener;
	private CallbackItemListener callbackListener;
	
	public MgcListAdapter(final Context context, final Map<String, ViewTypeMapping> viewTypeMappings, final CallbackItemListener callbackListener) {
		super(context);
		this.viewTypeMappings = viewTypeMappings;
		// Starts empty, so the count stays 0 until items are put into iDatas.
		this.iDatas = new ArrayList<IData>();
		this.callbackListener = callbackListener;
	}
	
	public MgcListAdapter(final Context context, final Map<String, ViewTypeMapping> viewTypeMappings, final List<IData> iDatas, final CallbackItemListener callbackListener) {
		super(context);
		this.viewTypeMappings = viewTypeMappings;
		// The caller's list is stored by reference, so later changes to it are seen by the
		// adapter.
		this.iDatas = iDatas;
		this.callbackListener = callbackListener;
	}
	
	public Map<String, ViewTypeMapping> getViewTypeMappings() {
		return viewTypeMappings;
	}

	public void setAutoLoadListener(AutoLoadListener autoLoadListener) {
		this.autoLoadListener = autoLoadListener;
	}

	@Override
	public int getCount() {
		return iDatas == null ? 0 : iDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null rather than throwing.
		return iDatas != null && iDatas.size() > position ? iDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return iDatas == null ? 0 : position;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeMappings == null ? 0 : viewTypeMappings.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// A position with no item falls back to type 0.
		int index = 0;
		if(iDatas != null && iDatas.size() > position){
			IData iData = iDatas.get(position);
			String className = iData.getClassName();
			ViewTypeMapping viewTypeMapping = viewTypeMappings.get(className);
			index = viewTypeMapping.getIndex();
		}
		return index;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(iDatas != null && iDatas.size() > position){
			IData iData = iDatas.get(position);
			// Only a new row is inflated and given a holder; a recycled convertView already
			// carries its holder as its tag from an earlier call.
			if(convertView == null){
				String className = iData.getClassName();
				ViewTypeMapping viewTypeMapping = viewTypeMappings.get(className);
				view = LayoutInflater.from(context).inflate(viewTypeMapping.getLayoutResId(), null);
				try {
					// The holder is made by reflection, so its class needs a no-argument
					// constructor; create() wires it to the row and the callback listener before
					// it becomes the tag.
					ViewHolder viewHolder = (ViewHolder) viewTypeMapping.getViewHolderClass().newInstance();
					viewHolder.create(context, callbackListener, view);
					view.setTag(viewHolder);
				} catch (Exception e) {
					
				}
			}else{
				view = convertView;
			}
			// New or recycled, the holder is rebound here to the current item and position.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.setPosition(position);
			viewHolder.updateView(iData);
			// Runs on every bind, so the same position can be reported many times while scrolling.
			if(autoLoadListener != null && iDatas != null){
				autoLoadListener.onGetView(position, iDatas.size());
			}
		}
		return view;
	}
}
