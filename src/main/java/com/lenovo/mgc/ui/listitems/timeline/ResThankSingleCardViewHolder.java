/*
 * Binds one thank event to a card: the thanking user's nickname, rounded avatar and level badge,
 * the resource icon, title and date, plus like and comment counts. onCreate looks up every view
 * and reads the like and comment labels and two colours once, and updateView type-checks the data,
 * stores it and calls refresh. updateLikeButton redraws only the like icon, label and colour from
 * the given info and can be called on its own.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ResThankSingleCardViewHolder extends ViewHolder {

	public View vRoot;

	public ImageView vAvatar;
	public ImageView vLevel;
	public ImageView vLogo;
	public TextView vTitle;
	public TextView vNickname;
	public TextView vDate;
	public View releaseInfo;
	public ImageView vLikeIcon;
	public TextView vLikeText;
	public ImageView vCommentIcon;
	public TextView vCommentText;
	public View btnLike;
	public View btnComment;
	/**
	 * Labels and colours are cached in onCreate so each refresh only has to format text.
	 */
	public String strLike;
	public String strComment;
	public int colorClickable;
	public int colorInfo;

	/**
	 * refresh reads this without a null check, so it must only run after a successful updateView.
	 */
	public ResThankSingleCardRawData rawData;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.root);

		vNickname = (TextView) v.findViewById(R.id.nickname);

		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vLevel = (ImageView) v.findViewById(R.id.level);

		vLogo = (ImageView) v.findViewById(R.id.logo);
		vTitle = (TextView) v.findViewById(R.id.description);
		vDate = (TextView) v.findViewById(R.id.date);
		releaseInfo = v.findViewById(R.id.release_info);
		vLikeIcon = (ImageView) v.findViewById(R.id.like_icon);
		vLikeText = (TextView) v.findViewById(R.id.like_text);
		vCommentIcon = (ImageView) v.findViewById(R.id.comment_icon);
		vCommentText = (TextView) v.findViewById(R.id.comment_text);
		btnLike = v.findViewById(R.id.btn_like);
		btnComment = v.findViewById(R.id.btn_comment);

		strLike = getContext().getString(R.string.like);
		strComment = getContext().getString(R.string.comment);
		colorClickable = getContext().getResources().getColor(R.color.btn_blue);
		colorInfo = getContext().getResources().getColor(R.color.text_info);

	}

	@Override
	public void updateView(RawData rawData) {
		// A mismatched type is logged and ignored without touching the views.
		if (!(rawData instanceof ResThankSingleCardRawData)) {
			Logger.getLogger(getContext()).e(
					"ResThankSingleCardViewHolder::update rawData type doesnt match "
							+ rawData);
			return;
		}
		this.rawData = (ResThankSingleCardRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		PResThanksedInfo resThanksedInfo = rawData.getResThanksedInfo();
		// Without thank info or a user there is nothing to draw, and the views are left as they
		// are.
		if (resThanksedInfo == null || resThanksedInfo.getUser() == null)
			return;

		String nickname = resThanksedInfo.getUser().getNickname();
		vNickname.setText(nickname.trim());

		String avatarUrl = LegcContextProxy.getLegcContext(getContext())
				.getImageUrl(resThanksedInfo.getUser().getAvatar()
						.getFileName(), true);
		ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,
				DisplayOptionHelper.getRoundedOption());

		int levelResId = UserLevel.getLevelResourceId(resThanksedInfo.getUser()
				.getLevel());
		// -1 means the level has no badge resource, and the badge view is then left unchanged.
		if (levelResId != -1) {
			vLevel.setImageResource(levelResId);
		}

		String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
				resThanksedInfo.getIcon().getFileName(), true);
		ImageLoader.getInstance().displayImage(url, vLogo);

		vTitle.setText(resThanksedInfo.getTitle());

		vDate.setText(DateUtil.getDateTimeString(resThanksedInfo.getCreateTime()
				.longValue()));

		updateLikeButton(resThanksedInfo);
		// Label and count are joined by a space: a label of Comment and 5 comments show "Comment
		// 5".
		vCommentText.setText(strComment + " "
				+ resThanksedInfo.getCommentsCount());
	}

	public void updateLikeButton(PResThanksedInfo resThanksedInfo) {
		// Both branches write the same label text; only the icon and the text colour follow
		// isLike, colorClickable when liked and colorInfo otherwise.
		if (resThanksedInfo.isLike()) {
			vLikeIcon.setImageResource(R.drawable.icon_support_selected);
			vLikeText.setText(strLike + " " + resThanksedInfo.getLikeCount());
			vLikeText.setTextColor(colorClickable);
		} else {
			vLikeIcon.setImageResource(R.drawable.icon_support_normal);
			vLikeText.setText(strLike + " " + resThanksedInfo.getLikeCount());
			vLikeText.setTextColor(colorInfo);
		}
	}

}
