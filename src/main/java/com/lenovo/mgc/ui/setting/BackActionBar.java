/*
 * Action bar fragment. onCreateView inflates actionbar_back, and RoboGuice fills vBack and
 * backTextView from that view. onActivityCreated then sets the label text and makes vBack finish
 * the host activity.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.inject.InjectView;

/**
 * 只带返回按钮的Action栏，返回文字取自intent的backContentTxt
 */
public class BackActionBar extends LeActionBar {

	@InjectView(R.id.back)
	private View vBack;
	@InjectView(R.id.backTextView)
	private TextView backTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.actionbar_back, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String backContentTxt = getActivity().getIntent().getStringExtra("backContentTxt");
		// A missing or blank extra leaves the label text from the layout in place.
		if (StringUtil.isNotBlank(backContentTxt)) {
			backTextView.setText(backContentTxt);
		}
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This closes whichever activity hosts the bar, with no result set.
				getActivity().finish();
			}
		});
	}
}
