/*
 * Shows the users following a topic. The list arrives as JSON in the follow_topic_users extra, is
 * parsed into data items, and is handed to a FollowTopicUsersFragment set as the screen's content.
 * The count title is set only when parsing succeeds.
 */
package com.lenovo.mgc.ui.detail;

import android.os.Bundle;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

import java.util.List;

public class FollowTopicUsersActivity extends MgcFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String usersContent = getIntent().getStringExtra("follow_topic_users");
		List<IData> users = null;
		try {
			// A parse error is swallowed and users stays null, so the fragment receives null and
			// shows no rows.
			users = DataHelper.fromDataList(usersContent);
		} catch (DataDeserializeException e) {
		}
		
		BaseActionBar actionBar = new BaseActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		if(users != null){
    		 // The user count is passed to the many_user_follow string as text.
    		 String manyUserFollow = getString(R.string.many_user_follow, users.size() + "");
    		 actionBar.setActionBarTitle(manyUserFollow);
    	}
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		
		FollowTopicUsersFragment fragment = new FollowTopicUsersFragment();
		fragment.setFollowUsers(users);
		setMgcContent(fragment);
		updateFragment();

	}
	
}
