/*
 * Shows a short-lived text popup under an anchor view and hides it on its own after a delay of
 * 3000 ms unless setDelay changes it. The PopupWindow is built on the first show and reused. Each
 * show dismisses any visible popup, cancels the pending dismiss task and schedules a new one on a
 * shared Timer. The timer runs on its own thread, so its task only posts a message to a Handler,
 * which calls dismiss on the thread that created this object.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

import java.util.Timer;
import java.util.TimerTask;

public class AlertDialog {
    private PopupWindow alertDialog;
    private Timer alertDialogTimer;
    /**
     * Milliseconds until the popup hides; setDelay affects only popups shown after the call.
     */
    private long alertDelay = (long) 3000;
    private TimerTask currentDismissAlertDialogTimerTask;
    private Context context;
    
    private static final int MSG_DISMISS_ALERT = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DISMISS_ALERT:
                dismiss();
                break;
            }
        }
    };

    public AlertDialog(Context context) {
        this.context = context;
    }
    
    public void setDelay(long time) {
        this.alertDelay = time;
    }

    public void showAsDropDown(String alertText, View anchor, int xoff, int yoff) {
        dismiss();

        // Cancelling the old task keeps it from hiding the new popup early: with a 3000 ms delay,
        // shows at 0 ms and at 2000 ms hide at 5000 ms, not 3000.
        if (currentDismissAlertDialogTimerTask != null) {
            currentDismissAlertDialogTimerTask.cancel();
        }

        if (alertDialog == null) {
            createAlertDialog();
        }
        TextView vAlertText = (TextView) alertDialog.getContentView().findViewById(R.id.text);
        vAlertText.setText(alertText);
        alertDialog.showAsDropDown(anchor, xoff, yoff);

        // One timer thread is created on the first show and reused for all later tasks.
        if (alertDialogTimer == null) {
            alertDialogTimer = new Timer("alertDialogTimer");
        }
        currentDismissAlertDialogTimerTask = new DismissAlertDialogTask();
        alertDialogTimer.schedule(currentDismissAlertDialogTimerTask, alertDelay);
    }

    public void dismiss() {
        // Any exception from dismissing is swallowed, so dismiss can be called whether or not the
        // popup is showing.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void createAlertDialog() {
        alertDialog = new PopupWindow(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        alertDialog.setContentView(root);
        alertDialog.setOutsideTouchable(false);
        alertDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        alertDialog.setFocusable(true);
        alertDialog.setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private class DismissAlertDialogTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_DISMISS_ALERT;
            handler.sendMessage(msg);
        }

    }

}
