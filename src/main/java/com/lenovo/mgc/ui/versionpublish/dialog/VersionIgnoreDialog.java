/*
 * Shows a reusable confirmation popup over an Activity and forwards the confirm tap to a listener,
 * together with an object supplied at show time. The PopupWindow and its click wiring are built on
 * the first show() and kept for later calls. The field obj is replaced on every call, so the value
 * reported is the one from the latest show().
 */
package com.lenovo.mgc.ui.versionpublish.dialog;

import android.annotation.SuppressLint;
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

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class VersionIgnoreDialog  implements View.OnClickListener{

	private Context context;
	private PopupWindow confirmWindow;
	private DialogOnClickListener dialogOnClickListener;
	private Object obj;
	
	
	public VersionIgnoreDialog(Context context,DialogOnClickListener dialogOnClickListener){
		
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}
	
	@SuppressLint("InflateParams")
	public void show(Object obj){
		
		this.obj = obj;
		
		// The window is built once; later calls only re-display the same window and views.
		if(this.confirmWindow == null){
			
			confirmWindow = new PopupWindow(this.context);  
			View confirmWindowView = LayoutInflater.from(this.context).inflate(R.layout.mgc_dialog_version_ignore_prompt, null);
			confirmWindow.setContentView(confirmWindowView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);
			
			LinearLayout confirmBtn = (LinearLayout) confirmWindowView.findViewById(R.id.know_layout);
			LinearLayout rootLayout = (LinearLayout) confirmWindowView.findViewById(R.id.root_layout);
			
			rootLayout.setOnClickListener(this);
			confirmBtn.setOnClickListener(this);
		}
		// The context must be an Activity, because the window is anchored on its decor view.
		confirmWindow.showAtLocation(((Activity) this.context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only clicks on know_layout reach the listener and close the window.
		case R.id.know_layout:
			// The listener may be null; the window still closes.
			if(dialogOnClickListener != null){
				dialogOnClickListener.onClickAlertDialog(v,obj);
			}
			dismiss();
			break;
		}
	}

	/**
	 * This must not be called before the first show(), since confirmWindow stays null until then.
	 */
	public void dismiss(){
		confirmWindow.dismiss();
	}
}
