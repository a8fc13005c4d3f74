/*
 * Waiting popup that is either dropped below an anchor or stretched over a whole window. The first
 * show of any kind builds the one PopupWindow, and later calls reuse it whatever arguments they
 * pass. dismiss() and isShowing() work on that shared instance, and a null popup counts as not
 * showing.
 */
package com.lenovo.mgc.dialog;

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
	
	private PopupWindow waitingDialog;
	private Context context;

	public WaitingDialog(Context context) {
		this.context = context;
	}


	public void showAsDropDown(View parent, int x, int y) {
		if (null == waitingDialog) {
			createWaitingDialog();	
		}

		waitingDialog.showAsDropDown(parent, x, y);
		
	}
	
	/**
	 * canDimiss takes effect only if this call builds the popup. If another overload built it
	 * first, focus stays true and outside touches stay off.
	 */
	public void showAsDropDown(View parent, int x, int y, boolean canDimiss) {
		if (null == waitingDialog) {
			createWaitingDialog(canDimiss);	
		}

		waitingDialog.showAsDropDown(parent, x, y);
		
	}
	
	
	public void showAsFullScreen(View anchor) {
		if (null == waitingDialog) {
			createWaitingDialog();		
			// The full-screen size is set only when the popup is built here. A popup first built
			// by showAsDropDown keeps its WRAP_CONTENT height.
			waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		View root = anchor.getRootView();
		// The negative offsets pull the popup from below the root view back up to its top-left
		// corner so it covers the window.
		waitingDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
		
	}
	
	public void showAsFullScreen(Activity anchor) {
		if (null == waitingDialog) {
			createWaitingDialog();		
			waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// The decor view spans the Activity's whole window, so this works even before any content
		// view is laid out.
		View root = anchor.getWindow().getDecorView();
		waitingDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
		
	}

	public void dismiss() {
		try{
			if (null != waitingDialog && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
		}catch(Exception e){}
		
	}


	/**
	 * One flag sets both focus and outside touch. Because a background drawable is set, true also
	 * lets a touch outside close the popup.
	 */
	private void createWaitingDialog(boolean canFosue) {
		waitingDialog = new PopupWindow(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupView = layoutInflater.inflate(R.layout.mgc_dialog_waiting, null);
		waitingDialog.setContentView(popupView);
		waitingDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		waitingDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		waitingDialog.setFocusable(canFosue);
		waitingDialog.setOutsideTouchable(canFosue);
		waitingDialog.setBackgroundDrawable(new ColorDrawable(0));
		waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	private void createWaitingDialog() {
		waitingDialog = new PopupWindow(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupView = layoutInflater.inflate(R.layout.mgc_dialog_waiting, null);
		waitingDialog.setContentView(popupView);
		waitingDialog.setOutsideTouchable(false);
		waitingDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		waitingDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		waitingDialog.setFocusable(true);
		waitingDialog.setBackgroundDrawable(new ColorDrawable(0));
		waitingDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public boolean isShowing(){
		return waitingDialog!=null?waitingDialog.isShowing():false;
	}

}
