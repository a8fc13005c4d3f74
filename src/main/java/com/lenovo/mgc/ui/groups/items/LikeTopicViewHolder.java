/*
 * Shows a PLikeTopic block as up to three stacked topic rows, each rendered by a new
 * GroupTopicViewHolder that gets this holder's context, callback and position, plus a "see all"
 * link when there are four or more topics. Tapping that link opens the like-topic list for the
 * group of the first topic.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lenovo.legc.protocolv3.topic.PLikeTopic;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.UIHelper;

import java.util.List;

public class LikeTopicViewHolder extends ViewHolder implements OnClickListener{

	private View root;
	private LinearLayout seeAllLayout;
	private LinearLayout likeTopicLayout;
	private PLikeTopic likeTopic;
	
	@Override
	public void onCreate(View view) {
		 this.root = view;
		 seeAllLayout = (LinearLayout)findViewById(view, R.id.seeAllLayout);
		 likeTopicLayout = (LinearLayout)findViewById(view, R.id.like_topic);
		 seeAllLayout.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		 // A non-PLikeTopic argument leaves the previously bound likeTopic in place.
		 if(iData instanceof PLikeTopic){
			 likeTopic =  (PLikeTopic) iData;
		 }
		  List<PTopic> likeTopics = likeTopic.getpTopics();
		  // With no topics, the whole item and its topic container are hidden.
		  if(likeTopics == null || likeTopics.size() == 0){
			  root.setVisibility(View.GONE);
			  likeTopicLayout.setVisibility(View.GONE);
			  return;
		  }
		  else{
			  root.setVisibility(View.VISIBLE);
			  seeAllLayout.setVisibility(View.GONE);
			  int topicSize=	likeTopics.size();
			  likeTopicLayout.setVisibility(View.VISIBLE);
			  likeTopicLayout.removeAllViews();
			  // Five topics show three rows plus the see-all link; exactly three show all three
			  // rows and no link.
			  if(topicSize>=4){
				  seeAllLayout.setVisibility(View.VISIBLE);
				  topicSize = 3;

			  }
			  likeTopicLayout.setVisibility(View.VISIBLE);
			  likeTopicLayout.removeAllViews();

			  for(int i=0;i<topicSize;i++){
				  PTopic topic = likeTopics.get(i);
				  View mainTopicView = LayoutInflater.from(context).inflate(
							R.layout.mgc_item_topic, null);
				  // A new nested holder and view are made for each topic on every bind. Because it
				  // is given this holder's context and callbackListener, actions inside the nested
				  // rows reach the same callback.
				  GroupTopicViewHolder mainTopicViewHolder = new GroupTopicViewHolder();
					mainTopicViewHolder.create(context, callbackListener,
							mainTopicView);
					// topSpace is hidden and topSpace1 separates the stacked rows; the last row
					// hides topSpace1 too, so no gap trails the block.
					mainTopicViewHolder.topSpace.setVisibility(View.GONE);
					mainTopicViewHolder.topSpace1.setVisibility(View.VISIBLE);
					if (i == topicSize - 1) {
						mainTopicViewHolder.topSpace1
								.setVisibility(View.GONE);
					}
					// Nested rows report this item's list position, not their index inside the
					// block.
					mainTopicViewHolder.setPosition(position);
					mainTopicViewHolder.updateView(topic);
					likeTopicLayout.addView(mainTopicView);
			  }
			 
		  }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seeAllLayout:
			// The link shows only with four or more topics, so the first topic exists whenever it
			// can be tapped.
			long groupId =	likeTopic.getpTopics().get(0).getGroupId();
			UIHelper.startLikeTopicActivity(context, groupId);
			break;
		default:
			break;
		}

	}

}
