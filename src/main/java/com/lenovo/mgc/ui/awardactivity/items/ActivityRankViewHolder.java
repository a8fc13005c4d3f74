/*
 * Binds one PActivityRank row in an activity leaderboard. Ranks 1 to 3 are shown as medal icons,
 * and every other rank is shown as plain number text. The row also shows the user's avatar,
 * nickname and level icon, and the influence score formatted through a string resource. onCreate
 * wires the avatar and name taps to onClick. onClick opens the profile for the userId stored by
 * updateView.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivityRank;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class ActivityRankViewHolder extends ViewHolder implements View.OnClickListener {
	private RelativeLayout root;

	private RelativeLayout rankLayout;
	private TextView rankTv;
	private ImageView rankIv;

	private ImageView avatar;
	private TextView userName;

	private ImageView level;
	private TextView influenceScore;

	private long userId;

	@Override
	public void onCreate(View view) {
		root = (RelativeLayout) findViewById(view, R.id.root);
		rankLayout = (RelativeLayout) findViewById(view, R.id.rankLayout);
		rankTv = (TextView) findViewById(view, R.id.rankTv);
		rankIv = (ImageView) findViewById(view, R.id.rankIv);

		avatar = (ImageView) findViewById(view, R.id.avatar);
		avatar.setOnClickListener(this);
		userName = (TextView) findViewById(view, R.id.user_name);
		userName.setOnClickListener(this);
		level = (ImageView) findViewById(view, R.id.level);
		influenceScore = (TextView) findViewById(view, R.id.influenceScore);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PActivityRank) {
			PActivityRank pactivityRank = (PActivityRank) iData;
			int rank = pactivityRank.getRank();
			// Each branch sets both the icon and the text visibility, so exactly one of them
			// shows. For example, rank 2 shows the second-place icon, while rank 7 hides the icon
			// and shows the text "7". Zero or negative ranks also fall to the text branch.
			if (rank == 1) {
				rankIv.setVisibility(View.VISIBLE);
				rankIv.setImageResource(R.drawable.icon_grade_first);
				rankTv.setVisibility(View.GONE);
			} else if (rank == 2) {
				rankIv.setVisibility(View.VISIBLE);
				rankIv.setImageResource(R.drawable.icon_grade_second);
				rankTv.setVisibility(View.GONE);
			} else if (rank == 3) {
				rankIv.setVisibility(View.VISIBLE);
				rankIv.setImageResource(R.drawable.icon_grade_third);
				rankTv.setVisibility(View.GONE);
			} else {
				rankIv.setVisibility(View.GONE);
				rankTv.setVisibility(View.VISIBLE);
				rankTv.setText(rank + "");
			}
			PUser pUser = pactivityRank.getPuser();
			// With no user, the name, avatar, level and userId keep their earlier values.
			if (pUser != null) {
				userId = pUser.getUserId();
				userName.setText(pUser.getNickname());
				PImage pImage = pUser.getAvatar();
				String fileName = pImage.getFileName();
				String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(fileName, true);
				ImageUtils.displayImage(avatarUrl, avatar);
				int levelResId = UserLevel.getLevelResourceId(pUser.getLevel());
				// A result of -1 means there is no icon for the level, so the image is left
				// unchanged.
				if (levelResId != -1) {
					level.setImageResource(levelResId);
				}
			}
			// The score is shown even when the user is null. The influence is turned into a string
			// and inserted into the format resource.
			String infs = context.getResources().getString(R.string.influnce_rank_score, pactivityRank.getInfluence() + "");
			influenceScore.setText(infs);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the avatar and the name open the profile of the last bound user. The userId is 0 if
		// no binding has had a user.
		switch (id) {
		case R.id.avatar:
		case R.id.user_name:
			UIHelper.startPersonalDetailActivity(context, userId);
			break;
		default:
			break;
		}
	}
}
