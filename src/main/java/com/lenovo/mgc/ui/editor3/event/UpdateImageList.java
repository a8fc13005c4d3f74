/*
 * Event pairing a list of image items with a list of directories, passed to the constructor with
 * the directories first and the items second. The constructor stores both lists as given, so later
 * changes made through either list show up in the event.
 */
package com.lenovo.mgc.ui.editor3.event;

import com.lenovo.mgc.framework.ui.list.LeListItem;

import java.io.File;
import java.util.List;

public class UpdateImageList {
    private List<LeListItem> items;
    private List<File> needScanDirs;
    

    public List<File> getNeedScanDirs() {
        return needScanDirs;
    }

    public void setNeedScanDirs(List<File> needScanDirs) {
        this.needScanDirs = needScanDirs;
    }

    public List<LeListItem> getItems() {
        return items;
    }

    public void setItems(List<LeListItem> items) {
        this.items = items;
    }

    public UpdateImageList(List<File> needScanDirs, List<LeListItem> items) {
        this.needScanDirs = needScanDirs;
        this.items = items;
    }

}
