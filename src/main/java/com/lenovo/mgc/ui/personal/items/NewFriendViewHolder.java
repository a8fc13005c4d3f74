/*
 * Shows a new-friend notification row for a PUser: avatar, nickname, level icon and a relation
 * button. onCreate saves the relation button's layout-defined background, text and text colors as
 * the pending look, so updateView can switch between that look and the accepted look when rows are
 * reused. Tapping the relation button, or confirming delete in the long-press popup, reports to
 * the adapter through callbackListener.onCallBackItem. The call carries the user under
 * CALLITEMPARAMKEY_1 and an action code under CALLITEMPARAMKEY_2: 10 for the button and 2 for the
 * delete. Tapping the avatar opens the user's detail page. Every handler reads the user stored by
 * updateView.
 */
package com.lenovo.mgc.ui.personal.items;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.personal.dialog.FriendDeletePopupWindow;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 新好友通知展示holder
 * @ClassName: NewFriendViewHolder
 * 
 */
public class NewFriendViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	private RelativeLayout root;
	private ImageView avatar;
	private TextView userName;
	private ImageView level;
	private TextView relation;
	/**
	 * Loaded once in onCreate and reused for every accepted row.
	 */
	private String accepted;
	private Drawable pendingBackground;
	private CharSequence pendingText;
	private ColorStateList pendingTextColors;
	
	private PUser user;

	@Override
	public void onCreate(View view) {
		accepted = context.getString(R.string.accepted);
		avatar = findViewById(view, R.id.avatar);
		userName = findViewById(view, R.id.user_name);
		level = findViewById(view, R.id.level);
		relation = findViewById(view, R.id.relation);
		// Read in onCreate, before any data is bound, so these three fields hold the layout's
		// default pending appearance.
		pendingBackground = relation.getBackground();
		pendingText = relation.getText();
		pendingTextColors = relation.getTextColors();
		root = findViewById(view, R.id.root);
		relation.setOnClickListener(this);
		root.setOnLongClickListener(this);
		avatar.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PUser) {
			user = (PUser) iData;

			String avatarFileName = user.getAvatar().getFileName();
			String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(avatarFileName, true);
			ImageUtils.displayImage(avatarUrl, avatar);
			userName.setText(user.getNickname());

			int resId = UserLevel.getLevelResourceId(user.getLevel());
			// When the level has no icon (-1), the image view is left unchanged.
			if(resId != -1)
			level.setImageResource(resId);
			// 2: the request has already been accepted
			if(user.getFollowStatus() == 2){
				// This branch and the one below each set the background, text and text color. A
				// reused row therefore never mixes the two looks.
				relation.setBackgroundResource(R.color.white);
				relation.setText(accepted);
				relation.setTextColor(context.getResources().getColor(R.color.text_color_light_gray));
			} else {
				relation.setBackgroundDrawable(pendingBackground);
				relation.setText(pendingText);
				relation.setTextColor(pendingTextColors);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			UIHelper.startPersonalDetailActivity(context, user.getUserId());
			break;
		case R.id.relation:
			// With no listener set, tapping the relation button does nothing.
			if (callbackListener != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, user);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 10);
				callbackListener.onCallBackItem(position, null, params);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// The popup calls back only when its dialog listener fires. That callback sends action
		// code 2 with the same user and position.
		FriendDeletePopupWindow popup = new FriendDeletePopupWindow(context,
				new DialogOnClickListener() {

					@Override
					public void onClickAlertDialog(View v, Object param) {
						if (callbackListener != null) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put(ConstantUtils.CALLITEMPARAMKEY_1, user);
							params.put(ConstantUtils.CALLITEMPARAMKEY_2, 2);
							callbackListener.onCallBackItem(position, null, params);
						}
					}

				}, context.getString(R.string.del_friend_request));
		popup.show();

		// Returning true consumes the long press.
		return true;
	}
}
