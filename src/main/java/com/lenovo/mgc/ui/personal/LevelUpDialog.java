/*
 * Shows the level-up message. onCreate reads the "level" extra and wires the close and help
 * buttons. Each onResume sends a GET to the clear-level-up endpoint, fills in the message for the
 * level, and resets the count of app prompt 9 to zero.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.framework.controller.push.PushMessage;
import com.lenovo.mgc.ui.setting.HelpActivity;

import java.util.HashMap;
import java.util.Map;

public class LevelUpDialog extends MgcFragmentActivity implements View.OnClickListener {
	private TextView levelUpContent,changeBackgroundTip;
	private ImageView closeButton, helpButton;
	private String level;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Requested with the empty map below, so the GET carries no parameters.
	 */
	private String protocol = "/hunter/index/clearUserLevelUpMsg";
	private Map<String,String> map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_level_up);
		closeButton = (ImageView) findViewById(R.id.closeButton);
		levelUpContent = (TextView) findViewById(R.id.levelUpTv);
		changeBackgroundTip=(TextView) findViewById(R.id.editBackgroundTip) ;
		helpButton = (ImageView) this.findViewById(R.id.helpButton);
		closeButton.setOnClickListener(this);
		level = getIntent().getStringExtra("level");
		helpButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new client is made and the request resent on every resume, not once per launch.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this, null);
		asyncHttpClient.get(protocol, map, false);
		// Levels "1" to "5" each put a different fixed tier label into the levelUpContent format;
		// only level "2" shows the background-change tip. Any other non-empty value leaves
		// levelContent null, and an empty or missing level skips the text entirely.
		if (!TextUtils.isEmpty(level)) {
			String levelContent = null;
			if (level.equals("1")) {
				levelContent = getResources().getString(R.string.levelUpContent, "红钻");
				changeBackgroundTip.setVisibility(View.GONE);
			} else if (level.equals("2")) {
				levelContent = getResources().getString(R.string.levelUpContent, "黄钻");
				changeBackgroundTip.setVisibility(View.VISIBLE);
			}else if(level.equals("3")){
				levelContent = getResources().getString(R.string.levelUpContent, "绿钻");
				changeBackgroundTip.setVisibility(View.GONE);
			}else if(level.equals("4")){
				levelContent = getResources().getString(R.string.levelUpContent, "蓝钻");
				changeBackgroundTip.setVisibility(View.GONE);
			}else if(level.equals("5")){
				levelContent = getResources().getString(R.string.levelUpContent, "紫钻");
				changeBackgroundTip.setVisibility(View.GONE);
			}
			levelUpContent.setText(levelContent);
		}
		
		MgcApplication mgcApplication = MgcApplication.getInstance();
		// Fetches the prompt stored under key 9; if one exists, its count is set to 0 and written
		// back to the application.
		PushMessage pushMessage = mgcApplication.getMsgPrompt(9);
    	if (pushMessage != null) {
    		pushMessage.setMsgNum(0L);
    		mgcApplication.setMsgPrompt(pushMessage);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {
			finish();
		}else if (v.getId() == R.id.helpButton) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			// The help screen replaces this dialog rather than stacking on it, so returning from
			// help does not show the level-up message again.
			finish();
		}
	}
}
