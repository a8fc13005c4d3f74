/*
 * Fills a row with up to five group tiles from a PGroups result. A "more" control appears when
 * there are more than four groups. Tapping a tile opens that group's detail. Tapping "more"
 * reports through the callback listener with a marker value and a null item.
 */
package com.lenovo.mgc.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroups;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupGridViewHolder extends ViewHolder {
	
	private View moreView;
	private LinearLayout gridView;
	@Override
	public void onCreate(View root) {
		gridView = (LinearLayout) root.findViewById(R.id.search_user_grid);
		moreView = root.findViewById(R.id.search_more_users);
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> param = new HashMap<String, Object>();
				// The value 102 under CALLITEMPARAMKEY_2 tells the callback which action fired.
				param.put(ConstantUtils.CALLITEMPARAMKEY_2, 102);
				callbackListener.onCallBackItem(position, null, param);
			}
		});
		root.findViewById(R.id.aline).setVisibility(View.GONE);;
	}

	@Override
	public void updateView(Object iData) {
		PGroups rawData = (PGroups) iData;
		List<PGroup> data = rawData.getGroups();
		if(data.size() <= 4){
			moreView.setVisibility(View.GONE);
		}else{
			moreView.setVisibility(View.VISIBLE);
		}
		// Clearing first keeps repeated updates from stacking tiles on the old ones.
		gridView.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			final PGroup group = data.get(i);
			View vuser = LayoutInflater.from(context).inflate(R.layout.search_item_user, null);
			ImageView avatar = (ImageView) vuser.findViewById(R.id.logo);
			TextView age = (TextView) vuser.findViewById(R.id.name);
			String url = MgcContextProxy.getLegcContext(context).getImageUrl(group.getLogo().getFileName(), true);
			ImageUtils.displayImage(url, avatar);
			vuser.findViewById(R.id.level).setVisibility(View.GONE);;
			String _name = group.getName();
			// Names longer than three characters are cut to three plus "...", so "Android" becomes
			// "And...".
			if(_name.length() > 3){
				StringBuffer bf = new StringBuffer();
				bf.append(_name.substring(0, 3)).append("...");
				age.setText(bf.toString());
			}else{
				age.setText(_name);
			}
			vuser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startGroupDetailActivity(context, group);
				}
			});
			gridView.addView(vuser);
			// Stopping after index 4 caps the row at five tiles, so with exactly five groups all
			// show and "more" is also visible.
			if(i == 4){
				return;
			}
		}

	}

}
