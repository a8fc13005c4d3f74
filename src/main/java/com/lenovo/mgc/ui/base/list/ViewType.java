/*
 * Describes one kind of list row: its id, a name, the layout resource to inflate and the
 * ViewHolder class to instantiate. ViewTypes builds one per id, and LeListViewHelper reads the
 * layout and holder class when it creates a row.
 */
package com.lenovo.mgc.ui.base.list;

public class ViewType {
    private int id;
    private String name;
    private int layoutResId;
    /**
     * Stored as a raw Class; the getter hands it back typed as a ViewHolder subclass without any
     * check.
     */
    private Class viewHolderClass;

    public ViewType(int id, String name, int layoutResId, Class viewHolderClass) {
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

    public Class<? extends ViewHolder> getViewHolderClass() {
        return viewHolderClass;
    }

    public void setViewHolderClass(Class<? extends ViewHolder> viewHolderClass) {
        this.viewHolderClass = viewHolderClass;
    }
}
