/*
 * Draws the letters A to Z and "#" in equal cells, with a pressed background while touched. Each
 * down or move maps the finger to a cell and jumps the attached list to the first row of that
 * letter. Each of the list adapter's sections must equal the letter string. The list must be set
 * with setListView; without it touches only change the background.
 */
package com.lenovo.mgc.ui.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.lenovo.mgc.R;

/**
 * 联系人列表旁的字母索引条（A-Z、#）。按下或滑过一个字母时，列表跳到该字母的第一项；
 * 列表的 adapter 须实现 SectionIndexer，其 sections 为各分组的字母。
 */
public class Sidebar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint;
	private ListView listView;
	/** 为 true 时列表上方有 header，跳转位置加上 header 的个数 */
	private boolean flag = false;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(R.color.sidebar_text));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Float division keeps cells exact; with height 540 each cell is 20 pixels.
		float cellHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline is moved up by half the spare space in the cell; with cell 20 and text
			// size 16, "A" is drawn at 20 - 2 = 18, centered on x by the CENTER alignment.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - (cellHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The pressed color stays until ACTION_UP or ACTION_CANCEL restores transparency.
			setBackgroundResource(R.color.sidebar_pressed);
			// A finger at y 300 of 540 gives 300/540*27 = 15, which is "P"; positions outside the
			// bar give an index out of range and are skipped.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length) {
				selectLetter(LETTERS[index]);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(android.R.color.transparent);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void selectLetter(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// Adding header views wraps the adapter, so the real adapter is unwrapped before the
		// SectionIndexer check.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// An adapter that is not a SectionIndexer makes the bar inert.
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// Sections are matched by equals against the letter, so a letter with no section entry
			// does nothing.
			if (letter.equals(sections[i])) {
				int position = indexer.getPositionForSection(i);
				// With flag set, a section starting at row 3 and one header view scrolls to 4.
				if (flag) {
					position += listView.getHeaderViewsCount();
				}
				listView.setSelection(position);
				return;
			}
		}
	}
}
