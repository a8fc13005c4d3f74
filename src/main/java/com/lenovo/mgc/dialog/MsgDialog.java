/*
 * Toast-like text popup shown below an anchor view that hides itself after a delay, 3000 ms unless
 * setDelay changes it. Each showAsDropDown closes any visible popup and cancels the pending
 * dismiss task. It then fills the lazily built PopupWindow with the text, shows it, and schedules
 * a new DismissAlertDialogTask on a single reused Timer. The task runs on the timer thread and
 * only posts MSG_DISMISS_ALERT to the handler, whose handleMessage calls dismiss().
 */
package com.lenovo.mgc.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时自动消失的消息提示框
 *
 */
public class MsgDialog {
	
	private PopupWindow alertDialog;
	private Context context;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs MsgDialog, so
	 * build it on the UI thread to have dismiss() run there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_DISMISS_ALERT:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Timer to dismiss alert dialog
	 */
	private Timer alertDialogTimer;

	/**
	 * Delay to dismiss alert dialog
	 */
	private long alertDelay = 3000;

	/**
	 * dismiss alert dialog
	 */
	private static final int MSG_DISMISS_ALERT = 1;

	/**
	 * 当前尚未执行的dismiss对话框的任务，再次显示时会被取消
	 */
	private TimerTask currentDismissAlertDialogTimerTask;

	public MsgDialog( Context context) {
		this.context = context;
	}


	/**
	 * Set delay to dismiss
	 * 
	 * @param time
	 */
	public void setDelay(long time) {
		// This affects only later shows; a dismiss task that is already scheduled keeps its old
		// delay.
		this.alertDelay = time;
	}

	/**
	 * Show alert dialog as drop down of the parent view
	 * 
	 * @param toastContent
	 * @param parent
	 * @param x
	 * @param y
	 */
	public void showAsDropDown( String toastContent,
			View parent, int x,int y) {
		// Close previous one
		dismiss();
		// Without this cancel, an earlier task could close the new popup too soon. With the 3000
		// ms default, a show at 0 ms and another at 2000 ms leaves the popup up until 5000 ms
		// rather than 3000 ms.
		if (currentDismissAlertDialogTimerTask != null) {
			currentDismissAlertDialogTimerTask.cancel();
		}

		if (null == alertDialog) {
			createAlertDialog();
		}

		TextView vAlertText = (TextView) alertDialog.getContentView().findViewById(R.id.text);
		vAlertText.setText(toastContent);

		alertDialog.showAsDropDown(parent, x, y);

		// Dismiss automatically
		if (null == alertDialogTimer) {
			// One timer thread is created on the first show and reused by every later show.
			alertDialogTimer = new Timer("alertDialogTimer");
		}
		currentDismissAlertDialogTimerTask = new DismissAlertDialogTask();
		alertDialogTimer.schedule(currentDismissAlertDialogTimerTask,
				alertDelay);
	}

	/**
	 * dismiss alert dialog
	 */
	public void dismiss() {
		try{
			if (null != alertDialog && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}catch(Exception e){}	
	}

	/**
	 * create alert dialog
	 */
	private void createAlertDialog() {
		alertDialog = new PopupWindow(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupView = layoutInflater.inflate(R.layout.mgc_dialog_alert, null);
		alertDialog.setContentView(popupView);
		alertDialog.setOutsideTouchable(false);
		alertDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		alertDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		alertDialog.setFocusable(true);
		alertDialog.setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}


	private class DismissAlertDialogTask extends TimerTask {

		@Override
		public void run() {
			// The dismiss is only posted here, because the PopupWindow must be changed on the
			// handler's thread and not on the timer thread.
			Message msg = new Message();
			msg.what = MSG_DISMISS_ALERT;
			handler.sendMessage(msg);
		}
	}

}
