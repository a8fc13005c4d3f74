/*
 * Shows one PUser in a member list: avatar, nickname and level icon; tapping the row opens that
 * user's profile. updateView logs a warning for any other data type and leaves the views
 * unchanged; otherwise it stores the user and initData fills the views.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class ResourceThankMemberViewHolder extends ViewHolder implements OnClickListener {

	
	private PUser user;
	private RelativeLayout root ;
	private ImageView avatar;
	private TextView userName;
	private ImageView level ;
	@Override
	public void onCreate(View view) {
		 root = (RelativeLayout)findViewById(view, R.id.root);
		 avatar = (ImageView)findViewById(view, R.id.avatar);
		 userName = (TextView)findViewById(view, R.id.user_name);
		 level = (ImageView)findViewById(view, R.id.level);
		 root.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		if(!(iData instanceof PUser)){
			LogHelper.w("ResourceThankMemberViewHolder->idata is null");
		}
		else{
			user = (PUser) iData;
			initData();
		}
	}

	
	private void initData(){
		String avatarUrl = MgcContextProxy
				.getLegcContext(context)
				.getImageUrl(user.getAvatar().getFileName(),
						true);
		userName.setText(user.getNickname());
		ImageUtils.displayImage(avatarUrl, avatar);
		int levelResId = UserLevel.getLevelResourceId(user
				.getLevel());
		// The level icon changes only when a resource exists; with -1 the ImageView is left as it
		// was.
		if (levelResId != -1) {
			level.setImageResource(levelResId);
		}
	}

	@Override
	public void onClick(View v) {
		// Uses the user from the last successful bind.
		UIHelper.startPersonalDetailActivity(context, user.getUserId());
	}

}
