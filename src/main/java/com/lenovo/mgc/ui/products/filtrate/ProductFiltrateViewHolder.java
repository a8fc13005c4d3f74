/*
 * Shows one row of the product filter list. onCreate finds the root, logo and name views and
 * listens for clicks on the root. updateView accepts only ProductFiltrateRawData, and refresh
 * chooses the logo and sets the product name. A click opens the product center for the row's
 * group, unless no data is bound yet or the on-network flag is set.
 */
package com.lenovo.mgc.ui.products.filtrate;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductFiltrateViewHolder extends ViewHolder implements
		View.OnClickListener {

	// 产品logo
	public ImageView vLogo;
	// 产品名
	public TextView vName;

	public View vRoot;

	public Resources resource = null;

	private ProductFiltrateRawData rawData;
	
	@Override
	public void onCreate(View v) {
		resource = getContext().getResources();
		vRoot = v.findViewById(R.id.root);
		vRoot.setOnClickListener(this);
		vLogo = (ImageView) v.findViewById(R.id.logo);
		vName = (TextView) v.findViewById(R.id.product_name);
	}

	@Override
	public void updateView(RawData rawData) {
		// Other data types are silently ignored, so the row keeps showing the data it showed
		// before.
		if (rawData instanceof ProductFiltrateRawData) {
			this.rawData = (ProductFiltrateRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PGroup group = rawData.getGroup();
			// Ids 0 and -1 use bundled drawables instead of a downloaded logo. Every other id
			// builds an image URL from the logo's file name and hands it to ImageLoader, which
			// fills vLogo.
			if (group.getId() == 0) {
				Drawable icon = getContext().getResources().getDrawable(
						R.drawable.main_icon_product);
				if (icon != null) {
					vLogo.setImageDrawable(icon);
				}
			} else if (group.getId() == -1) {
				Drawable icon = getContext().getResources().getDrawable(
						R.drawable.icon_all_friends);
				if (icon != null) {
					vLogo.setImageDrawable(icon);
				}
			} else {
				
				String logoUrl = LegcContextProxy.getLegcContext(getContext())
						.getImageUrl(group.getLogo().getFileName(), true);

				ImageLoader.getInstance().displayImage(logoUrl, vLogo);
			}
			vName.setText(group.getName());

		}
	}

	@Override
	public void onClick(View v) {
		if (rawData == null) {
			return;
		}
		if (rawData.isOnNetwork()) {
			return;
		}
		switch (v.getId()) {
		case R.id.root:
			ActivityHelper.startProductCenter(getContext(), rawData.getGroup().getId());
			break;
		}
	}
	
}
