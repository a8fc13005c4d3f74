/*
 * Steps an animation on a GestureImageView; FlingAnimation returns true while still active.
 */
package com.lenovo.mgc.ui.base.gestureimage;

public interface Animation {
    public boolean update(GestureImageView view, long currTime);
}
