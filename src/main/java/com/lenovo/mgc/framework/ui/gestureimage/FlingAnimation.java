/*
 * Moves the image by velocity times elapsed time on each update, then slows the velocity by
 * factor, reporting every move to the listener.
 */
package com.lenovo.mgc.framework.ui.gestureimage;

public class FlingAnimation implements Animation {
   private float velocityX;
   private float velocityY;
   private float factor = 0.95f;
   private float threshold = 10;
   private FlingAnimationListener listener;

   @Override
   public boolean update(GestureImageView view, long elapsedTimeMS) {

      float elapsedTimeSec = elapsedTimeMS / 1000.0f;

      float moveX = velocityX*elapsedTimeSec;
      float moveY = velocityY*elapsedTimeSec;

      // Decay is per update call, not per second: at 1000 px/s and a 16 ms step the image moves 16
      // px and the speed falls to 950.
      velocityX *= factor;
      velocityY *= factor;

      boolean stop = true;

      // Continues only while both axes stay above 10, so the fling ends once either axis slows to
      // 10 or less.
      if ((Math.abs(velocityX) > threshold) && (Math.abs(velocityY) > threshold))
         stop = false;



      if(listener != null){
         listener.onMove(moveX, moveY);
         // onComplete follows the final onMove, and only when a listener is set.
         if(stop)
            listener.onComplete();
      }

      return !stop;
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
