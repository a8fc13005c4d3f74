package com.lenovo.mgc.ui.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.ResponseListener;
import com.lenovo.mgc.dialog.AlertDialog;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupAnnouncementActionBar extends BaseActionBar implements ResponseListener {
	
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_group_announcement_actionbar, null);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		final AlertDialog alertDialog = new AlertDialog(getActivity(), new DialogOnClickListener() {

			@Override
			public void onClickAlertDialog(View view, Object value) {
				MgcApplication.ISUNREADANNOUNCEMENT = false;
 				Map<String, String> supportTopicMap = new HashMap<String, String>();
				asyncHttpClient.get("/hunter/index/clearUserAnnouncementList", supportTopicMap, false);
			}
		});
		this.asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		LinearLayout clearLayout = (LinearLayout) findViewById(view, R.id.clear_layout);
		clearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.show(getString(R.string.clear_all_announcement));
			}
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
 
	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url,
			RequestMode requestMode) {
		if (isAdded()) {
			Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("content");
			if ((fragment != null) && (fragment instanceof GroupAnnouncementFragment)){
				GroupAnnouncementFragment groupAnnouncementFragment = (GroupAnnouncementFragment) fragment;
				groupAnnouncementFragment.clearData();
			}
		}
		
	}
	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		int errorResId = exception.getErrorResId();
		if (isAdded()) {
			String msg;
			if (errorResId != -1) {
				msg = getString(errorResId);
			} else {
				msg = getString(R.string.unknown_code_error);
			}
			UIHelper.toastMessage(getActivity(), msg);
		}
	}
}
