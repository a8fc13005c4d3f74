/*
 * Callback that receives the x and y movement of a move step.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public interface MoveAnimationListener {
   public void onMove(float moveX, float moveY);
}
