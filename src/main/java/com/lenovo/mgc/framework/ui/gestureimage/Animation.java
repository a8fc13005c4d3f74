/*
 * One step of an animation on a GestureImageView; update returns whether it should keep running.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public interface Animation {
   public boolean update(GestureImageView view, long elapsedTimeMS);
}
