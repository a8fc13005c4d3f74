/*
 * Shows a level-up entry with the user's avatar, trimmed nickname, level badge and time, and opens
 * that user's personal center when the avatar or nickname is tapped. updateView type-checks and
 * stores the row, refresh draws it, and onClick reads the same stored row. Clicks therefore rely
 * on updateView having run first.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LevelUpDetailViewHolder extends ViewHolder implements View.OnClickListener {
	private View vRoot;
	private ImageView vAvatar;
	private TextView vNickname;
	private ImageView vLevel;
	private TextView vDate;

	private LevelUpDetailRawData rawData;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.root);
		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vNickname = (TextView) v.findViewById(R.id.nickname);
		vLevel = (ImageView) v.findViewById(R.id.level);
		vDate = (TextView) v.findViewById(R.id.date);
		vAvatar.setOnClickListener(this);
		vNickname.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		// Mismatched rows are logged using their string form and skipped, and the old data stays
		// bound.
		if (!(rawData instanceof LevelUpDetailRawData)) {
			Logger.getLogger(getContext()).e("LevelUpDetailViewHolder::update rawData type doesnt match " + rawData);
			return;
		}
		this.rawData = (LevelUpDetailRawData) rawData;
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Without a user there is no id to open, so the tap does nothing.
		if (rawData.getLevelUpInfo().getUser() == null) {
			return;
		}
		int vId = v.getId();
		switch (vId) {
		// Only the avatar and nickname have this listener, and both open the same screen.
		case R.id.avatar:
			ActivityHelper.startPersonalCenter(getContext(), rawData.getLevelUpInfo().getUser().getUserId());
			break;
		case R.id.nickname:
			ActivityHelper.startPersonalCenter(getContext(), rawData.getLevelUpInfo().getUser().getUserId());
			break;
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PLevelUpInfo levelUpInfo = rawData.getLevelUpInfo();
			// When the entry has no user, nothing is rebound and the views keep their earlier
			// contents.
			if (levelUpInfo.getUser() != null) {
				String avatarUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
						levelUpInfo.getUser().getAvatar().getFileName(), true);

				ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,
						DisplayOptionHelper.getRoundedOption());
				String nickname = levelUpInfo.getUser().getNickname();
				vNickname.setText(nickname.trim());
				// The level is turned into a String before the lookup. A result of -1 means there
				// is no badge, and the previous image is left in place.
				String userLevel1 = rawData.getLevelUpInfo().getLevel() + "";
				int levelResId = UserLevel.getLevelResourceId(userLevel1);
				if (levelResId != -1) {
					vLevel.setImageResource(levelResId);
				}
				vDate.setText(DateUtil.getDateTimeString(levelUpInfo.getCreateTime()));
			}
		}
	}
}
