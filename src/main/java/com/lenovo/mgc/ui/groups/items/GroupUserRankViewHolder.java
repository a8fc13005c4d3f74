/*
 * Binds a PGroupBoard ranking entry to a row: the first three ranks show a medal image, other
 * ranks show the number as text, and the row also shows the user's avatar, influence score,
 * nickname and level icon. Tapping the row opens that user's profile. onClick reads the
 * pGroupBoard stored by updateView, so it depends on a prior bind.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.group.PGroupBoard;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class GroupUserRankViewHolder extends ViewHolder implements
		OnClickListener {
	private View rootView;
	private ImageView rankIv;
	private TextView rankTv;
	private ImageView avatar;
	private TextView influcenScore;
	private TextView userName;
	private ImageView level;
	private PGroupBoard pGroupBoard;

	@Override
	public void onCreate(View view) {
		this.rootView = findViewById(view, R.id.root);
		rankIv = (ImageView) findViewById(view, R.id.rankIv);
		rankTv = (TextView) findViewById(view, R.id.rankTv);
		avatar = (ImageView) findViewById(view, R.id.avatar);
		influcenScore = (TextView) findViewById(view, R.id.influenceScore);
		userName = (TextView) findViewById(view, R.id.user_name);
		level = (ImageView) findViewById(view, R.id.level);
		rootView.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		// The cast is unchecked, so any other data type throws ClassCastException.
		pGroupBoard = (PGroupBoard) iData;
		int rank = pGroupBoard.getRanking();
		// Rank 2 shows icon_grade_second and hides the text; rank 5 hides the image and shows "5".
		// Each branch sets both views, so a reused row always shows the right one.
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
			rankTv.setText(pGroupBoard.getRanking() + "");
		}

		String avatarUrl = MgcContextProxy
				.getLegcContext(context)
				.getImageUrl(pGroupBoard.getpUser().getAvatar().getFileName(),
						true);
		ImageUtils.displayImage(avatarUrl, avatar);

		// The grade is formatted into the influnce_rank_score string resource.
		String influnceScore = context.getResources().getString(
				R.string.influnce_rank_score, pGroupBoard.getGrade());
		influcenScore.setText(influnceScore);
		userName.setText(pGroupBoard.getpUser().getNickname());

		int levelResId = UserLevel.getLevelResourceId(pGroupBoard.getpUser()
				.getLevel());
		// The level icon changes only when a resource exists; with -1 this method leaves the
		// ImageView as it was.
		if (levelResId != -1) {
			level.setImageResource(levelResId);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.root:
			UIHelper.startPersonalDetailActivity(context, pGroupBoard
					.getpUser().getUserId());
			break;

		default:
			break;
		}

	}

}
