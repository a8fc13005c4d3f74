/*
 * getSize widens the line metrics when the drawable is taller than the text and reports its width
 * as the advance. draw then shifts the drawable so its centre lies on the text's middle, halfway
 * between ascent and descent.
 */
package com.lenovo.mgc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字行垂直居中对齐的ImageSpan，drawable需先setBounds
 */
public class ImageSpanAlignCenter extends ImageSpan {

	public ImageSpanAlignCenter(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			// 图片比文字高时把行撑开，上下各分一半
			Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
			int centerY = (fontMetrics.ascent + fontMetrics.descent) / 2;
			int halfHeight = (rect.bottom - rect.top) / 2;
			fm.ascent = Math.min(fontMetrics.ascent, centerY - halfHeight);
			fm.top = Math.min(fontMetrics.top, fm.ascent);
			fm.descent = Math.max(fontMetrics.descent, centerY + halfHeight);
			fm.bottom = Math.max(fontMetrics.bottom, fm.descent);
		}
		// The advance is rect.right, so bounds with a nonzero left count that offset as part of
		// the width.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// 以文字的中线为准：基线y加上(ascent+descent)/2
		int transY = y + (fontMetrics.ascent + fontMetrics.descent) / 2 - (rect.bottom - rect.top) / 2 - rect.top;
		canvas.save();
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
