/*
 * Binds one group search result into a card row showing logo, trimmed name and member count.
 * Tapping the row opens the group's topic screen.
 */
package com.lenovo.mgc.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.utils.ImageUtils;

public class GroupCardViewHolder extends ViewHolder{
	
	  public View vRoot;
	  public ImageView vAvatar;
	  public ImageView vFindUser;
	  public TextView vNickname;
	  public ImageView vLevel;
	  public TextView vAge;
	  public LinearLayout followSetLayout;
	  public View vFollow;
	  private String person;

	@Override
	public void onCreate(View root) {
		vRoot = root.findViewById(R.id.rl_search_card_user);
		// Suffix for the member count, so a count of 12 shows as "12" plus this string.
		person = context.getString(R.string.person);
		vAvatar = (ImageView) root.findViewById(R.id.avatar);
		vNickname = (TextView) root.findViewById(R.id.nickname);
		vLevel = (ImageView) root.findViewById(R.id.level);
		vAge = (TextView) root.findViewById(R.id.age);
		vFindUser = (ImageView) root.findViewById(R.id.find_user);
		vFindUser.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateView(Object iData) {
		// iData must be a PGroup with a logo and a name, or the cast or getters fail.
		final PGroup group = (PGroup) iData;
		String url = MgcContextProxy.getLegcContext(context).getImageUrl(group.getLogo().getFileName(), true);
		ImageUtils.displayImage(url, vAvatar);
		String name = group.getName();
		vNickname.setText(name.trim());
		String count = group.getUserCount()+person;
		vAge.setText(count);
		vRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupTopicNewActivity.class);
				// The group is passed as JSON under the "group" extra. The receiving activity must
				// read that key.
				intent.putExtra("group", DataHelper.toJson(group));
				context.startActivity(intent);
			}
		});
	}

}
