/*
 * Draws the 27 index letters stacked evenly down its height and turns touches into letters. While
 * a finger is down or moving, the touched letter goes to the listener and into the optional
 * floating TextView; on release the TextView is hidden. Both the listener and the TextView may be
 * left unset.
 */
package com.lenovo.mgc.ui.atmsg.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引条：按下一个字母时回调它，并在浮动的文字框里显示
 */
public class SideBar extends View {

	/**
	 * Order sets both drawing position and touch mapping: index 0 is the top cell, and "#" fills
	 * the bottom cell.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 540 this gives 20 pixels per letter and a text size of 16; the baseline
		// of letter i sits at 20*(i+1), so "A" sits at 20 and "#" at 540.
		int singleHeight = getHeight() / LETTERS.length;
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Centers each letter horizontally by subtracting half of its measured width from the
			// middle of the view.
			float x = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch at y 105 on a 540-high bar gives 105/540*27 = 5.25, cast to 5, which is "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Release only hides the floating text; it does not report a letter, and the event is
		// consumed either way.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Touches dragged above or below the bar map outside 0..26 and are ignored.
		if (index >= 0 && index < LETTERS.length) {
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}
}
