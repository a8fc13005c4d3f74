/*
 * A vertical LinearLayout that puts a hidden ProgressBar at index 0, above its other children, and
 * watches vertical drags over an attached ListView. onInterceptTouchEvent records the press
 * position and takes the gesture once the finger has moved down more than the touch slop while the
 * list is at its top. onTouchEvent then consumes the rest of the gesture and, on release, calls
 * headerRefreshing if the whole drag went past eight slops. headerRefreshing shows the bar, sets
 * mRefreshing and calls the listener. Until onHeaderRefreshComplete clears that flag, both touch
 * handlers return false, so no second pull can start.
 */
package com.lenovo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 下拉刷新容器：列表在顶部时向下拉过一段距离即开始刷新，刷新时顶部显示进度条，
 * 直到 onHeaderRefreshComplete。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	private final ProgressBar mHeader;
	private final int mTouchSlop;
	private final int mPullDistance;
	private ListView mListView;
	private OnHeaderRefreshListener mHeaderRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new ProgressBar(context);
		mHeader.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mHeader, 0, lp);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The refresh threshold is eight touch slops. For example, with a slop of 16 px a release
		// must land more than 128 px below the press.
		mPullDistance = mTouchSlop * 8;
	}

	/** 设置被下拉的列表 */
	public void addListView(ListView listView) {
		mListView = listView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	/** 上拉加载更多；此处不提供 */
	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	/** 显示刷新状态并通知监听者 */
	public void headerRefreshing() {
		mRefreshing = true;
		mHeader.setVisibility(View.VISIBLE);
		if (mHeaderRefreshListener != null) {
			mHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	private boolean isListAtTop() {
		// With no list attached, or no rows laid out yet, the list counts as being at its top, so
		// a pull is allowed.
		if (mListView == null || mListView.getChildCount() == 0) {
			return true;
		}
		// At the top means adapter position 0 is visible and its row has not scrolled above the
		// list's top padding.
		return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return ev.getY() - mDownY > mTouchSlop && isListAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
			if (ev.getY() - mDownY > mPullDistance) {
				headerRefreshing();
			}
			return true;
		default:
			return false;
		}
	}
}
