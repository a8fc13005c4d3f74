/*
 * Hides the floating editor button while the user drags a list and fades it back in once scrolling
 * stops. The Activity constructor finds the button and prepares a one-second fade animation.
 * onScrollStateChanged sets a dragging flag on touch scroll and clears it on idle, and onScroll
 * hides the button only while that flag is set. A fling is not handled, so it keeps the flag from
 * the touch before it and the button stays hidden until idle.
 */
package com.lenovo.mgc.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lenovo.mgc.R;

public class EditorBtnOnScrollListener implements AbsListView.OnScrollListener {

    private ImageView editorButton;
    private Context activity = null;

    private boolean scrollStatus = false;
    private Animation toastHideAnimation;

    private int index;

    public EditorBtnOnScrollListener(Activity activity) {
        super();
        // The button is optional. If the layout has no editor_button, both scroll callbacks skip
        // all view work.
        View v = activity.findViewById(R.id.editor_button);
        if (v != null) {
            editorButton = (ImageView) v;
        }
        toastHideAnimation = AnimationUtils.loadAnimation(activity,
                R.anim.alpha_01);
        toastHideAnimation.setDuration(1000);
        this.activity = activity;

    }

    /**
     * Leaves the button and animation null, so the listener only toggles its dragging flag.
     */
    public EditorBtnOnScrollListener() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (editorButton != null) {
            int visibility = editorButton.getVisibility();

            if (scrollStatus) {
                if (visibility == View.VISIBLE) {
                    editorButton.setVisibility(View.GONE);
                }
                index = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
            if (editorButton != null
                    && editorButton.getVisibility() == View.GONE) {
                editorButton.startAnimation(toastHideAnimation);
                editorButton.setVisibility(View.VISIBLE);
            }
            scrollStatus = false;
            break;
        case SCROLL_STATE_TOUCH_SCROLL: // 手指在屏上时的状态
            scrollStatus = true;
            break;
        }
    }

}
