/*
 * Renders a PUsers item as a row of at most five user tiles plus a "more" view. Each tile shows an
 * avatar, a shortened nickname and a badge for official or admin users, and opens that user's page
 * when tapped. Tapping "more" sends SearchFragment.TYPE_MORE_USER through the adapter callback,
 * and SearchFragment answers by opening the full user results with its keyword.
 */
package com.lenovo.mgc.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: UserGridViewHolder
 * @Description: 用户宫格HOLDER
 * 
 */
public class UserGridViewHolder extends ViewHolder {

	private LinearLayout gridView;
	public View moreView;

	@Override
	public void onCreate(View v) {
		gridView = (LinearLayout) v.findViewById(R.id.search_user_grid);
		moreView = (View) v.findViewById(R.id.search_more_users);

		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, SearchFragment.TYPE_MORE_USER);
				// The view is null and only the type key is put, so the receiver must not read a
				// topic for this type.
				callbackListener.onCallBackItem(position, null, params);
			}
		});
	}

	@Override
	public void updateView(Object pUsers) {
		PUsers rawData = (PUsers) pUsers;
		List<PUser> users = rawData.getUsers();

		// "More" appears only when tiles would be cut off: with 6 users, 5 tiles and the more view
		// show; with 5, there is no more view.
		if (users.size() <= 5) {
			moreView.setVisibility(View.GONE);
		} else {
			moreView.setVisibility(View.VISIBLE);
		}

		// The holder is reused for other rows, so tiles from the previous bind are removed before
		// new ones are added.
		gridView.removeAllViews();
		for (int i = 0; i < users.size(); i++) {
			final PUser user = users.get(i);
			View v = LayoutInflater.from(context).inflate(
					R.layout.search_item_user, null);
			ImageView logo = (ImageView) v.findViewById(R.id.logo);
			TextView name = (TextView) v.findViewById(R.id.name);
			if (user.getAvatar() != null) {
				String avatarUrl = MgcContextProxy.getLegcContext(context)
						.getImageUrl(user.getAvatar().getFileName(), true);
				ImageUtils.displayImage(avatarUrl, logo);
			}
			String text = user.getNickname();
			// Nicknames longer than three characters are cut to three plus "...", so "abcdef"
			// shows as "abc..." and "abc" stays as is.
			if (text.length() > 3) {
				text = text.substring(0, 3) + "...";
			}
			name.setText(text);
			ImageView vLevel = (ImageView) v.findViewById(R.id.level);
			// Only the "official" and "adminuser" levels get a badge; any other level hides the
			// badge view.
			if (user.getLevel().equals("official")) {
				vLevel.setImageResource(R.drawable.icon_search_yv);
			} else if (user.getLevel().equals("adminuser")) {
				vLevel.setImageResource(R.drawable.icon_search_bv);
			} else {
				vLevel.setVisibility(View.GONE);
			}
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startPersonalDetailActivity(context,
							user.getUserId());
				}
			});
			gridView.addView(v);

			// Stops after index 4, so at most five tiles are added however many users the item
			// holds.
			if (i == 4) {// 只显示5个用户
				break;
			}
		}

	}
}
