/*
 * Shows a product row with a logo and name taken from a ProductItemRawData's PGroup. onCreate
 * finds the logo, name and inner root views and keeps them in public fields. updateView stores
 * matching raw data and calls refresh; any other type is only logged.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.framework.ui.list.LeViewHolder;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductItemViewHolder extends LeViewHolder {

	public ImageView vLogo = null;
	public TextView vName = null;
	public View rootView = null;

	private ProductItemRawData rawData = null;

	@Override
	public void onCreate(View rootView) {
		vLogo = (ImageView) rootView.findViewById(R.id.logo);
		vName = (TextView) rootView.findViewById(R.id.name);
		this.rootView = rootView.findViewById(R.id.root);
	}

	@Override
	public void updateView(RawData data) {
		if (data instanceof ProductItemRawData) {
			rawData = (ProductItemRawData) data;
			refresh();
		} else {
			LogHelper.e("ProductItemViewHolder::updateView rawdata class type unmacth ="
					+ data.getClass().getSimpleName());
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PGroup group = rawData.getGroup();
			// The URL is built from the group's logo file name and loaded into vLogo by the image
			// loader; both group and its logo must be non-null here.
			String url = MgcContextProxy.getLegcContext(getContext()).getImageUrl(group.getLogo().getFileName(), true);
			ImageLoader.getInstance().displayImage(url, vLogo);
			vName.setText(group.getName());
		}
	}

}
