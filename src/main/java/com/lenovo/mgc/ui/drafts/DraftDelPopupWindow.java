/*
 * Wraps a PopupWindow that confirms deleting a draft. When the delete text is tapped, it calls the
 * given DialogOnClickListener with a null object and then closes. The window and its click
 * listeners are built on the first show call and reused by later calls on the same instance. A tap
 * on the backdrop, or outside the window, only closes it.
 */
package com.lenovo.mgc.ui.drafts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class DraftDelPopupWindow implements View.OnClickListener {
	private Context context;
	private PopupWindow confirmWindow;
	private DialogOnClickListener dialogOnClickListener;

	public DraftDelPopupWindow(Context context, DialogOnClickListener dialogOnClickListener) {
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}

	@SuppressLint("InflateParams")
	public void show() {
		// Built lazily and only once, so repeated show calls reuse the same inflated view and
		// listeners.
		if (confirmWindow == null) {
			confirmWindow = new PopupWindow(this.context);
			View view = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_draft_del,null);
			confirmWindow.setContentView(view);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			// Outside touches dismiss the popup without notifying the listener.
			confirmWindow.setOutsideTouchable(true);

			LinearLayout rootView = (LinearLayout) view.findViewById(R.id.root_layout);
			TextView confirm = (TextView) view.findViewById(R.id.deleteDraft);
			rootView.setOnClickListener(this);
			confirm.setOnClickListener(this);
		}
		// The context must be an Activity, because its window's decor view anchors the centered
		// popup.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
				Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.root_layout:
				dismiss();
				break;
			case R.id.deleteDraft:
				// The listener runs before dismiss, so the caller's delete happens while the popup
				// is still up.
				dialogOnClickListener.onClickAlertDialog(v, null);
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Call only after show, since confirmWindow stays null until the first show.
	 */
	public void dismiss() {
		confirmWindow.dismiss();
	}
}
