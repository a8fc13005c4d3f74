/*
 * Binds one PUser to the search card layout. onCreate looks up the views once and hides the
 * find-user icon. updateView fills in the avatar, the trimmed nickname and the level badge for
 * each item, and makes a tap on the card open that user's personal page.
 */
package com.lenovo.mgc.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

/**
 * 
 * @ClassName: UserCardViewHolder
 * @Description: 用户卡片HOLDER
 * 
 */
public class UserCardViewHolder extends ViewHolder {

	public View vRoot;
	public ImageView vAvatar;
	public TextView vNickname;
	public ImageView vLevel;

	public LinearLayout followSetLayout;
	public View vFollow;
	public ImageView iconFollow;

	public ImageView vFindUser;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.rl_search_card_user);
		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vNickname = (TextView) v.findViewById(R.id.nickname);
		vLevel = (ImageView) v.findViewById(R.id.level);

		vFindUser = (ImageView) v.findViewById(R.id.find_user);
		// Hidden on every user card built by this holder.
		vFindUser.setVisibility(View.GONE);
	}

	@Override
	public void updateView(Object iData) {
		final PUser user = (PUser) iData;
		// Stays null when the user has no avatar, and that null is what gets passed to
		// displayImage.
		String avatarUrl = null;
		if (user.getAvatar() != null) {
			avatarUrl = MgcContextProxy.getLegcContext(context)
					.getImageUrl(user.getAvatar().getFileName(), true);
		}
		ImageUtils.displayImage(avatarUrl, vAvatar);
		String nickname = user.getNickname();
		vNickname.setText(nickname.trim());
		int levelResId = UserLevel.getLevelResourceId(user.getLevel());
		// -1 means the level has no badge drawable, so the image is set only for levels that map
		// to one.
		if (levelResId != -1) {
			vLevel.setImageResource(levelResId);
		}
		vRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the user captured for this bind, so each tap opens the profile of the item
				// currently shown.
				UIHelper.startPersonalDetailActivity(context, user.getUserId());
			}
		});
	}
}
