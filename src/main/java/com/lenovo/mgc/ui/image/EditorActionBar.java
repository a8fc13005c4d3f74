/*
 * Action bar fragment for the image editor that shows back and submit buttons, labels them from
 * string resources and sends taps from both through one listener. Back finishes the host activity.
 * Submit looks for an ImageEditorContent, first as the fragment tagged "content" and then as the
 * host's LeContent, and calls onSubmit on the first one found. If neither lookup finds one, it
 * shows an error toast.
 */
package com.lenovo.mgc.ui.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class EditorActionBar extends LeActionBar {

	@InjectView(R.id.back)
	private View btnBack;

	@InjectView(R.id.back_text)
	private TextView vBackText;

	@InjectView(R.id.submit)
	private View btnSubmit;

	@InjectView(R.id.submit_text)
	private TextView vSubmitText;

	@InjectResource(R.string.edit_image)
	private String strEditImage;

	@InjectResource(R.string.confirm)
	private String strConform;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.actionbar_submit, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after the view has been created, so the injected views and strings can be labelled
		// and wired here.
		vBackText.setText(strEditImage);
		vSubmitText.setText(strConform);

		btnBack.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves both buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				Activity activity = getActivity();
				if (activity != null) {
					activity.finish();
				}
				break;
			case R.id.submit:
				// content fragment registered by tag
				Fragment content = getActivity().getSupportFragmentManager().findFragmentByTag("content");
				// The break sits inside the if, so when the tagged fragment is missing or of
				// another type, control falls through to the host-activity lookup.
				if ((content != null) && (content instanceof ImageEditorContent)) {
					ImageEditorContent imageEditorContent = (ImageEditorContent) content;
					imageEditorContent.onSubmit();
					break;
				}
				// Mc activity
				McBaseActivity mcBaseActivity = (McBaseActivity) getActivity();
				content = mcBaseActivity.getLeContent();
				if ((content != null) && (content instanceof ImageEditorContent)) {
					ImageEditorContent imageEditorContent = (ImageEditorContent) content;
					imageEditorContent.onSubmit();
					break;
				}
				// Reached only when both lookups miss; it then falls into default, which does
				// nothing more.
				Toast.makeText(getActivity(), R.string.curr_error, Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
	};
}
