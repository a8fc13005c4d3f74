/*
 * Binds a product center row to its PGroup and turns clicks on its stat areas into navigation.
 * onCreate finds the three stat layouts and their count text views, and makes this holder the
 * click listener for the layouts. updateView stores the group taken from ProductCenterRawData,
 * then refresh writes the user, team and topic counts as text. A click builds a server path from
 * the group id and opens either the card relation screen or the product topic screen. Both refresh
 * and onClick read pGroup, which starts null, so updateView must first have bound matching data.
 */
package com.lenovo.mgc.ui.productcenter.items;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;

public class ProductCenterViewHolder extends ViewHolder implements View.OnClickListener{

	public ProductCenterRawData productRawData;
	public PGroup pGroup = null;
	public LinearLayout productTeamStatLayout;
	public TextView productTeamCount;
	public LinearLayout productFollowerLayout;
	public TextView followerCount;
	public TextView topicCount;
	private LinearLayout productTopicLayout;
	
	@Override
	public void onCreate(View v) {
		productTeamStatLayout = (LinearLayout) v.findViewById(R.id.productTeamStatLayout);
		productTeamCount =  (TextView) v.findViewById(R.id.productTeamCount);
		productFollowerLayout = (LinearLayout) v.findViewById(R.id.productFollowerLayout);
		followerCount = (TextView) v.findViewById(R.id.followerCount);
		topicCount = (TextView) v.findViewById(R.id.topicCount);
		productTopicLayout = (LinearLayout) v.findViewById(R.id.productTopicLayout);
		
		productTeamStatLayout.setOnClickListener(this);
		productFollowerLayout.setOnClickListener(this);
		productTopicLayout.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		if(!(rawData instanceof ProductCenterRawData)){
			// Data of any other type is logged and ignored, so the previously bound group and the
			// texts already shown stay as they were.
			Logger.getLogger(getContext()).e("ProductCenterViewHolder::update rawData type doesnt match "+rawData);
			return ;
		}
		
		this.productRawData = (ProductCenterRawData)rawData;
		this.pGroup = productRawData.getpGroup();
		refresh();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		String url = "";
		switch (vId) {
		case R.id.productTeamStatLayout:
			// The team and follower layouts share one path and differ only in the 1 or 0 segment.
			// For group id 42, a team click requests ".../getProductfollow/1/42" and a follower
			// click requests ".../getProductfollow/0/42".
			url = "/legc3/producttimeline/getProductfollow/1/" + pGroup.getId();
			ActivityHelper.startCardRelation(getContext(), 0L, url, null);
			break;
		case R.id.productFollowerLayout:
			url = "/legc3/producttimeline/getProductfollow/0/" + pGroup.getId();
			ActivityHelper.startCardRelation(getContext(), 0L, url, null);
			break;
		case R.id.productTopicLayout:
			url = "/legc3/producttimeline/getProductTopic/" + pGroup.getId();
			ActivityHelper.startProductTopic(getContext(), url, null);
			break;
		}
	}
	
	@Override
	public void refresh() {
		// Concatenating each count with "" turns it into the text the TextView shows.
		followerCount.setText(pGroup.getUserCount()+"");
		productTeamCount.setText(pGroup.getTeamCount()+"");
		topicCount.setText(pGroup.getTopicCount()+"");
	}
}
