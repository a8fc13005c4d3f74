/*
 * Fills a list row for a group shown under a category with its logo, name, member count, trimmed
 * description and a joined label. Tapping the row opens the detail screen for the group last
 * passed to updateView. Data that is not a PGroup is logged and ignored.
 */
package com.lenovo.mgc.ui.groups.items;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;

public class GroupByCategoryViewHolder extends ViewHolder {

	private ImageView groupLogo;
	private TextView groupName;
	private TextView groupFollowersCount;
	private TextView groupDescription;
	private TextView joined;
	private PGroup pGroup;
	private String person;
	private RelativeLayout root;
	
	@Override
	public void onCreate(View view) {
		root = (RelativeLayout) findViewById(view, R.id.root); 
		// The unit word is read once per holder and added after the count, so 12 members show as
		// "12" plus a space and that word.
		person = context.getString(R.string.person);
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This reads pGroup when the tap happens, so it opens whichever group the row
				// shows at that time.
				UIHelper.startGroupDetailActivity(context, pGroup);
				
			}
		});
		groupLogo = (ImageView) findViewById(view, R.id.group_logo);
		groupName = (TextView) findViewById(view, R.id.group_name);
		groupFollowersCount = (TextView) findViewById(view, R.id.followers_count);
		groupDescription = (TextView) findViewById(view, R.id.group_description);
		joined = (TextView) findViewById(view, R.id.is_joined);
	}

	@Override
	public void updateView(Object iData) {
		if (!(iData instanceof PGroup)) {
			LogHelper.w("RecommendGroupViewHolder:unmatch type PGroup");
			return ;
		}
		pGroup = (PGroup) iData;
		// Expects every group to have a logo; a missing one throws here.
		String groupLogoFileName = pGroup.getLogo() .getFileName();
		String groupLogoUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupLogoFileName, true);
		ImageUtils.displayImage(groupLogoUrl, groupLogo);
		groupName.setText(pGroup.getName());
		groupFollowersCount.setText(pGroup.getUserCount() + " " + person);
		// A null or empty description clears the text, so a recycled row does not keep the
		// previous group's description.
		if (!TextUtils.isEmpty(pGroup.getDescription())) {
			groupDescription.setText(pGroup.getDescription().trim());
		} else {
			groupDescription.setText("");
		}
		// Only a status of 2 shows the joined label, and every other value hides it.
		if(pGroup.getStatus() == 2){
			joined.setVisibility(View.VISIBLE);
		} else {
			joined.setVisibility(View.GONE);
		}
	}

}
