/*
 * Shows a gray layer, optionally with a centered white title, that the user clears with a finger,
 * and reports completion once enough is cleared. The offscreen bitmap and its canvas are built on
 * the first draw. Each touch extends a path that onDraw strokes into that bitmap with a clearing
 * paint. Each release starts a thread that counts fully transparent pixels; past the threshold, or
 * on the third release, it sets the completion flag and posts a message so the listener runs on
 * the handler's thread.
 */
package com.lenovo.mgc.ui.scratchcard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.mgc.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScratchCardView extends View {

	private Bitmap mbitmap = null;// 本地的背景图片
	private Bitmap frontBitmap = null;// 刮刮卡上层
	private String title = "";// 刮刮卡上层文字
	private Paint paint;// 擦除的画笔
	private Path path;// 擦除的路径
	private Canvas mCanvas;// 本地画布
	private OnScratchCardListener complemeteListener;// 完成的监听器
	/**
	 * 用来存取像素
	 */
	private int[] mPixels;

	private Context context;

	/**
	 * The cleared share must be strictly above this, so a 100 by 100 bitmap needs at least 1,100
	 * cleared pixels.
	 */
	private static int PERCENT = 10;

	/**
	 * 原子量，false-未完成，true-完成
	 */
	private AtomicBoolean isComlemete = new AtomicBoolean(false);

	/**
	 * Set to 1 in the constructor and raised after each check, so the first two releases scan
	 * pixels and the third completes without scanning.
	 */
	private volatile int count = 0;

	private Rect mRectBounds;
	
	private Message msg;

	private Runnable mRunnable = new Runnable() {

		// Synchronized on the runnable, so threads from quick successive releases scan one at a
		// time and can share the reused mPixels buffer.
		public synchronized void run() {
			if (!isComlemete.get()) {
				if (count < 3) {
					int w = mbitmap.getWidth();
					int h = mbitmap.getHeight();

					float wipeArea = 0;
					float totalArea = w * h;
					Bitmap bitmap = mbitmap;

					// The buffer is allocated when missing or when the bitmap size no longer
					// matches it.
					if (mPixels == null || mPixels.length != w * h) {
						mPixels = new int[w * h];
					}
					bitmap.getPixels(mPixels, 0, w, 0, 0, w, h);

					for (int i = 0; i < w; i++) {
						for (int j = 0; j < h; j++) {
							int index = i + j * w;
							// A pixel counts as cleared only when its whole ARGB value is 0, which
							// is what the CLEAR mode writes under the stroke.
							if (mPixels[index] == 0) {
								wipeArea++;
							}
						}
					}
					if (wipeArea > 0 && totalArea > 0) {
						// Example: 1,500 of 10,000 pixels cleared gives 15, which is above 10, so
						// arg1 is 15.
						int percent = (int) (wipeArea * 100 / totalArea);
						if (percent > PERCENT) {
							isComlemete.set(true);

							postInvalidate();

							msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = percent;
							mHandler.sendMessage(msg);
						}
					}
				} else {
					isComlemete.set(true);

					postInvalidate();

					msg = mHandler.obtainMessage();
					msg.what = 1;
					// Here arg1 holds the release count rather than a percentage.
					msg.arg1 = count;
					mHandler.sendMessage(msg);
				}
				count++;
			}
		}
	};

	public interface OnScratchCardListener {

		public void complemete(String qr);
	}

	/**
	 * Built without a looper argument, so it runs on the thread that constructs the view, normally
	 * the UI thread. The listener is therefore called from here, not from the scanning thread, and
	 * always receives an empty string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// 重写handleMessage方法,根据msg中what的值判断是否执行后续操作
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (complemeteListener != null) {
					complemeteListener.complemete("");
				}
				break;

			}
		}
	};

	public void setComplemeteListener(OnScratchCardListener complemeteListener) {
		this.complemeteListener = complemeteListener;
	}

	public ScratchCardView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mRectBounds = new Rect();
		count = 1;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.ScratchCardView);
		title = array.getString(0);
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Size is only known after layout, and Bitmap.createBitmap rejects zero dimensions, so the
		// view must be non-empty by its first draw.
		if (mCanvas == null) {
			eraseBitmp();
		}
		canvas.drawBitmap(mbitmap, 0, 0, null);
		// The path is stroked after the bitmap is drawn, so the newest segment appears on the next
		// invalidate.
		mCanvas.drawPath(path, paint);
		super.onDraw(canvas);

	}

	/**
	 * 重置刷新的资源
	 */
	public void eraseBitmp() {

		// ARGB_4444 keeps alpha, so cleared pixels become transparent and whatever is drawn behind
		// the view shows through.
		mbitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_4444);// 创建本地的Bitmap对象
		frontBitmap = createBitmap(Color.GRAY, getWidth(), getHeight());// 创建上层刮刮卡图片对象

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(20);
		path = new Path();
		mCanvas = new Canvas(mbitmap);
		mCanvas.drawBitmap(frontBitmap, 0, 0, null);

		if (title != null && !"".equals(title)) {
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(68);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setColor(Color.WHITE);
			textPaint.getTextBounds(title, 0, title.length(), mRectBounds);
			// In a 400 by 200 view with text bounds of 160 by 50, x is 120 and the baseline y is
			// 125, centering the text.
			mCanvas.drawText(title,
					getWidth() / 2 - mRectBounds.width() / 2,
					getHeight() / 2 + mRectBounds.height() / 2, textPaint);
			// 保存
			mCanvas.save(Canvas.ALL_SAVE_FLAG);
			// 恢复
			mCanvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		final float x = event.getX();
		final float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new gesture restarts the path; earlier strokes stay cleared because they are
			// already in the offscreen bitmap.
			path.reset();
			path.moveTo(x, y);
			// 重新刷新界面
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			path.lineTo(x, y);
			// 重新刷新界面
			invalidate();
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUp(event);
			}
			// Down and move return true so the rest of the gesture keeps arriving; other actions
			// go to View.
			result = super.onTouchEvent(event);
		}

		return result;
	}

	private void touchUp(MotionEvent event) {
		// 是否完成
		if (!isComlemete.get()) {
			// Once the flag is set, no more scans start, though strokes still clear pixels.
			new Thread(mRunnable).start();
		}
	}

	public Bitmap createBitmap(int color, int width, int height) {
		// For 400 by 200 this fills 80,000 ints with one color before they are copied into the
		// bitmap.
		int[] rgb = new int[width * height];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = color;

		}
		return Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);

	}

}
