/*
 * Records finger strokes as Paths in drawable coordinates, by inverting the image matrix plus
 * padding, so strokes stay on the same image pixels however the ImageView scales the image. paths
 * and strokeWidths are parallel lists with one entry per stroke. Both are appended on ACTION_DOWN
 * and cleared together when a new drawable is set. onDraw replays the strokes through the same
 * image matrix on screen, and getCache replays them at the drawable's intrinsic size. currentPath
 * is the stroke being extended by moves; it is dropped on up or cancel.
 */
package com.lenovo.mgc.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lenovo.mgc.ui.editor.event.EditBeginEvent;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以用手指在图片上涂鸦的 ImageView。笔迹按图片坐标保存，getCache() 返回图片与笔迹合成后的位图。
 * 每次落笔都通过 ReturnListener 回传一个 EditBeginEvent。
 */
public class EditableImageView extends ImageView {

	/**
	 * 屏幕上的笔迹宽度（dp）
	 */
	private static final float STROKE_WIDTH_DP = 4;

	private Paint paint;

	/**
	 * Index-matched with strokeWidths; drawPaths relies on both lists having the same size.
	 */
	private List<Path> paths = new ArrayList<Path>();

	private List<Float> strokeWidths = new ArrayList<Float>();

	private Path currentPath;

	private ReturnListener listener;

	/**
	 * Scratch buffer reused by mapToImage, so move events allocate no point array; it holds a
	 * valid point only right after mapToImage runs.
	 */
	private float[] point = new float[2];

	public EditableImageView(Context context) {
		super(context);
		init();
	}

	public EditableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setListener(ReturnListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换了图片，旧的笔迹作废
		if (paths != null) {
			paths.clear();
			strokeWidths.clear();
			currentPath = null;
		}
	}

	/**
	 * 视图坐标到图片坐标的变换
	 */
	private Matrix getViewToImageMatrix() {
		Matrix matrix = new Matrix(getImageMatrix());
		// The drawable is drawn through the image matrix and then offset by the padding, so this
		// is the forward map; its inverse takes a touch point back to drawable coordinates.
		// Example: with an identity matrix and padding 10, a touch at (30, 40) maps to (20, 30).
		matrix.postTranslate(getPaddingLeft(), getPaddingTop());
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		return inverse;
	}

	private void mapToImage(MotionEvent event) {
		point[0] = event.getX();
		point[1] = event.getY();
		getViewToImageMatrix().mapPoints(point);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a drawable no stroke is recorded and the touch is handled by ImageView as usual.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mapToImage(event);
			currentPath = new Path();
			currentPath.moveTo(point[0], point[1]);
			paths.add(currentPath);
			// 笔迹宽度换算到图片坐标，使屏幕上看到的粗细不随缩放变化
			float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
			// mapRadius converts the 4 dp width into drawable units. Example: density 2 gives 8
			// px; with the image shown at half size the inverse scale is 2, so the stored width is
			// 16 and the stroke still looks 8 px wide.
			strokeWidths.add(getViewToImageMatrix().mapRadius(strokeWidth));
			if (listener != null) {
				EditBeginEvent editBeginEvent = new EditBeginEvent();
				editBeginEvent.setEdited(true);
				listener.onReturn(editBeginEvent);
			}
			invalidate();
			// Returning true on ACTION_DOWN is what makes the view receive the following move and
			// up events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// A move with no current stroke, such as one after the drawable changed mid-gesture,
			// is ignored.
			if (currentPath != null) {
				mapToImage(event);
				currentPath.lineTo(point[0], point[1]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			currentPath = null;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null || paths.isEmpty()) {
			return;
		}
		int saveCount = canvas.save();
		// The same transform that getViewToImageMatrix inverts, so strokes appear exactly where
		// they were drawn.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.concat(getImageMatrix());
		drawPaths(canvas);
		canvas.restoreToCount(saveCount);
	}

	private void drawPaths(Canvas canvas) {
		for (int i = 0; i < paths.size(); i++) {
			paint.setStrokeWidth(strokeWidths.get(i));
			canvas.drawPath(paths.get(i), paint);
		}
	}

	/**
	 * 图片按原尺寸与笔迹合成的位图，没有图片时返回 null
	 */
	public Bitmap getCache() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The white fill shows under any transparent areas of the image in the result.
		canvas.drawColor(Color.WHITE);
		// The bounds are copied and restored, so the on-screen drawable keeps its layout after
		// being drawn at full size here.
		Rect bounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		// Strokes are already stored in drawable coordinates, so they are drawn on the
		// intrinsic-size canvas with no transform.
		drawPaths(canvas);
		return bitmap;
	}
}
