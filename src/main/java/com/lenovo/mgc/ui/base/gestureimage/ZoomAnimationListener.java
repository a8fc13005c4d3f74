/*
 * Callback for a zoom animation: onZoom gets a zoom value with its pivot, and onComplete marks the
 * end.
 */
package com.lenovo.mgc.ui.base.gestureimage;

public interface ZoomAnimationListener {
    public void onZoom(float zoom, float pivotX, float pivotY);

    public void onComplete();
}
