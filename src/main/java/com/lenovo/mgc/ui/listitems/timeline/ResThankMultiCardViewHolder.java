/*
 * Renders a timeline card that groups several users thanking the same resource: refresh rebuilds a
 * row of avatar items, one per user in the cluster's user list, then fills in the resource icon,
 * title and date. updateView type-checks the incoming RawData, stores it and calls refresh, so
 * onCreate must run first to look up the views. Tapping the release_info area opens the product
 * center, and tapping an avatar opens a detail screen keyed by the resource id and that user's id.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.timeline.PResThanksedClusterInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResThankMultiCardViewHolder extends ViewHolder implements
		View.OnClickListener {

	private View vRoot;

	private ImageView vAvatar;
	private ImageView vLevel;
	private ImageView vLogo;
	private TextView vTitle;
	private TextView vNickname;
	private TextView vDate;
	private View releaseInfo;
	private LinearLayout imageLayout;

	/**
	 * Set only by a successful updateView; refresh draws nothing while it is still null.
	 */
	private ResThankMultiCardRawData rawData;

	@Override
	public void onCreate(View v) {
		vRoot = v.findViewById(R.id.root);

		imageLayout = (LinearLayout) v.findViewById(R.id.avatar_layout_1);

		vLogo = (ImageView) v.findViewById(R.id.logo);
		vTitle = (TextView) v.findViewById(R.id.description);
		vDate = (TextView) v.findViewById(R.id.date);
		releaseInfo = v.findViewById(R.id.release_info);
		// Only release_info is wired to this holder; the avatar items get their own listeners in
		// refresh.
		releaseInfo.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		// A mismatched type is logged and ignored, so the previously bound data and views stay in
		// place.
		if (!(rawData instanceof ResThankMultiCardRawData)) {
			Logger.getLogger(getContext()).e(
					"ResThankMultiCardViewHolder::update rawData type doesnt match "
							+ rawData);
			return;
		}
		this.rawData = (ResThankMultiCardRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PResThanksedClusterInfo resThanksedClusterInfo = rawData
					.getResThanksedClusterInfo();
			List<PUser> users = resThanksedClusterInfo.getpUserList();
			// The holder is reused across cards, so old avatars must be cleared first: binding
			// three users and then two would otherwise leave five items in the row.
			imageLayout.removeAllViews();

			// one avatar item per thanking user
			for (PUser user : users) {
				View selectedPic = LayoutInflater.from(getContext()).inflate(
						R.layout.followedproduct_item_pic, null);
				// Each item gets its own listener holding the user it was drawn for, since a
				// single holder-level listener could not tell the avatars apart.
				selectedPic.setOnClickListener(new AvatarOnClickListener(user,
						rawData));
				ImageView vPic = (ImageView) selectedPic
						.findViewById(R.id.pic);
				imageLayout.addView(selectedPic);

				String url = LegcContextProxy.getLegcContext(getContext())
						.getImageUrl(user.getAvatar().getFileName(), true);
				ImageLoader.getInstance().displayImage(url, vPic);

				TextView mNickname = (TextView) selectedPic
						.findViewById(R.id.user_nickname);
				mNickname.setText(user.getNickname().trim());
			}

			String url = LegcContextProxy.getLegcContext(getContext())
					.getImageUrl(resThanksedClusterInfo.getIcon().getFileName(),
							true);
			ImageLoader.getInstance().displayImage(url, vLogo);

			vTitle.setText(resThanksedClusterInfo.getTitle());

			vDate.setText(DateUtil.getDateTimeString(resThanksedClusterInfo
					.getCreateTime().longValue()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_info:
			long productId = rawData.getResThanksedClusterInfo().getProductId();
			// A product id of 0 means there is no product to open, so the tap does nothing.
			if (productId != 0)
				ActivityHelper.startProductCenter(getContext(), productId);
			break;
		default:
			break;
		}
	}

	private class AvatarOnClickListener implements View.OnClickListener {

		private PUser user;
		private ResThankMultiCardRawData rawData;

		public AvatarOnClickListener(PUser user,
				ResThankMultiCardRawData rawData) {
			this.user = user;
			this.rawData = rawData;
		}

		@Override
		public void onClick(View v) {
			// Ids are turned into strings by concatenation, so a resource id of 42 is sent as
			// "42".
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("refId",
					"" + rawData.getResThanksedClusterInfo().getResId());
			paramsMap.put("userId", "" + user.getUserId());
			ActivityHelper.startDetailActivity(getContext(),
					"/legc3/hometimeline/getResThankMutiDetail", paramsMap);
		}

	}
}
