/*
 * Shows a product group's rounded logo, its name and its description rendered from HTML. onCreate
 * looks up the views and hides the follow button, the follow icon and the progress view.
 * updateView keeps only ProductCardRawData rows, and refresh draws from their group.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;
import com.lenovo.mgc.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductDetailViewHolder extends ViewHolder {

	private ImageView vLogo;
	private TextView vName;
	private View vBtnFollow;
	private ImageView vIconFollow;
	private TextView vTextFollow;
	private TextView vContent;
	private TextView vFollowerCount;
	private View vProgress;

	/**
	 * Holds ProductCardRawData, the only row type updateView accepts.
	 */
	private ProductCardRawData rawData;

	private String strFollow, strUnfollow;

	@Override
	public void onCreate(View v) {
		vLogo = (ImageView) v.findViewById(R.id.logo);
		vName = (TextView) v.findViewById(R.id.product_name);
		vBtnFollow = v.findViewById(R.id.btn_follow);
		vIconFollow = (ImageView) v.findViewById(R.id.icon_follow);
		vTextFollow = (TextView) v.findViewById(R.id.text_follow);
		vContent = (TextView) v.findViewById(R.id.content);
		vFollowerCount = (TextView) v.findViewById(R.id.follower_count);
		vProgress = v.findViewById(R.id.progress_follow);
		strFollow = getContext().getString(R.string.follow);
		strUnfollow = getContext().getString(R.string.unfollow);

		// refresh never changes the visibility of these three views, so they stay hidden for this
		// holder.
		vProgress.setVisibility(View.GONE);
		vIconFollow.setVisibility(View.GONE);
		vBtnFollow.setVisibility(View.GONE);
	}

	@Override
	public void updateView(RawData rawData) {
		// Other row types are dropped without logging, and the previous group stays shown.
		if (rawData instanceof ProductCardRawData) {
			this.rawData = (ProductCardRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {

			PGroup group = rawData.getGroup();

			// The group and its logo are dereferenced without checks, so both must be present.
			String logoUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
					group.getLogo().getFileName(), true);
			ImageLoader.getInstance().displayImage(logoUrl, vLogo,
					DisplayOptionHelper.getRoundedOption());
			vName.setText(group.getName());
			vContent.setText(StringUtil.fromHtml(getContext(), group.getDescription()));
		}
	}
}
