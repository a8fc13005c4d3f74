/*
 * Callback receiving the horizontal and vertical offset of each move-animation step.
 */
package com.lenovo.mgc.ui.base.gestureimage;

public interface MoveAnimationListener {
    public void onMove(float moveX, float moveY);
}
