/*
 * Binds a UserCardRawData to a search result row: the avatar, nickname, level badge and follow
 * button. onCreate must run first to look up the views. updateView stores the data, and refresh
 * redraws the row from it. followSetting chooses the button's look from the follow status and
 * clears any loading state.
 */
package com.lenovo.mgc.ui.search;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchUserViewHolder extends ViewHolder{
	public TextView nickName;
	public ImageView avatar;
	public ImageView level;
	public ImageView followImg;
	public TextView followText;
	public LinearLayout followLayout;
	public LinearLayout followSetLayout;
	public View progressFollow;
	public View progressFollower;
	/**
	 * Holds the data bound last. SearchUserListener reads the user from here when a click happens.
	 */
	public UserCardRawData rawData;

	@Override
	public void onCreate(View v) {
		nickName = (TextView) v.findViewById(R.id.nickname);
		avatar = (ImageView) v.findViewById(R.id.avatar);
		level = (ImageView) v.findViewById(R.id.level);
		followLayout = (LinearLayout) v.findViewById(R.id.followLayout);
		followSetLayout = (LinearLayout) v.findViewById(R.id.followSetLayout);
		followImg = (ImageView) v.findViewById(R.id.followImg);
		followText = (TextView) v.findViewById(R.id.followText);
		progressFollow = v.findViewById(R.id.progress_follow);
		progressFollower = v.findViewById(R.id.progress_follower);
	}

	@Override
	public void updateView(RawData rawData) {
		// Data of another type is logged and ignored, so the row keeps showing its earlier data.
		if (!(rawData instanceof UserCardRawData)) {
			Logger.getLogger(getContext()).e(
					"MyPersonalCenterViewHolder::update rawData type doesnt match "
							+ rawData);
			return;
		}
		this.rawData = (UserCardRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PUser pUserInfo = rawData.getUser();
			long fUserId = pUserInfo.getUserId();
			avatar.setVisibility(View.VISIBLE);
			// The user's own card hides the follow button with INVISIBLE, so the layout keeps its
			// space.
			if(fUserId == LegcContextProxy.getLegcContext(getContext()).getLoginUserId()){
				followSetLayout.setVisibility(View.INVISIBLE);
			}else{
				followSetLayout.setVisibility(View.VISIBLE);
			}
			// With no avatar, the image view keeps whatever image it already shows.
			if (pUserInfo.getAvatar() != null) {
				String avatarUrl = LegcContextProxy.getLegcContext(getContext())
						.getImageUrl(pUserInfo.getAvatar().getFileName(), true);
				ImageLoader.getInstance().displayImage(avatarUrl,avatar, DisplayOptionHelper.getRoundedOption());
			}
			nickName.setText(pUserInfo.getNickname());
			Log.i("followUser.getNickname():" + pUserInfo.getNickname());

			int levelResId = UserLevel.getLevelResourceId(pUserInfo.getLevel());
			// -1 means the level has no badge, and then the previous badge image stays.
			if(levelResId != -1)
				level.setImageResource(levelResId);
			
			followSetting(pUserInfo);
		}
	}
	
	private void followSetting(PUser pUserInfo) {
		Resources resource = getContext().getResources();
		ColorStateList csl = (ColorStateList) resource.getColorStateList(R.color.white);
		ColorStateList cs2 = (ColorStateList) resource.getColorStateList(R.color.nickname_male);
		// Statuses 2 and 1 both show the unfollow text on an outlined background and differ only
		// in the icon. Any other value, 0 included, shows the blue follow button.
		if (pUserInfo.getFollowStatus() == 2) {
			followImg.setImageResource(R.drawable.icon_personal_follow_each);
			followSetLayout.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
			followText.setTextColor(cs2);
			followText.setText(getContext().getResources().getString(R.string.unfollow));
		} else if (pUserInfo.getFollowStatus() == 1) {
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
		// Hides both progress indicators, so a redraw after a follow request ends the loading
		// state.
		progressFollow.setVisibility(View.GONE);
		progressFollower.setVisibility(View.GONE);
		followImg.setVisibility(View.VISIBLE);
		followText.setVisibility(View.VISIBLE);
	}

}
