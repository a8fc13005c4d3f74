/*
 * Hosts the post editor: onCreate installs a submit action bar and an EditorContent fragment, and
 * the bar's title depends on which protocol the intent names. Both the bar's back button and the
 * hardware back key post a SubmitCancleEvent instead of closing the activity directly. The
 * EventManager is created on the first onResume and handed out through getCurrEventManager, and
 * onDestroy clears every object registered on it.
 */
package com.lenovo.mgc.ui.editor3;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.SetFullScreenEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitCancleEvent;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.squareup.otto.Subscribe;

public class EditorActivity extends MgcFragmentActivity {

	private EditorContent contentEditorContent = new EditorContent();
	private EventManager currEventManager;
	
	public static final String EXTRA_KEY_REFID = "refId";
	public static final String EXTRA_KEY_REPLY_TO = "replyTo";
	public static final String EXTRA_KEY_TYPE = "type";
	public static final String EXTRA_KEY_PROTOCOL = "protocol";
	public static final String EXTRA_KEY_REPLY_TO_NICKNAME = "replyToNickname";
	public static final String EXTRA_DRAFT = "draft";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SubmitActionBar submitActionBar = new SubmitActionBar();
		submitActionBar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {

			@Override
			public void onBackClick() {
				GuideFlagUtils.SaveData(EditorActivity.this, "PICTURES_COUNT" , 0);
				currEventManager.post(new SubmitCancleEvent());
			}
		});
		String protocol=getIntent().getStringExtra(EXTRA_KEY_PROTOCOL);
		// Only the comment-submit protocol gets the comment title; any other value, null included,
		// gets the send-topic title.
		if("/legc3/comment/submitComment".equals(protocol)){
			submitActionBar.setActionBarTitle(getString(R.string.comment));
		}else{
			submitActionBar.setActionBarTitle(getString(R.string.send_topic));
		}
		setMgcActionBar(submitActionBar);
		
		setMgcContent(contentEditorContent);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(currEventManager == null){
			currEventManager = new EventManager(this);			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {			
			currEventManager.cleanAllRegisteredObjects();			
		}

	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity does not finish here; whatever handles
		// SubmitCancleEvent decides.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			currEventManager.post(new SubmitCancleEvent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Subscribe
	public void onSetFullScreenEvent(SetFullScreenEvent event){
		setFullScreen(event.isFullScreen());
	}
	
	/**
	 * Returns null until the first onResume has run.
	 */
	public EventManager getCurrEventManager() {
		return currEventManager;
	}

	
}
