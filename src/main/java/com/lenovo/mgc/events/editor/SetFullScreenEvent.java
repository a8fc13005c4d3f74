/*
 * Event carrying one full-screen flag, set at construction and changeable through setFullScreen.
 */
package com.lenovo.mgc.events.editor;

public class SetFullScreenEvent {
    
    private boolean fullScreen;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    public SetFullScreenEvent(boolean fullScreen){
        this.fullScreen = fullScreen;
    }
    

}
