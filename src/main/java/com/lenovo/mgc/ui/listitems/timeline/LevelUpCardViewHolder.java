/*
 * Renders a timeline card announcing a user's level, showing the avatar, nickname, level badge,
 * date, and like and comment counts. onCreate caches views, label strings and colours. updateView
 * type-checks and stores the data, then calls refresh, which redraws from the stored object. When
 * the entry has no user, refresh leaves every view as it was.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LevelUpCardViewHolder extends ViewHolder{
	public ImageView   vAvatar;
	public TextView    vNickname;
	public ImageView   vLevel;
	public TextView    vDate;
	public View        btnLike;
	public View        btnComment;
	public TextView    vLikeText;
	public TextView    vCommentText;
	public ImageView   vLikeIcon;
	public String      strLike;
	public String      strComment;
	public int         colorClickable;
	public int         colorInfo;

	public View        vRoot;
	
	public LevelUpCardRawData rawData;
	public long loginUserId = 0;

	@Override
	public void onCreate(View convertView) {
		// Views are looked up once per inflated card and reused by every later refresh.
		vRoot = convertView.findViewById(R.id.root);
		vAvatar = (ImageView)convertView.findViewById(R.id.avatar);
		vNickname = (TextView)convertView.findViewById(R.id.nickname);
		vLevel = (ImageView)convertView.findViewById(R.id.level);
		vDate = (TextView) convertView.findViewById(R.id.date);
		
		btnLike = convertView.findViewById(R.id.btn_like);
		btnComment = convertView.findViewById(R.id.btn_comment);
		vLikeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
		vLikeText = (TextView) convertView.findViewById(R.id.like_text);
		vCommentText = (TextView) convertView.findViewById(R.id.comment_text);
		
		strLike = getContext().getString(R.string.like);
		strComment = getContext().getString(R.string.comment);
		// Blue is used for the like text when the entry is liked; the info colour is used
		// otherwise.
		colorClickable = getContext().getResources().getColor(R.color.btn_blue);
		colorInfo = getContext().getResources().getColor(R.color.text_info);
		
		loginUserId = UserInfoUtil.getUserId(null, getContext());
	}

	@Override
	public void updateView(RawData rawData) {
		// Data of the wrong type, including null, is only logged, and rawData keeps its previous
		// value.
		if (rawData instanceof LevelUpCardRawData == false) {
			Logger.getLogger(getContext()).e("LevelUpCardViewHolder::update rawData type doesnt match " + rawData);
		} else {
			// Stored so refresh can redraw this card again without a new updateView call.
			this.rawData = (LevelUpCardRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PLevelUpInfo pLevelUpInfo = rawData.getLevelUpInfo();
			// With no user, nothing is drawn: avatar, level, date and counts all keep their
			// earlier values.
			if(pLevelUpInfo.getUser() != null){
				String avatarUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
						pLevelUpInfo.getUser().getAvatar().getFileName(),true);
				ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,DisplayOptionHelper.getRoundedOption());
				String nickname = pLevelUpInfo.getUser().getNickname();
				vNickname.setText(nickname.trim());
				
				// The entry's level is turned into text for the lookup, for example 5 becomes "5".
				// The owner's level is not used.
				int levelResId = UserLevel.getLevelResourceId(""+rawData.getLevelUpInfo().getLevel());

				// A result of -1 means no badge is available, and the level image is left
				// untouched.
				if (levelResId != -1) {
					vLevel.setImageResource(levelResId);
				} 
				vDate.setText(DateUtil.getDateTimeString(pLevelUpInfo.getCreateTime()));
				updateLikeButton(pLevelUpInfo);
				// Shows the comment label, a space and the count, for example label followed by 3.
				vCommentText.setText(strComment + " " + pLevelUpInfo.getCommentsCount());
			}		
		}
	}

	/**
	 * Only the icon and text colour depend on isLike. Both branches write the like label, a space
	 * and the like count.
	 */
	public void updateLikeButton(PLevelUpInfo levelUpInfo) {
		if (levelUpInfo.isLike()) {
			vLikeIcon.setImageResource(R.drawable.icon_support_selected);
			vLikeText.setText(strLike + " " + levelUpInfo.getLikeCount());
			vLikeText.setTextColor(colorClickable);
		} else {
			vLikeIcon.setImageResource(R.drawable.icon_support_normal);
			vLikeText.setText(strLike + " " + levelUpInfo.getLikeCount());
			vLikeText.setTextColor(colorInfo);
		}
	}

}
