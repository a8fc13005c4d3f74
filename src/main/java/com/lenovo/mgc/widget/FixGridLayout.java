/*
 * Cell size comes only from setmCellWidth and setmCellHeight, and each setter requests a new
 * layout. Both sizes start at 0, so they must be set before children get any space. onMeasure
 * forces every visible child to exactly one cell and derives the height from the row count.
 * onLayout recomputes the same column count from the final width, so placement matches the
 * measurement.
 */
package com.lenovo.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定单元格的网格布局：子视图按添加顺序从左到右排成 mCellWidth × mCellHeight（像素）的格子，
 * 一行放不下时换行。每行的格数由布局的宽度决定，至少一格。
 */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth;
	private int mCellHeight;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setmCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		int cellHeightSpec = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are neither measured nor counted, so they leave no gap in the grid.
			if (child.getVisibility() != GONE) {
				child.measure(cellWidthSpec, cellHeightSpec);
				count++;
			}
		}
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int width;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, all cells go on one row. Five children of 100 px plus 20 px of
			// padding give a width of 520.
			width = count * mCellWidth + horizontalPadding;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int columns = getColumns(width - horizontalPadding);
		// Ceiling division: 7 children in 3 columns give (7+2)/3 = 3 rows.
		int rows = (count + columns - 1) / columns;
		int height = rows * mCellHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps each size at an AT_MOST limit and returns the given size under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = getColumns(r - l - getPaddingLeft() - getPaddingRight());
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Position comes from the count of visible children. With 3 columns, index 4 lands in
			// column 1 of row 1, at paddingLeft + mCellWidth and paddingTop + mCellHeight.
			int left = getPaddingLeft() + (index % columns) * mCellWidth;
			int top = getPaddingTop() + (index / columns) * mCellHeight;
			child.layout(left, top, left + mCellWidth, top + mCellHeight);
			index++;
		}
	}

	private int getColumns(int width) {
		if (mCellWidth <= 0) {
			return 1;
		}
		return Math.max(1, width / mCellWidth);
	}
}
