/*
 * Posted after a topic submit; taksFinish stays false unless EditorController finds the low three
 * bits of the new task status all set.
 */
package com.lenovo.mgc.ui.editor3.event;

/**
 * 发帖成功
 */
public class SubmitFinishEvent {
    private boolean taksFinish = false;

    public boolean isTaksFinish() {
        return taksFinish;
    }

    public void setTaksFinish(boolean taksFinish) {
        this.taksFinish = taksFinish;
    }
}
