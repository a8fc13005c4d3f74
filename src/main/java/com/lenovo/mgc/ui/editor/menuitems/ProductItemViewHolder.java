/*
 * Binds a PGroup to a row showing its name and its logo. The logo is loaded asynchronously from a
 * URL built from the logo's file name. onCreate must run first; data of any other type is logged
 * as a warning and ignored.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductItemViewHolder extends ViewHolder{
	private PGroup pGroup;
	public ImageView vLogo;
	public TextView vName;
	public View rootView;
	
	@Override
	public void onCreate(View rootView) {
		vLogo = (ImageView) rootView.findViewById(R.id.logo);
		vName = (TextView) rootView.findViewById(R.id.name);
		// rootView holds the child with id root, not the inflated view passed in.
		this.rootView = rootView.findViewById(R.id.root);
	}

	@Override
	public void updateView(Object data) {
		 if (!(data instanceof PGroup)) {
			 LogHelper.w("ProductItemViewHolder:unmacth type PGroup");
			 return;
		 }
		 
		 pGroup = (PGroup) data;
		 if (pGroup != null) {
			 String imageUrl = MgcContextProxy.getLegcContext(context).getImageUrl(pGroup.getLogo().getFileName(), true);
			 ImageLoader.getInstance().displayImage(imageUrl, vLogo);
			 vName.setText(pGroup.getName());
		 }
	}

}
