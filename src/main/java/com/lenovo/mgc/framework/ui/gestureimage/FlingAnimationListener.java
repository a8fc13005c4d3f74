/*
 * Receives each fling step's movement, then a single onComplete when the fling stops.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public interface FlingAnimationListener {
   void onMove(float moveX, float moveY);

   void onComplete();
}
