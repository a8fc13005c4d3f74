/*
 * Action bar with a back control and a settings button. After the layout is inflated,
 * onActivityCreated fills the back label from the host intent's "backContentTxt" extra when no
 * label is set, then wires both controls to one click listener. Back finishes the host activity,
 * and settings opens SettingActivity on top of it.
 */
package com.lenovo.mgc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.inject.InjectView;

/**
 * 带返回和系统设置按钮的Action栏
 */
public class BackSettingActionBar extends LeActionBar {

	@InjectView(R.id.btn_setting)
	private ImageView btnSetting;
	@InjectView(R.id.back)
	private View vBack;
	@InjectView(R.id.backTextView)
	private TextView backTextView;
	/**
	 * Back label text. It is read from the intent only while empty, and applied only when not
	 * blank, so a missing extra keeps the layout's own label.
	 */
	private String backContentTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.actionbar_back_setting, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (StringUtil.isEmpty(backContentTxt)) {
			backContentTxt = getActivity().getIntent().getStringExtra("backContentTxt");
		}
		if (StringUtil.isNotBlank(backContentTxt)) {
			backTextView.setText(backContentTxt);
		}
		
		vBack.setOnClickListener(clickListener);
		btnSetting.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Shared by both controls and dispatched on view id, so taps from any other view are ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				getActivity().finish();
				break;
			case R.id.btn_setting:
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				getActivity().startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	

}
