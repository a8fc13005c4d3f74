/*
 * Editor action bar whose submit button resets the saved PICTURES_COUNT value to 0 and asks the
 * current EditorContent to start submitting. onCreateView inflates the layout, and
 * onActivityCreated attaches the click handler once that view exists.
 */
package com.lenovo.mgc.ui.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;

public class SubmitActionBar extends BaseActionBar {
	private View vSubmit;

	/**
	 * Only the submit id triggers any action; clicks from other ids fall through and do nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception, including a ClassCastException when the host is not an
			// EditorActivity, is logged and swallowed, so a click cannot crash the screen.
			try {
				switch (v.getId()) {
				case R.id.submit:
					// The count is reset before the host checks, so it is reset even when no
					// submit starts.
					GuideFlagUtils.SaveData(getActivity(), "PICTURES_COUNT", 0);
					EditorActivity editorActivity = (EditorActivity) getActivity();
					if (editorActivity != null) {
						Fragment contentFragment = editorActivity
								.getMgcContent();
						// Submitting starts only when the host's content fragment is an
						// EditorContent; otherwise the click has no further effect.
						if (contentFragment != null
								&& contentFragment instanceof EditorContent) {
							EditorContent editorContent = (EditorContent) contentFragment;
							editorContent.submitStartEvent();
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogHelper.e("SubmitActionBar error print currEventManager:"
						+ e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.mgc_editor_actionbar, null);
		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View content = getView();
		// getView is not null here because onCreateView returned the inflated layout.
		vSubmit = findViewById(content, R.id.submit);
		vSubmit.setOnClickListener(clickListener);

	}

}
