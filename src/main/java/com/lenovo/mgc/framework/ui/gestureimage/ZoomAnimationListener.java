/*
 * Callback for a zoom step's scale and pivot point, plus a notice when zooming ends.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public interface ZoomAnimationListener {
   public void onZoom(float scale, float pivotx, float pivoty);

   public void onComplete();
}
