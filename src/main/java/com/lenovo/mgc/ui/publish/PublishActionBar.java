/*
 * Action bar for the publish screen: it inflates its layout and, once the activity exists, sends
 * taps on the submit view to the PublishFragment registered under the tag "content" by calling its
 * onSubmit.
 */
package com.lenovo.mgc.ui.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;

/**
 * 发布/评论使用的actionBar
 */
public class PublishActionBar extends BaseActionBar implements View.OnClickListener {

	private View vSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mgc_editor_actionbar, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		vSubmit = findViewById(view, R.id.submit);
		vSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cast fails at runtime if the fragment found under this tag is not a PublishFragment.
		PublishFragment fragment = (PublishFragment) getFragmentManager()
				.findFragmentByTag("content");
		fragment.onSubmit();
	}

}
