// Stand-in for the android-spinnerwheel library's AbstractWheel: a vertical wheel View showing the
// items of its ArrayWheelAdapter, the current one in the middle between two lines. It is not
// abstract here, so a layout can declare it directly. setCurrentItem and every step of a drag
// tell the change listeners; a drag tells the scroll listeners when it starts and ends; a tap
// above or below the middle moves to the item tapped.
package antistatic.spinnerwheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class AbstractWheel extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE_SP = 24;
	private static final int SIDE_PADDING_DP = 16;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int touchSlop;

	private boolean scrolling = false;
	private float downY;
	private float lastY;
	private float scrollOffset = 0f;

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
		setClickable(true);
	}

	/**
	 * Only ArrayWheelAdapter is accepted here; the library's setViewAdapter takes any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0f;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range is brought to the first or last item; without items nothing happens.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// The library's non-cyclic wheel leaves the current item unchanged for an out-of-range
		// index rather than clamping it, and this stub has no cyclic mode or animated
		// setCurrentItem.
		index = Math.max(0, Math.min(count - 1, index));
		scrollOffset = 0f;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float getTextSizePx() {
		int sp = viewAdapter == null ? DEFAULT_TEXT_SIZE_SP : viewAdapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int getItemHeight() {
		return Math.max(1, (int) (getTextSizePx() * 1.8f));
	}

	private void setUpTextPaint() {
		textPaint.setTextSize(getTextSizePx());
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (viewAdapter != null) {
			textPaint.setColor(viewAdapter.getTextColor());
			textPaint.setTypeface(viewAdapter.getTextTypeface());
		} else {
			textPaint.setColor(Color.BLACK);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setUpTextPaint();
		float maxTextWidth = 0f;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(text, 0, text.length()));
			}
		}
		int sidePadding = (int) (SIDE_PADDING_DP * getResources().getDisplayMetrics().density);
		int desiredWidth = (int) Math.ceil(maxTextWidth) + 2 * sidePadding + getPaddingLeft() + getPaddingRight();
		int desiredHeight = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setUpTextPaint();
		int itemHeight = getItemHeight();
		int contentTop = getPaddingTop();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = contentTop + contentHeight / 2f;

		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
				centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int baseAlpha = textPaint.getAlpha();
		float textCenterShift = (textPaint.descent() + textPaint.ascent()) / 2f;
		int half = visibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = viewAdapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY) / (contentHeight / 2f + itemHeight);
			textPaint.setAlpha((int) (baseAlpha * Math.max(0.2f, 1f - distance)));
			canvas.drawText(text, 0, text.length(), centerX, y - textCenterShift, textPaint);
		}
		canvas.restore();
		textPaint.setAlpha(baseAlpha);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
				lastY = event.getY();
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				dragBy(event.getY() - lastY);
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				// Releasing drops any part-item offset at once; the library instead keeps
				// scrolling with a fling and then settles on the nearest item with an animation.
				scrollOffset = 0f;
				invalidate();
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
				int rows = Math.round((event.getY() - centerY) / getItemHeight());
				if (rows != 0) {
					setCurrentItem(currentItem + rows);
				}
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * A finger moving down brings earlier items to the middle, one step per item height.
	 */
	private void dragBy(float dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollOffset += dy;
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			scrollOffset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
			scrollOffset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		if ((currentItem == 0 && scrollOffset > 0f) || (currentItem == count - 1 && scrollOffset < 0f)) {
			scrollOffset = 0f;
		}
		invalidate();
	}
}
