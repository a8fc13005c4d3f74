package com.lenovo.mgc.ui.base.gestureimage;

/**
 * Listener for touches, position changes and scaling of a GestureImageView.
 */
public interface GestureImageViewListener {
    /**
     * Invokes if the GestureImageView is touched.
     * 
     * @param x
     *            X coordinate of the touch position. Unit: pixel.
     * @param y
     *            Y coordinate of the touch position. Unit: pixel.
     */
    public void onTouch(float x, float y);

    /**
     * Invokes when image is moving and the new position is calculated.
     * 
     * @param x
     *            X coordinate of the new position. Unit: pixel.
     * @param y
     *            Y coordinate of the new position. Unit: pixel.
     */
    public void onPosition(float x, float y);

    /**
     * Invokes when image is scaling.
     * 
     * @param scale
     *            Scale value.
     */
    public void onScale(float scale);
}
