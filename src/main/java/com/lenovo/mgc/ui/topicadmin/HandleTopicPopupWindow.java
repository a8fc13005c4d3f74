/*
 * Builds and shows a full-screen dimmed popup of admin actions for one topic, then turns each tap
 * into an event on the shared CurrEventManager. The first call to show inflates the layout, uses
 * the topic's status to choose which action rows are visible and clickable, and fills the tag
 * summary. Later calls reuse that same window, so it reflects the topic as it was at the first
 * show. onClick routes each row id to a private helper, which posts a HandleTopicEvent with the
 * topic id and a fixed code and then dismisses the window; an analytics event is recorded after
 * each action.
 */
package com.lenovo.mgc.ui.topicadmin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.topicadmin.HandleTopicEvent;
import com.lenovo.mgc.events.topicadmin.StartTopicTagActivityEvent;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description:管理员处理话题的弹出窗口
 */
public class HandleTopicPopupWindow implements View.OnClickListener{
    public static final String TOPIC_ID_EXTRA = "topicId";
    public static final String TOPIC_STATUS_EXTRA = "status";
	/**
	 * Topic whose id, status and tags drive the popup; read when the window is built and again on
	 * each action.
	 */
	private PTopic pTopic;
	/**
	 * Created on the first show and kept for the life of this object; null until then, so onClick
	 * can only run after show.
	 */
	private PopupWindow confirmWindow;
	private Context context;
	private RelativeLayout ignoreTopicLayout;
	private RelativeLayout chatTopicLayout;
	private RelativeLayout confirmTopicLayout;
	private RelativeLayout fixedTopicLayout;
	private RelativeLayout adminTagLayout;
	private TextView selectedTagList;
	private RelativeLayout complementTopicLayout;
	/**
	 * Receives every action event; this window only posts to it and registers nothing itself.
	 */
	private CurrEventManager currEventManager;
	
    
	/**
	 * context must be an Activity, because show casts it to reach the window's decor view.
	 */
	public HandleTopicPopupWindow(PTopic pTopic,Context context,CurrEventManager currEventManager){
		this.pTopic=pTopic;
		this.context=context;
		this.currEventManager = currEventManager;
	}
	
	/**
	 * 
	 * @Description 显示confirm话题对话框
	 */
	public void show(View anchorView){
		// Everything in this block runs once, so a status or tag change on the topic after the
		// first show is not picked up by later shows.
		if(confirmWindow == null){
			confirmWindow = new PopupWindow(context);
	        View popupView = LayoutInflater.from(context).inflate(R.layout.window_topic_confirm, null);
	        confirmWindow.setContentView(popupView);
	        // Alpha 50 of 255 gives a light black tint over the screen behind the panel.
	        confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
	        confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        
	        RelativeLayout rootLayout = (RelativeLayout)popupView.findViewById(R.id.root_layout);
	        // The root fills the screen, so a tap around the panel reaches onClick and dismisses
	        // the window.
	        rootLayout.setOnClickListener(this);
	        
	        ignoreTopicLayout = (RelativeLayout)popupView.findViewById(R.id.ignore_topic_layout);
	        
	        
	        complementTopicLayout = (RelativeLayout)popupView.findViewById(R.id.complement_topic_layout);
	        
	        fixedTopicLayout = (RelativeLayout)popupView.findViewById(R.id.fixed_topic_layout);
	        
	        chatTopicLayout = (RelativeLayout)popupView.findViewById(R.id.chat_topic_layout);
	        
	        confirmTopicLayout = (RelativeLayout)popupView.findViewById(R.id.confirm_topic_layout);
    
	        adminTagLayout = (RelativeLayout)popupView.findViewById(R.id.admin_tag_layout);
	        
	        selectedTagList = (TextView)popupView.findViewById(R.id.selected_tag_list);
	        
	        
	        // The status picks which rows appear, and a row only gets this listener when it is
	        // made visible. Status 0 shows ignore, confirm, chat and complement; 6 shows the same
	        // rows without complement; 1 shows only the fixed row; any other value hides all five,
	        // leaving just the tag row.
	        int status=pTopic.getStatus();
	        switch (status) {
			case 0:
				ignoreTopicLayout.setVisibility(View.VISIBLE);
				confirmTopicLayout.setVisibility(View.VISIBLE);
				chatTopicLayout.setVisibility(View.VISIBLE);
				complementTopicLayout.setVisibility(View.VISIBLE);
				
				ignoreTopicLayout.setOnClickListener(this);
				confirmTopicLayout.setOnClickListener(this);
				chatTopicLayout.setOnClickListener(this);
				complementTopicLayout.setOnClickListener(this);
				
				fixedTopicLayout.setVisibility(View.GONE);
				
				break;
			case 1:
				ignoreTopicLayout.setVisibility(View.GONE);
				confirmTopicLayout.setVisibility(View.GONE);
				chatTopicLayout.setVisibility(View.GONE);
				complementTopicLayout.setVisibility(View.GONE);
				
				fixedTopicLayout.setOnClickListener(this);
				fixedTopicLayout.setVisibility(View.VISIBLE);
				break;
			case 6:
				ignoreTopicLayout.setVisibility(View.VISIBLE);
				confirmTopicLayout.setVisibility(View.VISIBLE);
				chatTopicLayout.setVisibility(View.VISIBLE);
				complementTopicLayout.setVisibility(View.GONE);
				
				ignoreTopicLayout.setOnClickListener(this);
				confirmTopicLayout.setOnClickListener(this);
				chatTopicLayout.setOnClickListener(this);
				
				fixedTopicLayout.setVisibility(View.GONE);
				break;
			default:
				ignoreTopicLayout.setVisibility(View.GONE);
				confirmTopicLayout.setVisibility(View.GONE);
				chatTopicLayout.setVisibility(View.GONE);
				complementTopicLayout.setVisibility(View.GONE);
				
				fixedTopicLayout.setVisibility(View.GONE);
				break;
			}
	        
	        // The tag row is clickable whatever the status is.
	        adminTagLayout.setOnClickListener(this);
	        
	        // Tag names are joined with the '、' separator. With tags A and B the builder holds
	        // 'A、B、', and the substring drops the single trailing separator to give 'A、B'. With no
	        // tags the summary line is hidden.
	        if(this.pTopic.getTags().size() > 0){
	            StringBuilder tagsStr = new StringBuilder();
	            for(PGroupTag tag : this.pTopic.getTags()){
	                tagsStr.append(tag.getName() + "、");
	            }
	            selectedTagList.setVisibility(View.VISIBLE);
	            selectedTagList.setText(tagsStr.substring(0, tagsStr.length() - 1));//去除最后面的"、"
	        } else {
	            selectedTagList.setVisibility(View.GONE);
	        }
		}  
        // Centred on the activity's decor view with no offset, on every call including repeat
        // shows.
        confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    
    
    @Override
    public void onClick(View v) {
        // Each action posts its event before the analytics call. The helpers dismiss the window
        // themselves; the tag row is the exception and dismisses here.
        switch(v.getId()){
        case R.id.root_layout:
            confirmWindow.dismiss();
            break;
        case R.id.confirm_topic_layout:
            this.confirmTopic();
            MobclickAgent.onEvent(this.context, "admin_confirm");
            break;
        case R.id.ignore_topic_layout:
            this.ignoreTopic();
            MobclickAgent.onEvent(this.context, "admin_ignore");
            break;
        case R.id.complement_topic_layout:
            this.complementTopic();
            MobclickAgent.onEvent(this.context, "admin_complement");
            break;
        case R.id.chat_topic_layout:
            this.chatTopic();
            MobclickAgent.onEvent(this.context, "admin_chat");
            break;
        case R.id.fixed_topic_layout:
            this.fixedTopic();
            MobclickAgent.onEvent(this.context, "admin_fixed");
            break;
        case R.id.admin_tag_layout:
        	// Posts the whole topic object rather than just its id.
        	this.currEventManager.post(new StartTopicTagActivityEvent(pTopic));
        	MobclickAgent.onEvent(this.context, "admin_tag");
        	confirmWindow.dismiss();
            break;
        }
    }
    
    /**
     * The five helpers differ only in the code they post: ignore 3, chat 5, confirm 1, complement
     * 6, fixed 4. Each one dismisses the window after posting.
     */
    private void ignoreTopic(){
    	this.currEventManager.post(new HandleTopicEvent(pTopic.getId(), 3));
    	confirmWindow.dismiss();
    }
    
    private void chatTopic(){
    	this.currEventManager.post(new HandleTopicEvent(pTopic.getId(), 5));
        confirmWindow.dismiss();
    }
    
    private void confirmTopic(){
    	this.currEventManager.post(new HandleTopicEvent(pTopic.getId(), 1));
    	confirmWindow.dismiss();
    }
    
    private void complementTopic(){
    	this.currEventManager.post(new HandleTopicEvent(pTopic.getId(), 6));
    	confirmWindow.dismiss();
    }
    
    private void fixedTopic(){
    	this.currEventManager.post(new HandleTopicEvent(pTopic.getId(), 4));
    	confirmWindow.dismiss();
    }
}
