/*
 * Hosts the publish/comment screen. It reads the MessageExtra from the intent, titles a
 * PublishActionBar according to the submit URL, and passes the same MessageExtra to a new
 * PublishFragment as its argument. Both the action bar's back button and the hardware back key go
 * through onCallBack, which hides the fragment's keyboard and then finishes.
 */
package com.lenovo.mgc.ui.publish;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 发布/评论使用的Activity。 需要传一个MessageExtra到intent的extra中，extra的key为 PUBLISH_EXTRA_KEY
 * 
 * @see com.lenovo.mgc.ui.publish.PublishActivity#PUBLISH_EXTRA_KEY
 * @see com.lenovo.mgc.ui.publish.MessageExtra
 * 
 */
public class PublishActivity extends MgcFragmentActivity{

	public static final String PUBLISH_EXTRA_KEY = "messageExtra";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublishActionBar actionBar = new PublishActionBar();
		actionBar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {

			@Override
			public void onBackClick() {
				onCallBack();
			}
		});
		// This extra is required; if it is missing this returns null and the next line fails.
		MessageExtra messageExtra = getIntent().getParcelableExtra(
				PUBLISH_EXTRA_KEY);
		// The comment submit URL selects the comment title; every other URL, including an empty
		// one, gets the send-topic title.
		if ("/legc3/comment/submitComment".equals(messageExtra.getSubmitUrl())) {
			actionBar.setActionBarTitle(getString(R.string.comment));
		} else {
			actionBar.setActionBarTitle(getString(R.string.send_topic));
		}

		PublishFragment publishFragment = new PublishFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(PUBLISH_EXTRA_KEY, messageExtra);
		publishFragment.setArguments(bundle);

		// 设置 actionbar和 fragment
		setMgcActionBar(actionBar);
		setMgcContent(publishFragment);

	}
	

	private void onCallBack() {
		 // Looks the fragment up by the tag "content", the same tag the action bar uses.
		 PublishFragment fragment = (PublishFragment)
		          getSupportFragmentManager().findFragmentByTag("content");
		 fragment.onCallBack();
		 finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = false;
		switch (keyCode) {
		// Back is always consumed here, so the activity finishes only through onCallBack; all
		// other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			onCallBack();
			intercepted = true;
			break;
		default:
			intercepted = super.onKeyDown(keyCode, event);

		}
		return intercepted;
	}

}
