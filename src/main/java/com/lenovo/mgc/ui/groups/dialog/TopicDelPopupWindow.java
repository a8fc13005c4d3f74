/*
 * Shows a full-screen delete-confirmation popup for a topic. Tapping the delete view calls the
 * supplied listener and then closes the popup, while tapping the root layout only closes it. The
 * window is built on the first show call and reused, so dismiss expects show to have run first.
 */
package com.lenovo.mgc.ui.groups.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class TopicDelPopupWindow implements OnClickListener {

	private Context context;

	private PopupWindow confirmWindow;
	
	private DialogOnClickListener dialogOnClickListener;
	public TopicDelPopupWindow(Context context,DialogOnClickListener dialogOnClickListener) {
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}

	@SuppressLint("InflateParams")
	public void show() {
		// Builds the window and wires both click targets only once, so repeated show calls reuse
		// the same views.
		if (null == confirmWindow) {
			confirmWindow = new PopupWindow(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View popupWindow = inflater.inflate(R.layout.mgc_dialog_topic_del, null);
			confirmWindow.setContentView(popupWindow);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);
			LinearLayout rootLayout = (LinearLayout) popupWindow.findViewById(R.id.root_layout);
			LinearLayout delLayout = (LinearLayout) popupWindow.findViewById(R.id.del_layout);
			// The root layout fills the popup, so a tap anywhere that is not handled by the delete
			// view closes it without deleting.
			rootLayout.setOnClickListener(this);
			delLayout.setOnClickListener(this);
		}
		// The context has to be an Activity, because it is cast to reach the decor view that
		// anchors the popup.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
			dismiss();
			break;
		case R.id.del_layout:
			// The listener gets the delete view and a null second argument, and it runs before
			// dismiss, so it can still act while the popup is showing.
			dialogOnClickListener.onClickAlertDialog(v, null);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void dismiss() {
		confirmWindow.dismiss();
	}

}
