/*
 * Binds a PGroup search result by loading the group logo from its file name and showing the group
 * name. The holder adds no click handling, and any other data type is logged and ignored.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;

public class SearchGroupViewHolder extends ViewHolder{

	private ImageView groupLogo;
	private TextView groupName;
	private PGroup pGroup;
	@Override
	public void onCreate(View view) {
		 groupLogo = (ImageView)findViewById(view, R.id.group_logo);
		 groupName = (TextView)findViewById(view, R.id.group_name);
	}

	@Override
	public void updateView(Object iData) {
		if(!(iData instanceof PGroup)){
			LogHelper.w("SearchGroupViewHolder:unmatch type PGroup");
		}
		else{
			pGroup = (PGroup) iData;
			// The group is expected to carry a logo, since getFileName is called on it directly.
			String groupLogoFileName = pGroup.getLogo().getFileName();
			String groupLogoUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupLogoFileName, true);
			ImageUtils.displayImage(groupLogoUrl, groupLogo);
			groupName.setText(pGroup.getName());
		}
		
	}

}
