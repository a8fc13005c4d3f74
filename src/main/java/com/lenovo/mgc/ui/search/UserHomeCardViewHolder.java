/*
 * Binds one user search-result card. onCreate looks up the card's child views once and hides the
 * find-user icon. updateView then fills those views from a PUserHomeProfile and makes the whole
 * card open that user's personal detail screen. updateView relies on the view fields set by
 * onCreate, so onCreate must run first.
 */
package com.lenovo.mgc.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class UserHomeCardViewHolder extends ViewHolder {

	public ImageView vAvatar;
	public TextView vNickname;
	public ImageView vLevel;
	public TextView vAge;
	public TextView vProvince;
	public View vRoot;
	public ImageView vFindUser;
	
	
	@Override
	public void onCreate(View item) {
		vRoot = item.findViewById(R.id.rl_search_card_user);
		vAvatar = (ImageView)item.findViewById(R.id.avatar);
		vNickname = (TextView)item.findViewById(R.id.nickname);
		vLevel = (ImageView)item.findViewById(R.id.level);
		vAge = (TextView)item.findViewById(R.id.age);
		vProvince = (TextView)item.findViewById(R.id.province);
		vFindUser = (ImageView)item.findViewById(R.id.find_user);
		// The find-user icon is hidden for every card created here, and updateView never shows it
		// again.
		vFindUser.setVisibility(View.GONE);
	}

	@Override
	public void updateView(Object iData) {
		
		// A null item leaves the views as they were and registers no click listener.
		if (iData != null) {
		final PUserHomeProfile user = (PUserHomeProfile) iData;

		// The avatar file name is turned into a full image URL through the shared context before
		// the image loader fetches it.
		String url = MgcContextProxy.getLegcContext(context).getImageUrl(user.getAvatar().getFileName(),
					true);
			ImageUtils.displayImage(url, vAvatar);
			String nickname = user.getNickname();
			vNickname.setText(nickname.trim());
			String age = String.valueOf(user.getAge());
			// An age of 0 shows nothing; otherwise the suffix is appended, so an age of 23 shows
			// as "23岁".
			if (user.getAge() == 0) {
			    age = "";
			} else {
			    age = age + "岁";
			}
			vAge.setText(age);
			
			String province = "";
			// Province and city are joined with no separator, and only when a province is present;
			// otherwise the text is empty.
			if (user.getProvince() != null) {
			    province = user.getProvince() + user.getCity();
			}
			
			
			vProvince.setText(province);
			int level = UserLevel.getLevelResourceId(user.getLevel());
			// A result of -1 means the level has no drawable, and in that case the level image is
			// not changed.
			if (level != -1) {
				vLevel.setImageResource(level);
			}
			
			// The listener captures the final user, so a click opens the detail screen for the
			// profile bound in this call.
			vRoot.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					UIHelper.startPersonalDetailActivity(context, user.getUserId());
				}
			});
		}
	}

}
