/*
 * Describes one row kind: the id under which ViewTypes stores it, a name, the layout resource
 * LeListViewHelper inflates, and the holder class it creates with newInstance, which needs an
 * accessible no-argument constructor.
 */
package com.lenovo.mgc.framework.ui.list;

public class ViewType {

	private int id;
	private String name;
	private int layoutResId;
	/**
	 * Held as a raw Class; the getter hands it back unchecked as a LeViewHolder subclass.
	 */
	private Class viewHolderClass;

	public ViewType(int id, String name, int layoutResId, Class viewHolderClass) {
		super();
		this.id = id;
		this.name = name;
		this.layoutResId = layoutResId;
		this.viewHolderClass = viewHolderClass;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public Class<? extends LeViewHolder> getViewHolderClass() {
		return viewHolderClass;
	}

	public void setViewHolderClass(Class<? extends LeViewHolder> viewHolderClass) {
		this.viewHolderClass = viewHolderClass;
	}

}
