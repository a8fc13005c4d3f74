// Stand-in for the SlidingMenu library's SlidingMenu: a ViewGroup (usually declared in a layout)
// holding the content above and the menu behind it. setContent/setMenu inflate their layouts.
// toggle() opens or closes the menu at once; a horizontal drag on the content (as the touch mode
// allows) slides it and settles open or closed. The content moves aside by the menu width (the
// view width less the behind offset), the menu follows at the behind scroll scale. Closing calls
// the OnClosedListener.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int MARGIN_DP = 48;

	private final CustomViewBehind viewBehind;
	private final AboveView viewAbove;

	private int mode = LEFT;
	private int behindOffset = 0;
	private float behindScrollScale = 0.33f;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;

	private float percentOpen = 0f;
	private boolean menuShowing = false;
	private int lastBehindScroll = 0;

	private CustomViewBehind.BehindScrollChanged behindScrollChanged;
	private OnClosedListener onClosedListener;

	private final int touchSlop;
	private final int marginWidth;
	private boolean tracking = false;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private float downPercent;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewBehind = new CustomViewBehind(context);
		viewAbove = new AboveView(context);
		addView(viewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		applyPercentOpen(0f);
	}

	public void setContent(int layoutResId) {
		viewAbove.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, viewAbove, true);
	}

	public void setMenu(int layoutResId) {
		viewBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, viewBehind, true);
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
		applyPercentOpen(percentOpen);
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		viewBehind.setFadeEnabled(fadeEnabled);
	}

	public void setFadeDegree(float fadeDegree) {
		viewBehind.setFadeDegree(fadeDegree);
	}

	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		viewBehind.setCanvasTransformer(transformer);
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		viewAbove.setCanvasTransformer(transformer);
	}

	public void setBehindScrollChanged(CustomViewBehind.BehindScrollChanged behindScrollChanged) {
		this.behindScrollChanged = behindScrollChanged;
	}

	public void setOnClosedListener(OnClosedListener onClosedListener) {
		this.onClosedListener = onClosedListener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * The library's toggle() animates the slide, but this stub sets the end position at once, so
	 * the OnClosedListener has run before toggle returns.
	 */
	public void toggle() {
		settle(!menuShowing);
	}

	private void settle(boolean open) {
		boolean wasShowing = menuShowing;
		applyPercentOpen(open ? 1f : 0f);
		menuShowing = open;
		if (!open && wasShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	private int getMenuWidth() {
		int width = viewBehind.getMeasuredWidth();
		if (width == 0 && getWidth() > 0) {
			width = Math.max(0, getWidth() - behindOffset);
		}
		return width;
	}

	private void applyPercentOpen(float percent) {
		percentOpen = Math.max(0f, Math.min(1f, percent));
		int menuWidth = getMenuWidth();
		float sign = mode == LEFT ? 1f : -1f;
		viewAbove.setTranslationX(sign * percentOpen * menuWidth);
		viewBehind.setTranslationX(-sign * (1f - percentOpen) * menuWidth * behindScrollScale);
		viewBehind.setVisibility(percentOpen > 0f ? View.VISIBLE : View.INVISIBLE);
		viewBehind.setPercentOpen(percentOpen);
		viewAbove.setPercentOpen(percentOpen);
		int behindScroll = (int) (percentOpen * menuWidth);
		if (behindScrollChanged != null && behindScroll != lastBehindScroll) {
			behindScrollChanged.onBehindScrollChanged(behindScroll, 0, lastBehindScroll, 0, percentOpen);
		}
		lastBehindScroll = behindScroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		viewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		viewBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
				heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = viewBehind.getMeasuredWidth();
		if (mode == LEFT) {
			viewBehind.layout(0, 0, menuWidth, height);
		} else {
			viewBehind.layout(width - menuWidth, 0, width, height);
		}
		viewAbove.layout(0, 0, width, height);
		applyPercentOpen(percentOpen);
	}

	/**
	 * Whether a touch going down at x may start a drag: on the visible content when the menu is
	 * open, as the touch mode allows when it is closed.
	 */
	private boolean canStartDrag(float x) {
		if (!slidingEnabled) {
			return false;
		}
		if (menuShowing) {
			float contentLeft = viewAbove.getLeft() + viewAbove.getTranslationX();
			return x >= contentLeft && x <= contentLeft + viewAbove.getWidth();
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPercent = percentOpen;
			dragging = false;
			tracking = canStartDrag(downX);
			// While the menu is open the content takes no touches: a tap on it closes the menu.
			return tracking && menuShowing;
		case MotionEvent.ACTION_MOVE:
			if (tracking && startsDrag(ev)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		float opening = mode == LEFT ? dx : -dx;
		return menuShowing ? opening < 0 : opening > 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPercent = percentOpen;
			dragging = false;
			tracking = canStartDrag(downX);
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				return false;
			}
			if (!dragging && startsDrag(ev)) {
				dragging = true;
			}
			if (dragging) {
				int menuWidth = getMenuWidth();
				if (menuWidth > 0) {
					float dx = ev.getX() - downX;
					float opening = mode == LEFT ? dx : -dx;
					applyPercentOpen(downPercent + opening / menuWidth);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				if (dragging) {
					// The library also weighs fling speed when it settles, but this stub only
					// checks whether the menu is more than half open, so a fast short swipe
					// springs back.
					settle(percentOpen > 0.5f);
				} else if (menuShowing) {
					settle(false);
				}
			}
			tracking = false;
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (tracking && dragging) {
				settle(menuShowing);
			}
			tracking = false;
			dragging = false;
			return true;
		default:
			return tracking;
		}
	}

	/**
	 * The container of the content; it draws the content through the above CanvasTransformer.
	 */
	private static class AboveView extends FrameLayout {

		private CanvasTransformer transformer;
		private float percentOpen = 0f;

		AboveView(Context context) {
			super(context);
		}

		void setCanvasTransformer(CanvasTransformer transformer) {
			this.transformer = transformer;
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
		}
	}

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnClosedListener {
		void onClosed();
	}
}
