/*
 * Shows a full-screen, dimmed confirmation popup whose content comes from the quit_group_dialog
 * layout. The popup is built on the first show() call and reused after that. Taps on the confirm
 * label are passed to the DialogOnClickListener given at construction, and every handled tap
 * closes the popup. The context must be an Activity, because show() anchors the popup to that
 * activity's decor view.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class QuitGroupDialog implements OnClickListener {

	private Context context;
	private PopupWindow confirmWindow;
	private RelativeLayout rootView;
	private TextView cancel, confirm;
	private DialogOnClickListener dialogOnClickListener;

	public QuitGroupDialog(Context context,
			DialogOnClickListener dialogOnClickListener) {
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}

	/**
	 * The window is inflated and wired only once, and later calls just show it again. The argb(50,
	 * 0, 0, 0) background lies under the whole screen, because the layout mode is MATCH_PARENT in
	 * both directions.
	 */
	public void show() {
		if (confirmWindow == null) {
			confirmWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.quit_group_dialog, null);
			confirmWindow.setContentView(contentView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(
					50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);

			rootView = (RelativeLayout) contentView
					.findViewById(R.id.root_layout);
			cancel = (TextView) contentView.findViewById(R.id.cancel);
			confirm = (TextView) contentView.findViewById(R.id.confirm);

			rootView.setOnClickListener(this);
			cancel.setOnClickListener(this);
			confirm.setOnClickListener(this);
		}

		// Any Context that is not an Activity throws ClassCastException at this cast.
		confirmWindow.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the root layout itself, rather than on either label, closes the popup without
		// notifying the listener.
		case R.id.root_layout:
			dismiss();
			break;
		case R.id.confirm:
			// The listener gets the tapped view and null as its second argument.
			dialogOnClickListener.onClickAlertDialog(v, null);
			dismiss();
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Call this only after show(), because the window is created there.
	 */
	public void dismiss() {
		confirmWindow.dismiss();
	}
}
