/*
 * Hosts the announcement or system-notification detail screen. onCreate builds an
 * AnnouncementDetailActionBar whose title depends on the request path in the intent, installs an
 * AnnouncementDetailFragment as content, then calls updateFragment. The action bar later reaches
 * the loaded item through getContent().
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情
 */
public class AnnouncementDetailActivity extends MgcFragmentActivity {

    private View view;
    private AnnouncementDetailFragment detailFragment;
    private String refType;
    public static final Map<String, String> shareImage = new HashMap<String, String>();
    private String filePath;
    private String urlFor3G;

    /**
     * Left empty without calling super, so no instance state is written for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refType = getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);
        AnnouncementDetailActionBar actionBar = new AnnouncementDetailActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        // Only the system-notification path gets its own title; every other path, including a
        // missing one, falls back to the generic detail title.
        if("/hunter/notification/getSysNotifyDetail".equals(refType)){
        	actionBar.setActionBarTitle(getString(R.string.sys_notification_title));
        }else{
        	actionBar.setActionBarTitle(getString(R.string.detail));
        }
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        setMgcActionBar(actionBar);

        detailFragment = new AnnouncementDetailFragment();
        setMgcContent(detailFragment);
        urlFor3G= getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);
        	updateFragment();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 301 are passed on to the fragment registered under the tag
		// "content"; other codes get only the default handling.
		if(requestCode ==301){
			AnnouncementDetailFragment topicDetailFragment = (AnnouncementDetailFragment) getSupportFragmentManager().findFragmentByTag("content");
			if(topicDetailFragment !=null){
				topicDetailFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
    public AnnouncementDetailFragment getContent() {
    	return detailFragment;
    }
}
