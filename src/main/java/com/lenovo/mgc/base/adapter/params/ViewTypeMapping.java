/*
 * Links one item class to a view-type index, a layout resource and the ViewHolder class that the
 * multi-type adapter instantiates for it.
 */
package com.lenovo.mgc.base.adapter.params;

public class ViewTypeMapping {
	
	/**
	 * Returned as the adapter's view type; it must be unique and lower than the number of
	 * mappings, because the adapter reports the map size as the view-type count.
	 */
	private int index;
	
	private int layoutResId;
	
	/**
	 * Instantiated by reflection with newInstance, so it needs a no-argument constructor.
	 */
	private Class<? extends ViewHolder> viewHolderClass;
	
	public ViewTypeMapping(int index, int layoutResId,
			Class<? extends ViewHolder> viewHolderClass) {
		super();
		this.index = index;
		this.layoutResId = layoutResId;
		this.viewHolderClass = viewHolderClass;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public Class<? extends ViewHolder> getViewHolderClass() {
		return viewHolderClass;
	}

	public void setViewHolderClass(Class<? extends ViewHolder> viewHolderClass) {
		this.viewHolderClass = viewHolderClass;
	}
	
}
