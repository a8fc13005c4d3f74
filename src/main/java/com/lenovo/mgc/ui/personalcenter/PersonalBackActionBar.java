/*
 * Action bar fragment for personal-center screens that shows a back button with an optional
 * caption and, on back, returns the new-user task state to the calling activity before finishing.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.inject.InjectView;

public class PersonalBackActionBar extends LeActionBar {

	private String backContentTxt;
	@InjectView(R.id.backTextView)
	private TextView backTextView;
	@InjectView(R.id.back)
	private View vBack;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.actionbar_back, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A caption already set wins; otherwise it is read from the intent extra backContentTxt,
		// and a blank one leaves the layout default.
		if (StringUtil.isEmpty(backContentTxt)) {
			backContentTxt = getActivity().getIntent().getStringExtra("backContentTxt");
		}
		
		if (StringUtil.isNotBlank(backContentTxt)) {
			backTextView.setText(backContentTxt);
		}
		vBack.setOnClickListener(clickListener);
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			switch (v.getId()) {
				case R.id.back: {
					//判断新手任务成功是否已完成
					Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("content");
					// Only when the fragment tagged content is a PersonalCenterContent is result
					// code 502 set with its newUserTaskUpgrade flag; otherwise the activity just
					// finishes.
					if (fragment != null && fragment instanceof PersonalCenterContent) {
						PersonalCenterContent personalCenterContent = (PersonalCenterContent) fragment;
						boolean flag = personalCenterContent.isNewUserTaskUpgrade();
						Intent intent = new Intent();
						intent.putExtra("newUserTaskUpgrade", flag);
						getActivity().setResult(502, intent);
					}
					getActivity().finish();
					} break;
				default:
					break;
			}
		}
	};

}
