/*
 * Callback for FlingAnimation: onMove gets each step's offset, and onComplete runs on a step where
 * the fling stops.
 */
package com.lenovo.mgc.ui.base.gestureimage;

public interface FlingAnimationListener {
    public void onMove(float moveX, float moveY);

    public void onComplete();
}
