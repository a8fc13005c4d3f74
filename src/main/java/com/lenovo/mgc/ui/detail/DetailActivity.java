/*
 * Hosts the generic detail screen with a DetailActionBar and a DetailFragment. It sends both the
 * action-bar back button and the system back key down one exit path. When the loaded item is a
 * topic, that path returns the topic's list position and current status to the caller.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class DetailActivity extends MgcFragmentActivity implements BaseActionBar.BackOnClickListener{

    private View view;
    private DetailFragment detailFragment;
    public static final Map<String, String> shareImage = new HashMap<String, String>();
    private String filePath;
    private String urlFor3G;
    /**
     * Kept so onBackClick can read the topic position parsed by the action bar.
     */
    private  DetailActionBar actionBar;
    private int position = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = new DetailActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        // Makes the action-bar back button end in onBackClick.
        actionBar.setBackOnClickListener(this);
        actionBar.setActionBarTitle(getString(R.string.detail));
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        setMgcActionBar(actionBar);

        detailFragment = new DetailFragment();
        setMgcContent(detailFragment);
        urlFor3G= getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);
        	updateFragment();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 301 results are forwarded to the fragment tagged "content".
		if(requestCode ==301){
			DetailFragment topicDetailFragment = (DetailFragment) getSupportFragmentManager().findFragmentByTag("content");
			if(topicDetailFragment !=null){
				topicDetailFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
    public DetailFragment getContent() {
    	return detailFragment;
    }
    public DetailActionBar getDetailActionBar(){
        return actionBar;
    }


    @Override
    public void onBackClick() {
        // Result code 417, carrying position and status, is set only for topic data. For other
        // data, or none yet, the activity finishes without setting a result.
        if(detailFragment.getIData() instanceof PTopic){
            Intent intent = new Intent();
            intent.putExtra(ConstantUtils.POSITION, actionBar.getTopicPosition());
            intent.putExtra(ConstantUtils.TOPIC_STATUS, ((PTopic) detailFragment.getIData()).getStatus());
            setResult(417,intent);
        }
        finish();

    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }
}
