/*
 * Shows a full-screen notice popup with a title and content, and reports the user's choice to a
 * Handler. Tapping the back area sends message 0, and tapping agree sends message 1. Either tap
 * closes the popup. The window is built on the first show call and reused, so dismiss expects show
 * to have run first.
 */
package com.lenovo.mgc.ui.groups.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class GroupJoinNoticeDialog implements OnClickListener {

	private Context context;

	private PopupWindow confirmWindow;
    private Handler mHandler;
	
	private String title;
	
	private TextView noticeTitle;
	
	private TextView noticeContent;
	private TextView agree;
	private LinearLayout vBack;
	

    private String content;

	public GroupJoinNoticeDialog(Context context,Handler mHandler,String title,String content) {
		this.context = context;
		this.mHandler = mHandler;
		// A null title or content stays null and is not trimmed; otherwise surrounding whitespace
		// is removed before display.
		if(title !=null){
			this.title = title.trim();
		}
		if(content != null){
		    this.content = content.trim();
		}
	}

	@SuppressLint("InflateParams")
	public void show() {
		// The title and content are written only while the window is first built, so later show
		// calls display the same text.
		if (null == confirmWindow) {
			confirmWindow = new PopupWindow(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View popupWindow = inflater.inflate(R.layout.mgc_dialog_group_join_notice, null);
			confirmWindow.setContentView(popupWindow);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			// Unlike the follow-topic popup, touches outside the content are allowed to reach this
			// window.
			confirmWindow.setOutsideTouchable(true);
			noticeTitle = (TextView) popupWindow.findViewById(R.id.notice_title);
			noticeContent = (TextView) popupWindow.findViewById(R.id.notice_content);
			noticeTitle.setText(title);
			noticeContent.setText(content);
			noticeContent = (TextView) popupWindow.findViewById(R.id.notice_content);
			vBack = (LinearLayout) popupWindow.findViewById(R.id.action_bar_logo_layout);
			agree = (TextView) popupWindow.findViewById(R.id.agree_button);
			vBack.setOnClickListener(this);
			agree.setOnClickListener(this);
		}
		// The context has to be an Activity, because it is cast to reach the decor view that
		// anchors the popup.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_logo_layout:
			// The message is sent before dismissing, so the handler gets the choice even though
			// the popup closes at once; what 0 and 1 mean is left to the handler.
			mHandler.sendEmptyMessage(0);
			dismiss();
			break;
		case R.id.agree_button:
			mHandler.sendEmptyMessage(1);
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
