/*
 * Binds one PActivityWinner row in a list of activity winners. The row shows the winner's avatar,
 * nickname and level icon. The row at position 0 also shows a header with the number of remaining
 * lucky places, with the count drawn in the button blue. onCreate must run before updateView,
 * because it looks up the views that updateView fills. updateView stores the winner's userId,
 * which onClick later uses to open that user's profile.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivityWinner;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class ActivityLuckyViewHolder extends ViewHolder implements View.OnClickListener {
	private RelativeLayout root;
	private ImageView avatar;
	private TextView userName;
	private ImageView level;
	private TextView date;
	private LinearLayout firstTitleLayout;
	private TextView firstTitleTv;

	private PActivityWinner pActivityWinner;
	private long userId;

	@Override
	public void onCreate(View view) {
		root = (RelativeLayout) findViewById(view, R.id.root);
		avatar = (ImageView) findViewById(view, R.id.avatar);
		userName = (TextView) findViewById(view, R.id.user_name);
		level = (ImageView) findViewById(view, R.id.level);
		date = (TextView) findViewById(view, R.id.date);
		firstTitleLayout = (LinearLayout) findViewById(view, R.id.first_title_layout);
		firstTitleTv = (TextView) findViewById(view, R.id.first_title_tv);

		avatar.setOnClickListener(this);
		userName.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PActivityWinner) {
			pActivityWinner = (PActivityWinner) iData;
			// Rows other than position 0 set the header GONE explicitly, so a holder that was
			// earlier bound at position 0 does not keep showing it.
			if(position == 0){
				int leftPrizeInt = pActivityWinner.getLeftPrize();
				firstTitleLayout.setVisibility(View.VISIBLE);
				if(leftPrizeInt == 0){
					firstTitleTv.setText(context.getString(R.string.no_lucky_places));
				}else{
					String leftPrizeStr = leftPrizeInt + "";
					String leftPrize = context.getString(R.string.lucky_places, leftPrizeStr);
					SpannableString sp = new SpannableString(leftPrize);
					// ForegroundColorSpan takes a single color, so the default (unpressed) color
					// is taken from the state list.
					ColorStateList csl = context.getResources().getColorStateList(R.color.btn_blue);
					int defaultColor = csl.getDefaultColor();
					// The span covers the first occurrence of the count's digits in the formatted
					// text. For example, with 12 places left, leftPrizeStr is "12" and the span
					// runs from where "12" starts for two characters.
					int start = leftPrize.indexOf(leftPrizeStr);
					sp.setSpan(new ForegroundColorSpan(defaultColor), start, start + leftPrizeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					firstTitleTv.setText(sp);
				}
			}else{
				firstTitleLayout.setVisibility(View.GONE);
			}
			PUser pUser = pActivityWinner.getPuser();
			// When the winner has no user, the name, avatar, level and userId keep whatever they
			// held before.
			if (pUser != null) {
				userId = pUser.getUserId();
				userName.setText(pUser.getNickname());
				PImage pImage = pUser.getAvatar();
				String fileName = pImage.getFileName();
				String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(fileName, true);
				ImageUtils.displayImage(avatarUrl, avatar);
				int levelResId = UserLevel.getLevelResourceId(pUser.getLevel());
				// -1 means there is no icon for this level, so the previous image is left in
				// place.
				if (levelResId != -1) {
					level.setImageResource(levelResId);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The avatar and the name share this handler. It opens the profile for the userId set by
		// the latest binding that had a user, or 0 if none did.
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
