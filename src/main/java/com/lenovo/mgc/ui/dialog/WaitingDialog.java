/*
 * Shows a loading indicator from the dialog_loading layout in a PopupWindow. It can appear as a
 * drop-down at caller-given offsets or stretched over a whole window. The popup is created by
 * whichever show method runs first and is reused afterwards. Settings that are chosen only at
 * creation, such as cancelability or full-window size, therefore depend on which show method was
 * called first. None of the show methods dismiss an existing instance before showing.
 */
package com.lenovo.mgc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class WaitingDialog {

    private Context context;
    private PopupWindow waitingDialog;

    public WaitingDialog(Context context) {
        this.context = context;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (waitingDialog == null) {
            createWaitingDialog();
        }
        waitingDialog.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * cancleable takes effect only if this call creates the popup. If an earlier call already
     * created it, the popup keeps that earlier focus and outside-touch setting.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, boolean cancleable) {
        if (waitingDialog == null) {
            createWaitingDialog(cancleable);
        }
        waitingDialog.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * MATCH_PARENT height is set only when this call creates the popup. A popup first built by
     * showAsDropDown keeps its WRAP_CONTENT height here. Offsets of minus the root's size move the
     * popup up and left from the root's bottom-left corner.
     */
    public void showAsFullScreen(View anchor) {
        if (waitingDialog == null) {
            createWaitingDialog();
            waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        View root = anchor.getRootView();
        waitingDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
    }

    /**
     * Works the same way as the View overload, but anchors to the activity's decor view.
     */
    public void showAsFullScreen(Activity activity) {
        if (waitingDialog == null) {
            createWaitingDialog();
            waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        View root = activity.getWindow().getDecorView();
        waitingDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
    }

    /**
     * A no-op when the popup is absent or hidden. Exceptions from the platform dismiss are
     * swallowed.
     */
    public void dismiss() {
        try {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void createWaitingDialog(boolean cancleable) {
        waitingDialog = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        waitingDialog.setContentView(view);
        waitingDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        waitingDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Focus and outside touches follow the same flag, so a cancelable popup takes focus and
        // reacts to touches outside it, while a non-cancelable one does neither.
        waitingDialog.setFocusable(cancleable);
        waitingDialog.setOutsideTouchable(cancleable);
        waitingDialog.setBackgroundDrawable(new ColorDrawable(0));
        waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The default variant is always focusable and ignores outside touches.
     */
    private void createWaitingDialog() {
        waitingDialog = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        waitingDialog.setContentView(view);
        waitingDialog.setOutsideTouchable(false);
        waitingDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        waitingDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        waitingDialog.setFocusable(true);
        waitingDialog.setBackgroundDrawable(new ColorDrawable(0));
        waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
