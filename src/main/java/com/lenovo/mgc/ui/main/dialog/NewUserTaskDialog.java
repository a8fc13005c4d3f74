/*
 * Shows a popup listing new-user tasks and marks each one as finished according to bits of an
 * integer status given at construction. The bit tests run only when the window is first built, so
 * the marks stay fixed for the life of the instance. A tap on the backdrop closes it. The inner
 * dialog area is registered so that taps on it do not close the popup.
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
 * @ClassName: NewUserTaskDialog.java
 * @Description: 新人任务弹窗
 */
public class NewUserTaskDialog implements View.OnClickListener {

	private Context context;
	private PopupWindow confirmWindow;
	/**
	 * Bit 0x01 means joined a group, 0x02 downloaded a resource and 0x04 posted a topic; e.g. 5
	 * (binary 101) shows the first and third finished marks and hides the second.
	 */
	private int taskStatus;

	/**
	 * @param context			上下文
	 * @param taskStatus		新手任务完成状态（按位：1：加入圈子；2：下载资源；4：发帖）
	 */
	public NewUserTaskDialog(Context context, int taskStatus) {
		super();
		this.context = context;
		this.taskStatus=taskStatus;
	}
	
	/**
	 * 显示弹窗
	 */
	@SuppressLint("InflateParams")
	public void show() {
		if(confirmWindow==null){
			confirmWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_unlock_upgrade, null);
			confirmWindow.setContentView(contentView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);

			LinearLayout rootLayout=(LinearLayout) contentView.findViewById(R.id.root_layout);
			// Each mark is set explicitly to VISIBLE or GONE, so the result does not depend on the
			// layout's default visibility.
			if((taskStatus&0x01)==0){
				rootLayout.findViewById(R.id.add_group_finished).setVisibility(View.GONE);
			}else{
				rootLayout.findViewById(R.id.add_group_finished).setVisibility(View.VISIBLE);
			}
			
			if((taskStatus&0x02)==0){
				rootLayout.findViewById(R.id.download_resource_finished).setVisibility(View.GONE);
			}else{
				rootLayout.findViewById(R.id.download_resource_finished).setVisibility(View.VISIBLE);
			}
			
			if((taskStatus&0x04)==0){
				rootLayout.findViewById(R.id.submit_topic_finished).setVisibility(View.GONE);
			}else{
				rootLayout.findViewById(R.id.submit_topic_finished).setVisibility(View.VISIBLE);
			}
			
			// Registering dialogLayout makes it clickable, so a tap inside the content is taken by
			// it and falls to default instead of reaching root_layout and closing.
			rootLayout.findViewById(R.id.dialogLayout).setOnClickListener(this);
			rootLayout.setOnClickListener(this);
		}

		// The cast needs the context to be an Activity; the popup is centred on its decor view.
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
