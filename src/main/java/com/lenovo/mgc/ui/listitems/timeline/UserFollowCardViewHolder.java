/*
 * Shows a follow event on a card: the follower's nickname, the followed user's nickname, rounded
 * avatar and level badge, and the event date. updateView type-checks the data, stores it and calls
 * refresh. Tapping the followed user's nickname or avatar opens that user's personal center.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserFollowCardViewHolder extends ViewHolder implements
		View.OnClickListener {
	private View vRoot;
	private TextView vOwnerNickname;
	private TextView vTargetNickname;
	private ImageView vTargetAvatar;
	private ImageView vTargetLevel;
	private TextView vDate;
	private ImageView vFollowStatusIcon;
	private View btnFollow;

	/**
	 * Null until a successful updateView; refresh and onClick both skip their work while it is
	 * null.
	 */
	private UserFollowCardRawData rawData;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.root);

		vOwnerNickname = (TextView) v.findViewById(R.id.owner_nickname);
		vTargetNickname = (TextView) v.findViewById(R.id.target_nickname);
		vTargetAvatar = (ImageView) v.findViewById(R.id.target_avatar);
		vTargetLevel = (ImageView) v.findViewById(R.id.target_level);

		vDate = (TextView) v.findViewById(R.id.date);
		vFollowStatusIcon = (ImageView) v.findViewById(R.id.icon_follow_status);
		btnFollow = v.findViewById(R.id.btn_follow);

		vTargetNickname.setOnClickListener(this);
		// Both target views share this listener, and onClick tells them apart by view id.
		vTargetAvatar.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		// A mismatched type is logged and ignored, keeping the current data and views.
		if (!(rawData instanceof UserFollowCardRawData)) {
			Logger.getLogger(getContext()).e(
					"UserFollowCardViewHolder::update rawData type doesnt match "
							+ rawData);
			return;
		}
		this.rawData = (UserFollowCardRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PUserFollowInfo userFollowInfo = rawData.getUserFollowInfo();

			// getUser fills the owner name, while getFollowUser supplies the target name, avatar
			// and badge below.
			String nickname = userFollowInfo.getUser().getNickname();
			vOwnerNickname.setText(nickname.trim());

			String targetNickname = userFollowInfo.getFollowUser()
					.getNickname();
			vTargetNickname.setText(targetNickname.trim());

			String targetAvatarUrl = LegcContextProxy
					.getLegcContext(getContext()).getImageUrl(
							userFollowInfo.getFollowUser().getAvatar()
									.getFileName(), true);
			ImageLoader.getInstance().displayImage(targetAvatarUrl,
					vTargetAvatar, DisplayOptionHelper.getRoundedOption());

			int levelResId = UserLevel.getLevelResourceId(userFollowInfo
					.getFollowUser().getLevel());
			// -1 means the level has no badge resource, so the badge view is left unchanged.
			if (levelResId != -1) {
				vTargetLevel.setImageResource(levelResId);
			}
			vDate.setText(DateUtil.getDateTimeString(userFollowInfo
					.getCreateTime().longValue()));
		}
	}

	@Override
	public void onClick(View v) {
		if (rawData != null) {
			switch (v.getId()) {
			// Falls through, so a tap on either the nickname or the avatar opens the same personal
			// center.
			case R.id.target_nickname:
			case R.id.target_avatar:
				ActivityHelper.startPersonalCenter(getContext(), rawData
						.getUserFollowInfo().getFollowUser().getUserId());
				break;
			}
		}
	}
}
