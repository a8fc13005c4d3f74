// Stand-in for the SlidingMenu library's CustomViewBehind: the container of the menu behind the
// content of a SlidingMenu. It draws the menu through the behind CanvasTransformer and darkens it
// by the fade degree while it is not fully open.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

public class CustomViewBehind extends FrameLayout {

	private SlidingMenu.CanvasTransformer transformer;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private float percentOpen = 0f;

	public CustomViewBehind(Context context) {
		super(context);
	}

	void setCanvasTransformer(SlidingMenu.CanvasTransformer transformer) {
		this.transformer = transformer;
		invalidate();
	}

	void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
		invalidate();
	}

	void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	void setPercentOpen(float percentOpen) {
		this.percentOpen = percentOpen;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer != null) {
			canvas.save();
			transformer.transformCanvas(canvas, percentOpen);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
		if (fadeEnabled && percentOpen < 1f) {
			int alpha = (int) (fadeDegree * 255 * (1f - percentOpen));
			canvas.drawColor(Color.argb(Math.max(0, Math.min(255, alpha)), 0, 0, 0));
		}
	}

	public interface BehindScrollChanged {
		void onBehindScrollChanged(int l, int t, int oldl, int oldt, float percentOpen);
	}
}
