/*
 * Lets the user choose up to five tags for a topic from its group's tags. On start it fetches the
 * topic's tags and the group's tags in one request and splits them by isAdded into a selected list
 * and an available list. Each list is laid out as rows of tag views. Tapping an available tag
 * moves it to the selected list, tapping a selected tag's delete button moves it back, and both
 * actions redraw the two areas. submitTags, called from the action bar, sends the selected tag
 * ids, and a successful save finishes the activity.
 */
package com.lenovo.mgc.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加标签内容页
 * 
 */
public class AddTagContent extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener{
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private LinearLayout selectedTagsLayout;
	private LinearLayout allTagsLayout;
	private LinearLayout contentLayout;
	private LinearLayout emptyTipLayout;
	private long topicId;
	private long groupId;
	/**
	 * Request parameters. submitTags clears and reuses this map, so the save request carries only
	 * the topic id and tag ids, not the group id.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private List<PGroupTag> selectedTags = new ArrayList<PGroupTag>();
	private List<PGroupTag> allTags = new ArrayList<PGroupTag>();
	/**
	 * Path of the load request. onSuccess and onFailure compare the reply's URI against it to tell
	 * the load reply apart from the save reply.
	 */
	private String protocol;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_topic_tag, null);
		selectedTagsLayout = (LinearLayout) this.findViewById(view, R.id.selected_tag_layout);
		allTagsLayout = (LinearLayout) this.findViewById(view,R.id.all_tag_layout);
		contentLayout = (LinearLayout) this.findViewById(view,R.id.content_layout);
		emptyTipLayout = (LinearLayout) this.findViewById(view, R.id.tags_empty_tip);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both ids default to -1 when the intent lacks them, and they are sent as decimal strings.
		groupId = getActivity().getIntent().getLongExtra(ConstantUtils.GROUP_ID_KEY, -1);
		topicId = getActivity().getIntent().getLongExtra(ConstantUtils.TOPIC_ID_KEY, -1);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		protocol = "/legc3/topicadmin/getTopicTagsAndGroupTags";
		map.put(ConstantUtils.GROUP_ID_KEY, groupId + "");
		map.put(ConstantUtils.TOPIC_ID_KEY, topicId + "");
		asyncHttpClient.get(protocol, map, false);
	}
	
	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String requestURI, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Load reply. Each PGroupTag goes to selectedTags if isAdded is true, otherwise to
		// allTags, and items of any other type are ignored.
		if(protocol.equals(requestURI)){
			List<IData> list = responseData.getData();
			if(list != null && list.size()>0){
				for(IData data : list){
					if(data instanceof PGroupTag){
						if(((PGroupTag) data).isAdded()){
							selectedTags.add(((PGroupTag) data));
						}else{
							allTags.add(((PGroupTag) data));
						}
					}
				}
				
				// When no tags are available, updateAllGroupTags is skipped and that area keeps
				// its inflated state.
				if(allTags.size()>0){
					updateAllGroupTags();
				}
				if(selectedTags.size()>0){
					updateSelectedTags();
				}else{
					selectedTagsLayout.setVisibility(View.GONE);
				}
			}else{
				// A null or empty data list hides the content area and shows the empty tip
				// instead.
				contentLayout.setVisibility(View.GONE);
				emptyTipLayout.setVisibility(View.VISIBLE);
			}
			
		}else if("/legc3/topicadmin/saveTopicTag".equals(requestURI) && isAdded()){
			Toast.makeText(getActivity(), getString(R.string.add_tag_success), Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}
	
	@Override
	public void onFailure(int errorCode, MgcException error, String requestURI) {
		// Only load failures produce a message, and only while the fragment is attached.
		if(protocol.equals(requestURI) && isAdded()){
			error.makeToast(getActivity());
		}
	}
	
	/**
	 * Rebuilds the selected area from scratch. Tags are packed into horizontal rows by name
	 * length. Each tag has width 0 and a weight equal to its name length, so a row's space is
	 * shared in proportion to the names. A row is closed once the name lengths in it add up to 12
	 * or more. For example, names of length 5, 4 and 6 give running totals 5, 9 and 15, so all
	 * three share one row in the ratio 5:4:6 and the next tag starts a new row.
	 */
	private void updateSelectedTags(){
		selectedTagsLayout.removeAllViews();
		if(selectedTags.size() > 0){
			selectedTagsLayout.setVisibility(View.VISIBLE);
		}else{
			selectedTagsLayout.setVisibility(View.GONE);
			return;
		}
		
		int size = selectedTags.size();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		int totoalTags = 0;
		List<View> childTags = new ArrayList<View>();
		for(int i = 0; i < size; ++i){
			String item = selectedTags.get(i).getName();
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = item.length();
			totoalTags += item.length();
			itemParams.width = 0;
			itemParams.setMargins(10, 10, 10, 10);

			View childTag = LayoutInflater.from(getActivity()).inflate(R.layout.topic_tag, null);
			TextView tagContent = (TextView)childTag.findViewById(R.id.tag_textview);
			tagContent.setText(item);
			View delButton = childTag.findViewById(R.id.delButton);
			// Each delete button holds its own tag object, so removal acts on that object rather
			// than on a list position.
			delButton.setOnClickListener(new TagDelOnClickListener(selectedTags.get(i)));
			delButton.setVisibility(View.VISIBLE);
			childTag.setLayoutParams(itemParams);
			childTags.add(childTag);
			if(totoalTags>=12) {
				LinearLayout horizLL = new LinearLayout(getActivity());
				horizLL.setOrientation( LinearLayout.HORIZONTAL );
				horizLL.setLayoutParams(layoutParams);
				for(View addTag : childTags){
					horizLL.addView(addTag);
				}
				selectedTagsLayout.addView( horizLL );
				childTags.clear();
				totoalTags = 0;
			 }
		}
		// Tags left over after the last full row, whose lengths added up to under 12, form the
		// final row.
		if(!childTags.isEmpty()){
			LinearLayout horizLL = new LinearLayout(getActivity());
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for(View addTag : childTags){
				horizLL.addView(addTag);
			}
			selectedTagsLayout.addView( horizLL );
			childTags.clear();
		}
	
	}
	
	/**
	 * Uses the same row packing as updateSelectedTags. Here the delete button is hidden and the
	 * whole tag view is clickable, which adds the tag.
	 */
	private void updateAllGroupTags(){
		allTagsLayout.removeAllViews();
		if(allTags.size()>0){
			allTagsLayout.setVisibility(View.VISIBLE);
		}else{
			allTagsLayout.setVisibility(View.GONE);
			return;
		}
		
		int size = allTags.size();
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		int totoalTags = 0;
		List<View> childTags = new ArrayList<View>();
		for(int i = 0; i < size; ++i){
			String item = allTags.get(i).getName();
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = item.length();
			totoalTags += item.length();
			itemParams.width = 0;
			itemParams.setMargins(10, 10, 10, 10);

			View childTag = LayoutInflater.from(getActivity()).inflate(R.layout.topic_tag, null);
			TextView tagContent = (TextView)childTag.findViewById(R.id.tag_textview);
			tagContent.setText(item);
			View delButton = childTag.findViewById(R.id.delButton);
			delButton.setVisibility(View.GONE);
			childTag.setOnClickListener(new TagAddOnClickListener(allTags.get(i)));
			childTag.setLayoutParams(itemParams);
			childTags.add(childTag);
			if(totoalTags>=12) {
				LinearLayout horizLL = new LinearLayout(getActivity());
				horizLL.setOrientation( LinearLayout.HORIZONTAL );
				horizLL.setLayoutParams(layoutParams);
				for(View addTag : childTags){
					horizLL.addView(addTag);
				}
				allTagsLayout.addView( horizLL );
				childTags.clear();
				totoalTags = 0;
			 }
		}
		if(!childTags.isEmpty()){
			LinearLayout horizLL = new LinearLayout(getActivity());
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for(View addTag : childTags){
				horizLL.addView(addTag);
			}
			allTagsLayout.addView( horizLL );
			childTags.clear();
		}
	}
	
	/**
	 * Moves a tag from the available list to the selected list, redraws both areas, and refuses
	 * with a toast once five tags are already selected.
	 */
	private class TagAddOnClickListener implements View.OnClickListener{
		private PGroupTag tag;
		public  TagAddOnClickListener(PGroupTag tag){
			this.tag = tag;
		}
		@Override
		public void onClick(View v) {
			if(selectedTags.size()>=5){
				String tagsMax = mActivity.getString(R.string.tag_number_max);
				Toast.makeText(getMgcApplication(), tagsMax, Toast.LENGTH_SHORT).show();
			}else{
				selectedTags.add(tag);
				allTags.remove(tag);
				updateSelectedTags();
				updateAllGroupTags();
			}
		}
	}
	
	/**
	 * Moves a tag from the selected list back to the available list. It is appended, so it is
	 * drawn last among the available tags.
	 */
	private class TagDelOnClickListener implements View.OnClickListener{
		private PGroupTag tag;
		public TagDelOnClickListener(PGroupTag tag){
			this.tag = tag;
		}
		@Override
		public void onClick(View v) {
			selectedTags.remove(tag);
			allTags.add(tag);
			updateSelectedTags();
			updateAllGroupTags();
		}
	}

	/**
	 * Sends the topic id and the ids of the selected tags, in selection order, serialized with
	 * DataHelper.toJson. An empty selection still sends the request. The reply is handled in
	 * onSuccess under the save path.
	 */
	public void submitTags() {
		List<Long> tagIds = new ArrayList<Long>();
		for(PGroupTag tag : selectedTags){
			tagIds.add(tag.getId());
		}
		String tagIdString = DataHelper.toJson(tagIds);
		map.clear();
		map.put(ConstantUtils.TOPIC_ID_KEY, topicId + "");
		map.put("tagIds", tagIdString);
		asyncHttpClient.get("/legc3/topicadmin/saveTopicTag", map, false);
	}

}
