/*
 * Callbacks for an image view's position, scale and touch coordinates.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public interface GestureImageViewListener {
   void onPosition(float x, float y);

   void onScale(float s);

   void onTouch(float x, float y);
}
