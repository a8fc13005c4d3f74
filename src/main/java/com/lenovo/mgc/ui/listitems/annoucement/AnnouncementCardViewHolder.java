/*
 * Binds an announcement list row. onCreate looks up the child views once and caches the like and
 * comment labels, two text colors and the logged-in user's id. updateView accepts only
 * AnnouncementCardRawData, and refresh then copies the logo, owner nickname, title, content,
 * creation time, like state and comment count into those views. onCreate must run before
 * updateView, because refresh uses the cached views and strings. updateLikeButton can also be
 * called on its own to redraw just the like control.
 */
package com.lenovo.mgc.ui.listitems.annoucement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnnouncementCardViewHolder extends ViewHolder {

	// View
	public View vRoot;

	public ImageView vLogo;

	public TextView vTitle;

	public TextView vContent;

	public TextView vNickname;

	public TextView vDate;

	public ImageView vLikeIcon;

	public TextView vLikeText;

	public ImageView vCommentIcon;

	public TextView vCommentText;

	public View btnShare;

	public View btnLike;

	public View btnComment;

	// Data
	public AnnouncementCardRawData rawData;

	public String strLike;

	public String strComment;

	/**
	 * Set in onCreate from UserInfoUtil; it keeps the value read then and is 0 before that.
	 */
	public long loginUserId = 0L;

	/**
	 * Resolved once in onCreate so each redraw colors the like text without another resource
	 * lookup; the clickable color marks a liked announcement.
	 */
	public int colorClickable;

	/**
	 * Text color used for the like label when the announcement is not liked.
	 */
	public int colorInfo;

	@Override
	public void onCreate(View convertView) {
		vRoot = convertView.findViewById(R.id.root);
		vLogo = (ImageView) convertView.findViewById(R.id.logo);
		vTitle = (TextView) convertView.findViewById(R.id.title);
		vContent = (TextView) convertView.findViewById(R.id.content);
		vNickname = (TextView) convertView
				.findViewById(R.id.owner_nickname);
		vDate = (TextView) convertView.findViewById(R.id.date);
		vLikeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
		vLikeText = (TextView) convertView.findViewById(R.id.like_text);
		vCommentIcon = (ImageView) convertView
				.findViewById(R.id.comment_icon);
		vCommentText = (TextView) convertView.findViewById(R.id.comment_text);
		btnLike = convertView.findViewById(R.id.btn_like);
		btnComment = convertView.findViewById(R.id.btn_comment);

  		// Labels are read once and prefixed to counts, so a comment count of 3 shows as strComment
  		// + " 3".
  		strLike = getContext().getString(R.string.like);
		strComment = getContext().getString(R.string.comment);

  		colorClickable = getContext().getResources().getColor(
				R.color.btn_blue);
		colorInfo = getContext().getResources().getColor(R.color.text_info);

		loginUserId = UserInfoUtil.getUserId(null, getContext());
	}

	@Override
	public void updateView(RawData data) {
		// A mismatched type is only logged; the previously bound rawData and the view contents
		// stay as they were.
		if (data instanceof AnnouncementCardRawData) {
			this.rawData = (AnnouncementCardRawData) data;
			refresh();
		} else {
			Logger.getLogger(getContext()).e(
					"AnnoucementCardViewHolder::update rawData type doesnt match "
							+ data);
		}
	}

	@Override
	public void refresh() {
		// Nothing is drawn until updateView has bound data; later calls redraw from the same
		// rawData.
		if (rawData != null) {
			PAnnouncement announcement = rawData.getAnnouncement();

			// Logo
			String url = LegcContextProxy.getLegcContext(getContext())
					.getImageUrl(announcement.getLogo().getFileName(), true);
			// The logo file name is turned into a full URL by the app context, then loaded into
			// vLogo with the rounded display option.
			ImageLoader.getInstance().displayImage(url, vLogo,
					DisplayOptionHelper.getRoundedOption());

			// Nickname
			String nickName = announcement.getOwner().getNickname();
			// Leading and trailing whitespace is trimmed from the nickname before display.
			vNickname.setText(nickName.trim());

			// Title and content
			vTitle.setText(announcement.getTitle());
			vContent.setText(announcement.getContent());

			// Date
			vDate.setText(DateUtil.getDateTimeString(announcement
					.getCreateTime()));

			// LikeButton
			updateLikeButton(announcement);

			// Comment
			vCommentText.setText(strComment + " "
					+ announcement.getCommentsCount());
		}
	}

	/**
	 * Both branches set the same label and count, e.g. a count of 5 gives strLike + " 5"; only the
	 * icon and text color show whether it is liked, using the selected icon with colorClickable or
	 * the normal icon with colorInfo.
	 */
	public void updateLikeButton(PAnnouncement announcement) {
		if (announcement.isLike()) {
			vLikeIcon.setImageResource(R.drawable.icon_support_selected);
			vLikeText.setText(strLike + " " + announcement.getLikeCount());
			vLikeText.setTextColor(colorClickable);
		} else {
			vLikeIcon.setImageResource(R.drawable.icon_support_normal);
			vLikeText.setText(strLike + " " + announcement.getLikeCount());
			vLikeText.setTextColor(colorInfo);
		}
	}

}
