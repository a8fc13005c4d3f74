/*
 * Shows a reusable popup with a title and a delete action over an Activity. It reports the delete
 * tap to a listener and closes when the root layout is tapped. The window is created and wired on
 * the first show() and reused afterwards. The context must be an Activity so the window can be
 * anchored on its decor view.
 */
package com.lenovo.mgc.ui.versionpublish.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class VersionPublishDialog  implements View.OnClickListener{

	private Context context;
	private PopupWindow confirmWindow;
	private DialogOnClickListener dialogOnClickListener;
	
	public VersionPublishDialog(Context context,DialogOnClickListener dialogOnClickListener){
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}
	
	
	public void show(String title){
		
		// The title is written only while the window is first built, so a later show() with a
		// different title still displays the first one.
		if(this.confirmWindow == null){
			confirmWindow = new PopupWindow(this.context);  
			View confirmWindowView = LayoutInflater.from(this.context).inflate(R.layout.mgc_dialog_version_publish_del, null);
			confirmWindow.setContentView(confirmWindowView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);
			
			TextView topTv = (TextView) confirmWindowView.findViewById(R.id.top_tv);
			topTv.setText(title);
			LinearLayout rootLayout = (LinearLayout) confirmWindowView.findViewById(R.id.root_layout);
			LinearLayout delBtn = (LinearLayout) confirmWindowView.findViewById(R.id.del_layout);
			
			rootLayout.setOnClickListener(this);
			delBtn.setOnClickListener(this);			
		}
		
		confirmWindow.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.root_layout:
			dismiss();
			break;
		case R.id.del_layout:
			// There is no null check here: a listener must be given to the constructor before the
			// delete row is tapped. The value argument is always null.
			dialogOnClickListener.onClickAlertDialog(v,null);
			dismiss();
			break;
		}
		
	}
	
	/**
	 * Calling this before the first show() fails, because the window is created lazily.
	 */
	public void dismiss(){
		confirmWindow.dismiss();
	}
}
