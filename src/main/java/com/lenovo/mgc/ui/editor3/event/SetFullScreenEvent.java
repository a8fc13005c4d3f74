/*
 * Event carrying one boolean, given at construction, that tells subscribers whether full screen is
 * wanted.
 */
package com.lenovo.mgc.ui.editor3.event;

/* 
 * 设置全屏事件
 */
public class SetFullScreenEvent {
    private boolean fullScreen;

    public SetFullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

}
