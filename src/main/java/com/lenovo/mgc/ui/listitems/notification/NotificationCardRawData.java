/*
 * Wraps one notification as list-row data, plus a flag telling NotificationCardViewHolder whether
 * to show the personal or system type icon; when the flag is false, the holder hides the icon
 * area.
 */
package com.lenovo.mgc.ui.listitems.notification;

import com.lenovo.legc.protocolv3.notification.PNotification;
import com.lenovo.mgc.ui.base.list.RawData;

public class NotificationCardRawData extends RawData{
    //Data
    private PNotification notification;
    
    //Flag
    private boolean showTypeIcon;
    
    public PNotification getNotification() {
        return notification;
    }

    public void setNotification(PNotification notification) {
        this.notification = notification;
    }

    /**
     * @return the showTypeIcon
     */
    public boolean isShowTypeIcon() {
        return showTypeIcon;
    }

    /**
     * @param showTypeIcon the showTypeIcon to set
     */
    public void setShowTypeIcon(boolean showTypeIcon) {
        this.showTypeIcon = showTypeIcon;
    }
}
