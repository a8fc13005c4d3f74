/*
 * Binds one follow-relation row to its views. updateView accepts only CardRelationRawData, keeps
 * it and calls refresh, which draws the avatar, nickname, level icon and follow button from the
 * row's PUserFollowInfo. followSetting sets the follow button's look, hides both spinners and
 * shows the icon and label again, which undoes the pending state that CardRelationListener sets.
 * onCreate must run first because it finds every view and attaches the listeners. Clicking the
 * avatar opens the followed user's personal center.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CardRelationViewHolder extends ViewHolder implements View.OnClickListener{

	 /**
	  * Set only by updateView when the type matches. refresh does nothing while it is null, but
	  * onClick reads it without a check.
	  */
	 public CardRelationRawData rawData;
	 public TextView nickName;
	 public ImageView avatar;
	 public ImageView level;    
	 public LinearLayout followLayout;
	 public LinearLayout followSetLayout;
	 public ImageView followImg;
	 public TextView followText;
	 /**
	  * Spinner shown while a follow request is pending; progressFollower plays the same part for
	  * an unfollow request.
	  */
	 public View progressFollow;
	 public View progressFollower;

	@Override
	public void onCreate(View v) {
		nickName=(TextView) v.findViewById(R.id.nickname);
		avatar=(ImageView) v.findViewById(R.id.avatar);
		level=(ImageView) v.findViewById(R.id.level);
		followLayout=(LinearLayout) v.findViewById(R.id.followLayout);
		followSetLayout=(LinearLayout) v.findViewById(R.id.followSetLayout);
		followImg=(ImageView) v.findViewById(R.id.followImg);
		followText=(TextView) v.findViewById(R.id.followText);
		progressFollow=(View) v.findViewById(R.id.progress_follow);
		progressFollower=(View) v.findViewById(R.id.progress_follower);
		
		
		// followLayout and avatar both report to this holder's onClick, where only the avatar id
		// has an action.
		followLayout.setOnClickListener(this);
		avatar.setOnClickListener(this);
	

	}

	@Override
	public void updateView(RawData rawData) {
		// Any other RawData type is logged and ignored, leaving the earlier binding and the views
		// as they were.
		if(!(rawData instanceof CardRelationRawData)){
			
			Logger.getLogger(getContext()).e("MyPersonalCenterViewHolder::update rawData type doesnt match "+rawData);
			
		}else{
			this.rawData = (CardRelationRawData) rawData;
			refresh();
		}

	}

	@Override
	public void refresh() {
		
		if(rawData!=null){
			PUserFollowInfo pUserInfo=rawData.getpUserFollowInfo();
			long fUserId=pUserInfo.getFollowUser().getUserId();
			avatar.setVisibility(View.VISIBLE);
			followSetLayout.setVisibility(View.VISIBLE);
			
			// On the logged-in user's own row the follow button is hidden but keeps its space,
			// since INVISIBLE still takes part in layout.
			if(fUserId==LegcContextProxy.getLegcContext(getContext()).getLoginUserId()){			
			followSetLayout.setVisibility(View.INVISIBLE);
			}
			
			
			PUser followUser=pUserInfo.getFollowUser();
			
			if(followUser.getAvatar() != null) {
				String avatarUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(followUser.getAvatar().getFileName(), true);
				ImageLoader.getInstance().displayImage(avatarUrl, avatar, DisplayOptionHelper.getRoundedOption());
			} else {
				// With no avatar, any pending load for this ImageView is cancelled before the
				// image is cleared, so an image requested for an earlier row cannot arrive later.
				ImageLoader.getInstance().cancelDisplayTask(avatar);
				avatar.setImageDrawable(null);
			}
			
			nickName.setText(followUser.getNickname());
			Log.i("followUser.getNickname():"+followUser.getNickname());
			
			int resId = UserLevel.getLevelResourceId(followUser.getLevel());
			// -1 means there is no icon for this level, and the level image is then left
			// unchanged.
			if(resId != -1) {
				level.setImageResource(resId);
			}
			
			
			followSetting(pUserInfo);
		}
		
	
	}

	private void followSetting(PUserFollowInfo pUserInfo) {
		ColorStateList csl=null;
		ColorStateList cs2=null;
		Resources resource=getContext().getResources();
		csl=resource.getColorStateList(R.color.white);
		cs2=resource.getColorStateList(R.color.nickname_male);
		// Mutual follow is tested first, so a row that is both mutual and following gets the
		// follow-each icon. Both following states show the unfollow label on a stroked white
		// button; otherwise the row gets a blue follow button with white text.
		if (pUserInfo.isMutualFollow()) {
			followImg.setImageResource(R.drawable.icon_personal_follow_each);
			followSetLayout.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
			followText.setTextColor(cs2);
			followText.setText(getContext().getResources().getString(R.string.unfollow));
		} else if (pUserInfo.isFollow()) {			
			followImg.setImageResource(R.drawable.icon_personal_following);
			followSetLayout.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
			followText.setTextColor(cs2);
			followText.setText(getContext().getResources().getString(R.string.unfollow));
		} else {
			followSetLayout.setBackgroundResource(R.drawable.btn_blue);
			followImg.setImageResource(R.drawable.icon_personal_follow);
			followText.setTextColor(csl);
			followText.setText(getContext().getResources().getString(R.string.follow));
		}
		
		progressFollow.setVisibility(View.GONE);
		progressFollower.setVisibility(View.GONE);
		followImg.setVisibility(View.VISIBLE);
		followText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
	int id=v.getId();
	PUserFollowInfo pUserInfo=rawData.getpUserFollowInfo();
	PUser pUser=pUserInfo.getFollowUser();
		
		
		switch (id) {
		
		case R.id.avatar:
			ActivityHelper.startPersonalCenter(getContext(), pUser.getUserId());
			break;

		default:
			break;
		}
		
		
	}

	
	
}
