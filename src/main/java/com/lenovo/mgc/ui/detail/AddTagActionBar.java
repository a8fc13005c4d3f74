/*
 * Supplies the title bar for the add-tag screen. It inflates a layout with a submit button.
 * Tapping that button asks the hosting AddTagActivity's content fragment to submit the chosen
 * tags.
 */
package com.lenovo.mgc.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;

/**
 * 添加标签页的标题栏
 * 
 */
public class AddTagActionBar extends BaseActionBar implements View.OnClickListener {

	private View submit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_actionbar_tag, null);
		submit = view.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		// Nothing happens if the bar is detached, is hosted by another activity, or the content
		// fragment has not been created yet.
		if (activity != null && activity instanceof AddTagActivity){
			AddTagContent content = ((AddTagActivity)activity).getContent();
			if (content != null){
				content.submitTags();
			}
		}
	}
}
