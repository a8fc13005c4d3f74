/*
 * Shows a PResThanksedInfo entry: the user's avatar, trimmed nickname and level badge, plus the
 * entry's icon, title and time. Tapping the avatar or nickname opens that user's personal center.
 * updateView type-checks and stores the row, then calls refresh. refresh and onClick both read the
 * stored row without a null check, so updateView must run before either.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ResThankDetailCardViewHolder extends ViewHolder implements View.OnClickListener {

	private View vRoot;
	private TextView vNickname;
	private ImageView vLevel;
	private ImageView vAvatar;
	private ImageView vLogo;
	private TextView vTitle;
	private TextView vDate;

	private ResThankDetailCardRawData rawData;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.root);
		vNickname = (TextView) v.findViewById(R.id.nickname);
		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vLevel = (ImageView) v.findViewById(R.id.level);
		vLogo = (ImageView) v.findViewById(R.id.logo);
		// The title text goes into the view whose id is description.
		vTitle = (TextView) v.findViewById(R.id.description);
		vDate = (TextView) v.findViewById(R.id.date);
		vNickname.setOnClickListener(this);
		vAvatar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PResThanksedInfo resThanksedInfo = rawData.getResThanksedInfo();
		// A missing info or user turns the tap into a no-op, so getUserId is never called on null.
		if (resThanksedInfo == null || resThanksedInfo.getUser() == null) {
			return;
		}
		int vId = v.getId();
		switch (vId) {
		// Avatar and nickname taps both open the same user's personal center.
		case R.id.avatar:
			ActivityHelper.startPersonalCenter(getContext(), rawData.getResThanksedInfo().getUser().getUserId());
			break;
		case R.id.nickname:
			ActivityHelper.startPersonalCenter(getContext(), rawData.getResThanksedInfo().getUser().getUserId());
			break;
		}
	}
	@Override
	public void updateView(RawData rawData) {
		// Wrong row types are logged and skipped, so the card keeps its earlier contents.
		if (!(rawData instanceof ResThankDetailCardRawData)) {
			Logger.getLogger(getContext()).e(
					"ResThankDetailCardViewHolder::update rawData type doesnt match "
							+ rawData);
			return;
		}
		this.rawData = (ResThankDetailCardRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		PResThanksedInfo resThanksedInfo = rawData.getResThanksedInfo();
		// Views are redrawn only when both info and user exist. The nickname, avatar and icon are
		// then dereferenced without checks.
		if (resThanksedInfo != null && resThanksedInfo.getUser() != null) {
			String nickname = resThanksedInfo.getUser().getNickname();
			vNickname.setText(nickname.trim());
			String avatarUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
					resThanksedInfo.getUser().getAvatar().getFileName(), true);
			ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,
					DisplayOptionHelper.getRoundedOption());
			// The user's level is passed in unchanged. A result of -1 means there is no badge, and
			// the previous image stays.
			int levelResId = UserLevel.getLevelResourceId(resThanksedInfo.getUser()
					.getLevel());
			if (levelResId != -1) {
				vLevel.setImageResource(levelResId);
			}

			String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
					resThanksedInfo.getIcon().getFileName(),
					true);
			// The icon loads without display options, unlike the rounded avatar.
			ImageLoader.getInstance().displayImage(url, vLogo);
			vTitle.setText(resThanksedInfo.getTitle());
			vDate.setText(DateUtil.getDateTimeString(resThanksedInfo.getCreateTime()));
		}
	}

}
