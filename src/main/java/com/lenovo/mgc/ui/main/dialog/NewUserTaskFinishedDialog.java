/*
 * Shows a full-screen popup telling the user the new-user tasks are complete, and closes it when
 * the root layout is tapped. The window is inflated on the first show and reused afterwards, and
 * the context must be an Activity.
 */
package com.lenovo.mgc.ui.main.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

/**
 * @ClassName: NewUserTaskFinishedDialog.java
 * @Description: 新人任务完成后
 */
public class NewUserTaskFinishedDialog implements View.OnClickListener {

	private Context context;
	private PopupWindow confirmWindow;
	
	/**
	 * @param context		上下文
	 */
	public NewUserTaskFinishedDialog(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 显示弹窗
	 */
	@SuppressLint("InflateParams")
	public void show() {
		if(confirmWindow==null){
			confirmWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.mgc_diaglog_task_succeed, null);
			confirmWindow.setContentView(contentView);
			// Alpha 127 out of 255 makes this backdrop roughly twice as dark as the alpha 50 used
			// by the other dialogs here.
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(127, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);

			LinearLayout rootLayout=(LinearLayout) contentView.findViewById(R.id.root_layout);
			// Only root_layout is wired, so a tap anywhere not taken by a clickable child closes
			// the popup.
			rootLayout.setOnClickListener(this);
		}

		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 关闭弹窗
	 */
	public void dismiss(){
		confirmWindow.dismiss();
	}
}
