/*
 * List row holder with no bound data views that opens PersonalCenterActivity for the logged-in
 * user when tapped. updateView still checks and stores a NewUserTaskRawData, but refresh does
 * nothing, so the row's look comes only from its layout.
 */
package com.lenovo.mgc.ui.newusertask.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.personalcenter.PersonalCenterActivity;
import com.lenovo.mgc.utils.UserInfoUtil;

public class UserTaskCertificationSecondViewHolder extends ViewHolder implements OnClickListener{
	private View root;
	
	private NewUserTaskRawData rawData;
	
	@Override
	public void onCreate(View v) {
		root = v.findViewById(R.id.root);
		root.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		if(!(rawData instanceof NewUserTaskRawData)){
			Logger.getLogger(getContext()).e("NewUserTaskRequestViewHolder::update rawData type doesnt match " + rawData);
		}else{
			this.rawData = (NewUserTaskRawData)rawData;
			refresh();
		}
		
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.root:
			if(getContext() instanceof Activity){
				Activity activity = (Activity)getContext();
				Intent intent = new Intent(activity, PersonalCenterActivity.class);
				// The login user id comes from the app context and is put into the intent through
				// UserInfoUtil before launch.
				Long userId = LegcContextProxy.getLegcContext(getContext()).getLoginUserId();
				UserInfoUtil.setUserIdToExtar(intent, userId);
				// Request code 502 identifies this launch to the hosting activity; nothing starts
				// when the context is not an Activity.
				activity.startActivityForResult(intent,502);
			}
			break;

		default:
			break;
		}
	}
	

}
