/*
 * Event with a public isEdited flag that the accessor pair also reads and writes.
 */
package com.lenovo.mgc.ui.editor3.event;

/* 
 * 发帖页面edittext获得焦点或失去焦点事件
 */
public class EditBeginEvent {
    public boolean isEdited;

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

}
