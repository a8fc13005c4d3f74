/*
 * Static helpers that turn a registered view-type id into an inflated row view carrying its view
 * holder in the view's tag. updateView and saveViewHolder later find that holder by reading the
 * tag back, and do nothing when the tag is empty.
 */
package com.lenovo.mgc.framework.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lenovo.mgc.utils.LogHelper;

import java.util.List;

public class LeListViewHelper {

	private LeListViewHelper() {

	}

	/**
	 * Returns null for an unregistered id; if the holder class cannot be instantiated, the
	 * inflated view is still returned but untagged, so later updates skip it.
	 */
	public static View CreateViewFromType(Context context, int viewTypeId) {
		View v = null;
		ViewType viewType = ViewTypes.getViewType(viewTypeId);
		if (viewType != null) {
			v = LayoutInflater.from(context).inflate(viewType.getLayoutResId(), null);
			try {
				LeViewHolder viewHolder = viewType.getViewHolderClass().newInstance();
				viewHolder.init(context);
				viewHolder.onCreate(v);
				v.setTag(viewHolder);
			} catch (InstantiationException e) {
				LogHelper.d("create viewHolder fail. viewType=" + viewType + " InstantiationException", e);
			} catch (IllegalAccessException e) {
				LogHelper.d("create viewHolder fail. viewType=" + viewType + " IllegalAccessException", e);
			}
		}

		return v;
	}

	public static void updateView(View v, RawData rawData) {
		LeViewHolder viewHolder = (LeViewHolder) v.getTag();
		if (viewHolder != null) {
			viewHolder.updateView(rawData);
		}
	}

	public static void saveViewHolder(View v, List<LeViewHolder> viewHolders) {
		LeViewHolder viewHolder = (LeViewHolder) v.getTag();
		if (viewHolder != null) {
			viewHolders.add(viewHolder);
		}
	}

}
