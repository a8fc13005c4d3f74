/*
 * Event carrying one boolean, singleNumber, which starts false and changes only through its
 * setter.
 */
package com.lenovo.mgc.ui.editor3.event;

/* 
 * 表情删除事件
 */
public class FaceDeleteEvent {

    private boolean singleNumber;

    public boolean isSingleNumber() {
        return singleNumber;
    }

    public void setSingleNumber(boolean singleNumber) {
        this.singleNumber = singleNumber;
    }

}
