/*
 * Event carrying an integer move distance, fixed at construction and changeable through
 * setMoveDistance.
 */
package com.lenovo.mgc.events.editor;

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
