package com.lenovo.mgc.ui.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;

public class GroupDetailActionBar extends BaseActionBar implements OnClickListener {

	private ImageView groupDetailShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_group_detail_actionbar, null);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		groupDetailShare = (ImageView) findViewById(view, R.id.group_detail_share);
		groupDetailShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

}
