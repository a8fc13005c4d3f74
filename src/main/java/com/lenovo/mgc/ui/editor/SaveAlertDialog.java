/*
 * Shows a full-screen confirmation popup over the host activity and reports the user's choice to a
 * ReturnListener. Either show method builds the PopupWindow on its first call and reuses it on
 * later calls, so the message and button texts set on the first call remain for later ones.
 * Confirm reports true and cancel reports false. A tap elsewhere on the root layout dismisses the
 * popup without calling the listener.
 */
package com.lenovo.mgc.ui.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;

public class SaveAlertDialog implements View.OnClickListener{
	private Context context;
	private PopupWindow alertWindow;
	private TextView cancel;
	private TextView vMessage;
	private TextView confirm;
	private View root;
	private ReturnListener listener;
	/**
	 * The context must be an Activity, because show casts it to one to reach the decor view that
	 * anchors the popup.
	 */
	public SaveAlertDialog(Context context,ReturnListener listener) {
		super();
		this.context = context;
		this.listener=listener;
	}
	
	
	public void show(String message) {
		if (alertWindow == null) {
			alertWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.save_draft_alert_dialog, null);
			alertWindow.setContentView(contentView);
			// A semi-transparent black backdrop (alpha 50 of 255) fills the screen behind the
			// dialog layout.
			alertWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			alertWindow.setFocusable(true);
			alertWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			cancel=(TextView)contentView.findViewById(R.id.cancel);
			confirm=(TextView)contentView.findViewById(R.id.confirm);
			vMessage=(TextView)contentView.findViewById(R.id.message_title);
			root=(RelativeLayout)contentView.findViewById(R.id.root_layout);

			// A null message keeps the title text the layout already has.
			if (message != null) {
				vMessage.setText(message);
			}
			cancel.setOnClickListener(this);
			confirm.setOnClickListener(this);
			root.setOnClickListener(this);
		}
		// The popup is shown centered on the decor view on every call, whether the window was just
		// built or reused.
		alertWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
	}

	public void show(String message, String no, String yes) {
		if (alertWindow == null) {
			alertWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.save_draft_alert_dialog, null);
			alertWindow.setContentView(contentView);
			alertWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			alertWindow.setFocusable(true);
			alertWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			cancel=(TextView)contentView.findViewById(R.id.cancel);
			confirm=(TextView)contentView.findViewById(R.id.confirm);
			cancel.setText(no);
			confirm.setText(yes);
			vMessage=(TextView)contentView.findViewById(R.id.message_title);
			root=(RelativeLayout)contentView.findViewById(R.id.root_layout);

			if (message != null) {
				vMessage.setText(message);
			}
			cancel.setOnClickListener(this);
			confirm.setOnClickListener(this);
			root.setOnClickListener(this);
		}
		alertWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER,0,0);
	}

	@Override
	public void onClick(View v) {
		// The buttons take their own clicks, so the root layout case covers taps anywhere else and
		// only closes the dialog.
		switch (v.getId()) {
		case R.id.root_layout:
			alertWindow.dismiss();
			break;
		case R.id.confirm:
			// The listener runs before dismiss, so the popup is still showing while it runs.
			listener.onReturn(true);
			alertWindow.dismiss();
			break;
		case R.id.cancel:
			listener.onReturn(false);
			alertWindow.dismiss();
			break;
		default:
			break;
		}

	}
	
}
