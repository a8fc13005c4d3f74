/*
 * Shows a timeline card saying that a user followed a group, with the user's nickname, the group
 * name and logo, and the time of the follow. Unlike the other cards here, updateView draws
 * straight from the data and keeps only the info object. refresh does nothing, so redrawing needs
 * another updateView call.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PFollowGroupInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FollowGroupCardViewHolder extends ViewHolder{
	public TextView vOwnerNickname;
	public TextView vGroupname;
	public ImageView vTargetAvatar;
	public TextView vDate;
	public ImageView vFollowStatusIcon;
	public View followGroupLayout;
	public View btnFollow;

	public View vRoot;
	public PFollowGroupInfo followGroupInfo;

	@Override
	public void onCreate(View convertView) {
		vRoot = convertView.findViewById(R.id.root);

		vOwnerNickname = (TextView)convertView.findViewById(R.id.owner_nickname);
		vGroupname = (TextView) convertView.findViewById(R.id.target_nickname);
		vTargetAvatar = (ImageView) convertView.findViewById(R.id.target_avatar);
		followGroupLayout = (View) convertView.findViewById(R.id.followGroupLayout);

		vDate = (TextView) convertView.findViewById(R.id.date);

		btnFollow = convertView.findViewById(R.id.btn_follow);


	}

	@Override
	public void updateView(RawData rawData) {
		// Data of the wrong type, including null, is only logged, and the views keep their earlier
		// contents.
		if (rawData instanceof FollowGroupCardRawData == false) {
			Logger.getLogger(getContext()).e(
					"FollowGroupCardViewHolder::update rawData type doesnt match "
							+ rawData);
		} else {
			// Only the inner info object is kept, not the RawData wrapper.
			followGroupInfo  =((FollowGroupCardRawData) rawData).getFollowGroupInfo();

			String nickname = followGroupInfo.getUser().getNickname();			
			// The follower's nickname is trimmed before display.
			vOwnerNickname.setText(nickname.trim());
			vGroupname.setText(followGroupInfo.getpGroup().getName());
			// The group's logo URL is loaded into the view with the target_avatar id, using the
			// default image options.
			ImageLoader.getInstance().displayImage(LegcContextProxy.getLegcContext(getContext()).getImageUrl(followGroupInfo.getpGroup().getLogo().getFileName(),true), vTargetAvatar);
			vDate.setText(DateUtil.getDateTimeString(followGroupInfo.getCreateTime()));
		}
	}

	/**
	 * Left empty because all drawing happens in updateView.
	 */
	@Override
	public void refresh() {

	}
}
