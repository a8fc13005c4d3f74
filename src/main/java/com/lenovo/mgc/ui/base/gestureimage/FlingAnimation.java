/*
 * Slows a fling by a constant factor on each update and reports each step's displacement to a
 * listener.
 */
package com.lenovo.mgc.ui.base.gestureimage;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long currTime) {
        // currTime is divided by 1000, so with velocityX 1000 and currTime 16, dx is 16 and
        // velocityX then drops to 950 under the default factor.
        float dt = currTime / 1000.0f;
        float dx = velocityX * dt;
        float dy = velocityY * dt;
        velocityX = velocityX * factor;
        velocityY = velocityY * factor;
        // Stays active only while both axes exceed threshold, so the fling ends once either falls
        // to 10 or below; onMove still receives that final step before onComplete.
        boolean active = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
        if (listener != null) {
            listener.onMove(dx, dy);
            if (!active)
                listener.onComplete();
        }
        return active;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
