/*
 * Hosts the profile editor, with a ProfileEditFragment as content and an action bar whose save
 * button calls SaveListener. Saving posts the fragment's profile as JSON, together with the
 * session id and the avatar file, as a multipart upload. onSuccess deletes the temporary avatar
 * file, returns result code 427 and finishes; onFailure only shows a toast and keeps the screen
 * open.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.MultiFileParams;
import com.lenovo.mgc.context.MgcContextProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileEditActivity extends MgcFragmentActivity implements DefaultMgcAsyncHttpClient.ResponseListener {
	
	private String editProfileProtocol;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private ProfileEditFragment profileEditFragment;
	private String saveSuccess;
	private String saveFail;
	
	/**
	 * Inner class, so it can reach this activity's fragment and HTTP client; it sends nothing when
	 * the fragment returns no profile.
	 */
	public class SaveListener {
	    public void saveClick(){
            PUserHomeProfile profile = profileEditFragment.getUserProfile();
            if(profile!=null){
                File newAvatar = profileEditFragment.getAvatarFile();
                String body = DataHelper.toJson(profile);
                Map<String,String> mapString = new HashMap<String,String>();
                mapString.put("json", body);
                mapString.put("mSessionId",MgcContextProxy.getLegcContext(ProfileEditActivity.this).getSessionId());
                MultiFileParams mulitiParams = new MultiFileParams();
                // The fragment's avatar file goes in the multipart field "image".
                mulitiParams.put("image",newAvatar); 
                asyncHttpClient.post(editProfileProtocol, mapString, mulitiParams, false);
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProfileEditActionBarFragment actionBar = new ProfileEditActionBarFragment();
		saveSuccess = getString(R.string.save_success);
		saveFail = getString(R.string.save_fail);
		actionBar.setListener((new SaveListener()));
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.edit));
		actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
		setMgcActionBar(actionBar);
		profileEditFragment = new ProfileEditFragment();
		// The session id is also part of the endpoint string. onSuccess and onFailure react only
		// to replies whose url equals this full string.
		editProfileProtocol = "/hunter/profile/editUserProfile?mSessionId="+MgcContextProxy.getLegcContext(this).getSessionId();
		setMgcContent(profileEditFragment);
		updateFragment();
		// The client is created last; saveClick needs it, but only runs after a tap.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this, this);
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (editProfileProtocol.equals(url)){
			Context context = ProfileEditActivity.this;
			if(context!=null)
			Toast.makeText(ProfileEditActivity.this, saveSuccess, Toast.LENGTH_SHORT).show();
			File tempAvatar = profileEditFragment.getAvatarFile();
			if(tempAvatar!=null&& tempAvatar.exists()){
			    tempAvatar.delete();
			}
			Intent intent = new Intent();
			// 427 is returned, with an empty intent, only after a successful save.
			setResult(427, intent);
			finish();
		}
			
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
	    if (editProfileProtocol.equals(url)){
            Context context = ProfileEditActivity.this;
            if(context!=null)
                Toast.makeText(ProfileEditActivity.this, saveFail, Toast.LENGTH_SHORT).show();
	    }
		
	}
}
