/*
 * Event carrying one int distance, set at construction and replaceable through the setter; no unit
 * or sign rule is applied.
 */
package com.lenovo.mgc.ui.editor3.event;

public class AutoScrollEvent {
    private int moveDistance;

    public int getMoveDistance() {
        return moveDistance;
    }

    public void setMoveDistance(int moveDistance) {
        this.moveDistance = moveDistance;
    }

    public AutoScrollEvent(int moveDistance) {
        this.moveDistance = moveDistance;
    }
}
