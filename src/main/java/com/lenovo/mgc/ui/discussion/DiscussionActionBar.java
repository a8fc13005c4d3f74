/*
 * Action bar for the discussion screen. It inflates its layout, and once the activity exists it
 * makes the add-group button open the contact picker.
 */
package com.lenovo.mgc.ui.discussion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.ui.chat.GroupPickContactsActivity;

public class DiscussionActionBar extends BaseActionBar{
	private View addGroup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mgc_discussion_actionbar, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View mView = getView();
		addGroup = findViewById(mView, R.id.add_group);
		addGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The picker is started from the host activity with request code 0, so its result
				 // arrives in that activity's onActivityResult, not in this fragment.
				 getActivity().startActivityForResult(new Intent(getActivity(),GroupPickContactsActivity.class), 0);
			}
		});
		
	}
}
