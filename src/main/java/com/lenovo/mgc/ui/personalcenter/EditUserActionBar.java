/*
 * Action bar for the edit-user screen with back and save buttons sharing one click listener. It
 * takes the event manager from its host EditUserInfoActivity on first need. Back finishes the
 * activity with result code 501 and a parentRefresh extra of "false". Save posts a
 * SubmitStartEvent aimed at EditUserInfoContent, leaving the actual save to listeners on the
 * shared event manager.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.SubmitStartEvent;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;

import roboguice.inject.InjectView;

public class EditUserActionBar extends LeActionBar {
	@InjectView(R.id.back_text) private TextView backText;
	@InjectView(R.id.submit_text) private TextView submitText;
	@InjectView(R.id.back) private View vBack;
    @InjectView(R.id.submit) private View vSubmit;
	
    /**
     * Not owned here: it is the host activity's manager, fetched lazily by initCurrEventManager.
     */
    private CurrEventManager currEventManager;
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Called before the switch so the submit branch never posts to a null manager, even
			// when a click comes before onResume.
			initCurrEventManager();
			switch (id) {
			case R.id.back:
			      Intent intent = new Intent();
			      intent.putExtra("parentRefresh", "false");
			      // The caller gets result code 501 with parentRefresh set to the string "false",
			      // not a boolean extra.
			      getActivity().setResult(501, intent);
			      getActivity().finish();
				break;
			case R.id.submit:
				// The event names EditUserInfoContent as its target class, so the submit is meant
				// for that content and not for other subscribers.
				currEventManager.post(new SubmitStartEvent(EditUserInfoContent.class));
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		initCurrEventManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.actionbar_submit, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		vBack.setOnClickListener(clickListener);
		vSubmit.setOnClickListener(clickListener);
		String textSave = getResources().getString(R.string.text_save);
		submitText.setText(textSave);
	}
	
	private void initCurrEventManager(){
		if(currEventManager == null){
			// The cast requires the host activity to be EditUserInfoActivity; any other host makes
			// it throw ClassCastException.
			EditUserInfoActivity editorActivity = (EditUserInfoActivity) this.getActivity();
			currEventManager = editorActivity.getCurrEventManager();
		}
	}
}
