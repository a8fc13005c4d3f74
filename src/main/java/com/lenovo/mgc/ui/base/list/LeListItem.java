/*
 * Holds one list row: an id, the view type id that picks its layout and holder from ViewTypes, and
 * the RawData that holder binds.
 */
package com.lenovo.mgc.ui.base.list;

public class LeListItem {

    private Number id;
    /**
     * Must be an id registered in ViewTypes for the adapter to get a view for this row.
     */
    private int viewType;
    private RawData rawData;

    public LeListItem(Number id, int viewType, RawData rawData) {
        this.id = id;
        this.viewType = viewType;
        this.rawData = rawData;
    }

    public Number getId() {
        return id;
    }


    public void setId(Number id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public RawData getRawData() {
        return rawData;
    }

    public void setRawData(RawData rawData) {
        this.rawData = rawData;
    }

}
