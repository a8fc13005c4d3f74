/*
 * Shows a full-screen dimmed popup with a single delete row for one topic, and asks for
 * confirmation before posting a DelTopicEvent with the topic id to the shared CurrEventManager.
 * The window is inflated on the first show and reused after that. Tapping outside the row
 * dismisses it. The delete row opens an AlertDialog and closes the popup straight away, leaving
 * the dialog alone on screen.
 */
package com.lenovo.mgc.ui.topicadmin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.topicadmin.DelTopicEvent;

public class TopicDelPopupWindow implements View.OnClickListener{
	private PopupWindow confirmWindow;
	private Context context;
	private CurrEventManager currEventManager;
	private PTopic pTopic;
	/**
	 * context must be an Activity: show casts it to reach the decor view, and the confirmation
	 * dialog is built on it.
	 */
	public TopicDelPopupWindow(PTopic pTopic,Context context,CurrEventManager currEventManager){
		this.pTopic=pTopic;
		this.context=context;
		this.currEventManager = currEventManager;
	}
	
	/**
	 * 
	 * @Description 显示删除话题的弹出窗口
	 */
	public void show(View anchorView){
		if(confirmWindow == null){
			confirmWindow = new PopupWindow(context);
	        View popupView = LayoutInflater.from(context).inflate(R.layout.topic_del_window, null);
	        confirmWindow.setContentView(popupView);
	        confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
	        confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        
	        RelativeLayout rootLayout = (RelativeLayout)popupView.findViewById(R.id.root_layout);
	        RelativeLayout topicDelLayout=(RelativeLayout)popupView.findViewById(R.id.topic_del_layout);
	        topicDelLayout.setOnClickListener(TopicDelPopupWindow.this);
	        // The full-screen root catches taps around the delete row, so tapping the backdrop
	        // closes the window.
	        rootLayout.setOnClickListener(TopicDelPopupWindow.this);
		}  
        confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.root_layout:
            confirmWindow.dismiss();
            break;
        case R.id.topic_del_layout:
        	// Only the positive button posts the delete event; the negative button just closes the
        	// dialog and leaves the topic untouched.
        	new AlertDialog.Builder(context)
      	        		.setMessage(R.string.sure_to_delete)
      	        		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								currEventManager.post(new DelTopicEvent(pTopic.getId()));
								dialog.cancel();
							}})
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();						
							}})
					.show();
        	// Dismissed right after the dialog is shown, so the popup does not stay behind the
        	// dialog whichever button is pressed.
        	confirmWindow.dismiss();
    		break;
		}
	}
}
