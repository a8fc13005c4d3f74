/*
 * Event carrying a float vertical distance, set at construction and replaceable through
 * setyDistance.
 */
package com.lenovo.mgc.events.editor;

public class MenuDragEvent {

    private float yDistance;
    
    public MenuDragEvent(float yDistance){
        this.yDistance = yDistance;
        
    }

    public float getyDistance() {
        return yDistance;
    }

    public void setyDistance(float yDistance) {
        this.yDistance = yDistance;
    }
    
    
}
