/*
 * Event carrying a float vertical distance, set at construction and replaceable through
 * setyDistance; the value is stored unchanged.
 */
package com.lenovo.mgc.ui.editor3.event;

public class MenuDragEvent {
    private float yDistance;

    public MenuDragEvent(float yDistance) {
        this.yDistance = yDistance;
    }

    public float getyDistance() {
        return yDistance;
    }

    public void setyDistance(float yDistance) {
        this.yDistance = yDistance;
    }
    

}
