/*
 * Binds the personal-center header. updateView accepts only PersonalCenterRawData and calls
 * refresh, which writes the following, follower and topic counts, then picks a layout by user
 * type. Another user's page shows the follow button; the viewer's own page shows edit and
 * certification controls, and the level, isItcode and PUserTask decide whether certification and
 * the upgrade entry appear. followCheck sets the follow button from the profile's follow status
 * and clears the spinners. Clicks open other screens or post events through the manager given to
 * setCurrentManager.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.CertificationRequestEvent;
import com.lenovo.mgc.events.personalcenter.StartEditorUserEvent;
import com.lenovo.mgc.events.personalcenter.UpgradeEvent;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.umeng.analytics.MobclickAgent;

public class PersonalCenterViewHolder extends ViewHolder implements View.OnClickListener{
	
	public PersonalCenterRawData rawData;
	public LinearLayout btnFollow;
	public ImageView btnFollowImage;
	public TextView  btnFollowText;
	public ProgressBar progressFollow;
	public ProgressBar progressFollower;
	public LinearLayout mypersonal;
	public LinearLayout edituser;
	public LinearLayout certification;
	public TextView followCoutn;
	public TextView followerCoutn ;
	public TextView topicCoutn ;
	public LinearLayout followInfoLayout;
	public LinearLayout followerInfoLayout;
	public LinearLayout personalTopicLayout;
	private LinearLayout newUserUpgradeLayout;
	public View detailInfo;
	private ImageView ivCer;
	private CurrEventManager currEventManager;

	@Override
	public void onCreate(View v) {
		btnFollow = (LinearLayout) v.findViewById(R.id.btn_follow);
		btnFollowImage =(ImageView) v.findViewById(R.id.btnFollowImage);
		btnFollowText =(TextView) v.findViewById(R.id.btnFollowText);
		progressFollow = (ProgressBar) v.findViewById(R.id.progress_follow);
		progressFollower = (ProgressBar) v.findViewById(R.id.progress_follower);
		mypersonal = (LinearLayout) v.findViewById(R.id.mypersonal);
		edituser = (LinearLayout) v.findViewById(R.id.edituser);
		certification = (LinearLayout) v.findViewById(R.id.certification);
		newUserUpgradeLayout = (LinearLayout) v.findViewById(R.id.new_user_upgrade_layout);
		followCoutn = (TextView) v.findViewById(R.id.follow_coutn);
		followerCoutn = (TextView) v.findViewById(R.id.follower_coutn);
		topicCoutn = (TextView) v.findViewById(R.id.topic_coutn);
		followInfoLayout = (LinearLayout) v.findViewById(R.id.followInfoLayout);
		followerInfoLayout = (LinearLayout) v.findViewById(R.id.followerInfoLayout);
		personalTopicLayout = (LinearLayout) v.findViewById(R.id.personalTopicLayout);
		detailInfo = v.findViewById(R.id.detailInfo);

		
		followInfoLayout.setOnClickListener(this);
		followerInfoLayout.setOnClickListener(this);
		personalTopicLayout.setOnClickListener(this);
		detailInfo.setOnClickListener(this);
		// btnFollow, edituser and certification get their listener later in refresh, depending on
		// whose page it is.
		newUserUpgradeLayout.setOnClickListener(this);
		
		ivCer =(ImageView) v.findViewById(R.id.personal_certification_v);
	}

	@Override
	public void updateView(RawData rawData) {
		if(!(rawData instanceof PersonalCenterRawData)){

			Logger.getLogger(getContext()).e("PersonalCenterViewHolder::update rawData type doesnt match "+rawData);

		}else{
			this.rawData = (PersonalCenterRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if(rawData!=null){
			
			
			PUserProfile profile = rawData.getUserProfile();
			
			// pUserTask may be null; each use below checks it first.
			PUserTask pUserTask=profile.getpUserTask();
			
			// Hidden first on every refresh, so the upgrade entry appears only when this pass
			// meets its conditions.
			newUserUpgradeLayout.setVisibility(View.GONE);
			
			int followCount = profile.getFollowingCount();
			int followerCount = profile.getFollowerCount();
			int topicCount = profile.getTopicCount();
			followCoutn.setText(""+followCount);
			followerCoutn.setText(""+followerCount);
			topicCoutn.setText(""+topicCount);
			
			PUser pUser= profile.getUser();
			
			// Only OTHER_PERSONAL gets the follow button and its listener; every other user type
			// takes the own-profile branch.
			if(rawData.getUserType() == PersonalCenterRawData.OTHER_PERSONAL){
				btnFollow.setOnClickListener(this);
				mypersonal.setVisibility(View.GONE);
				btnFollow.setVisibility(View.VISIBLE);
				
			}else{
				
				// The itcode test comes first and wins over the level checks, so an itcode user
				// with level normal sees certification with the va icon but never the upgrade
				// entry. "official".equals also copes with a null level, and any level other than
				// null or normal leaves certification hidden.
				if(rawData.isItcode() && !"official".equals(pUser.getLevel()))
				{
					certification.setVisibility(View.VISIBLE);
					ivCer.setImageResource(R.drawable.icon_personal_va);
				}else
				if(pUser.getLevel() == null || pUser.getLevel().equals("normal")){
						
				// For a null or normal level, certification shows when there is no task, or when
				// isSecond is true and totalInfluence is at least 15. For example, isSecond with
				// 14 hides it and with 15 shows it.
				if(pUserTask!=null){
					long totalInfluence=pUserTask.getTotalInfluence();
					if(pUserTask.isSecond() && totalInfluence>=15){
						certification.setVisibility(View.VISIBLE);	
					}else{
						certification.setVisibility(View.GONE);
					}
				}else{
					certification.setVisibility(View.VISIBLE);
				}
				
				if(pUserTask!=null){
					long totalInfluence=pUserTask.getTotalInfluence();
					// The upgrade entry needs task status "3" or "4" and influence of at least 5.
					// For example, status "3" with influence 12 shows it, even though
					// certification stays hidden when isSecond is false.
					if(("3".equals( pUserTask.getTaskStatus()) || "4".equals( pUserTask.getTaskStatus())) && totalInfluence>=5){
						newUserUpgradeLayout.setVisibility(View.VISIBLE);
					}
				}
				
				}else{
					certification.setVisibility(View.GONE);
				}
				
				
				mypersonal.setVisibility(View.VISIBLE);
				btnFollow.setVisibility(View.GONE);
				edituser.setOnClickListener(this);
				certification.setOnClickListener(this);
			}
			// Runs for both page types, so the own page also sets the look of its hidden follow
			// button.
			int followStatusCheck = profile.getFollowStatus();
			followCheck(followStatusCheck);
		}
	}
	
	private void followCheck(int followStatusCheck)
	{
		
		Resources resources = getContext().getResources();
		ColorStateList csl= resources.getColorStateList(R.color.white);
		// FOLLOW (1) or FRIEND (3) means the viewer already follows: an unfollow label on a
		// stroked white button, with the following icon for FOLLOW and the follow-each icon for
		// FRIEND. Any other status, such as FOLLOWER (5), gives the blue follow button.
		if((followStatusCheck == PersonalCenterViewHolderHelp.FOLLOW) 
			|| (followStatusCheck == PersonalCenterViewHolderHelp.FRIEND))
		{
			if(followStatusCheck == PersonalCenterViewHolderHelp.FOLLOW)
			{
				btnFollowImage.setImageResource(R.drawable.icon_personal_following);
			}else
			{
				btnFollowImage.setImageResource(R.drawable.icon_personal_follow_each);
			}
			
			btnFollow.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
			ColorStateList cs2 = resources.getColorStateList(R.color.nickname_male);
			btnFollowText.setTextColor(cs2);
			btnFollowText.setText(resources.getString(R.string.unfollow));
		}else
		{
			btnFollow.setBackgroundResource(R.drawable.btn_blue);
			btnFollowText.setTextColor(csl);
			btnFollowImage.setImageResource(R.drawable.icon_personal_follow);
			btnFollowText.setText(resources.getString(R.string.follow));
		}
		// Once the header is refreshed, this undoes the pending state that onClick set.
		btnFollowImage.setVisibility(View.VISIBLE);
		progressFollow.setVisibility(View.GONE);
		progressFollower.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The profile is read before the id is checked, so every click needs a bound holder. Ids
		// not listed below do nothing.
		PUserProfile profile = rawData.getUserProfile();
		long userId = profile.getUser().getUserId();
		switch(v.getId())
		{
			case R.id.btn_follow:
			{
				int followStatusCheck = profile.getFollowStatus();
				// Uses the same FOLLOW/FRIEND test as followCheck, so the request sent matches the
				// button's label.
				if((followStatusCheck == PersonalCenterViewHolderHelp.FOLLOW) 
				|| (followStatusCheck == PersonalCenterViewHolderHelp.FRIEND))
				{
					currEventManager.post(new UserFollowRequestEvent("/legc3/timeline/unUserfollow",userId,UserFollowRequestController.PERSONAL_CENTERS_TATUS));
					// Unfollow shows progressFollower and follow shows progressFollow. The icon
					// stays hidden until followCheck runs again.
					progressFollower.setVisibility(View.VISIBLE);
					progressFollow.setVisibility(View.GONE);
				}else
				{
					currEventManager.post(new UserFollowRequestEvent("/legc3/timeline/userFollow",userId,UserFollowRequestController.PERSONAL_CENTERS_TATUS));
					progressFollower.setVisibility(View.GONE);
					progressFollow.setVisibility(View.VISIBLE);
				}
				btnFollowImage.setVisibility(View.GONE);
				break;
			}
			case R.id.edituser:
			{
				currEventManager.post(new StartEditorUserEvent(profile));
				break;
			}
			case R.id.certification:
			{
				// Posts the request with the row itself and records an analytics event named
				// click_certification.
				currEventManager.post(new CertificationRequestEvent(userId,rawData));
				MobclickAgent.onEvent(getContext(), "click_certification");
				break;
			}
			case R.id.followInfoLayout:
			{
				// The follow and follower entries open the same relation screen and differ only in
				// the list path passed.
				ActivityHelper.startCardRelation(getContext(), userId, "/legc3/timeline/getUserFollow",null);
				break;
			}
			case R.id.followerInfoLayout:
			{
				ActivityHelper.startCardRelation(getContext(), userId, "/legc3/timeline/getUserFollower",null);
				break;
			}
			case R.id.personalTopicLayout:
			{
				ActivityHelper.startPersonalTopic(getContext(), userId);
				break;
			}
			case R.id.detailInfo:
			{
				ActivityHelper.startUserDetailActivity(getContext(),rawData.getUserProfile());
				break;
			}
			
			case R.id.new_user_upgrade_layout:{
				MobclickAgent.onEvent(getContext(), "click_upgraded");
				currEventManager.post(new UpgradeEvent(userId, rawData));
				break;
			}
		}
	}

	/**
	 * Must be called before any click that posts an event, because onClick uses currEventManager
	 * without a null check.
	 */
	public void setCurrentManager(CurrEventManager currEventManager) {
		this.currEventManager=currEventManager;
	}

}
