/*
 * Binds one topic's detail data to the header row of a detail list. onCreate looks up the child
 * views and wires click listeners once. updateView accepts only TopicDetailRawData, stores it and
 * calls refresh, which copies the owner, title, pictures, date, device model, app version, admin
 * state and status into those views. Clicks on the avatar or nickname open the owner's personal
 * center, the confirm icon opens a topic handling popup using the CurrEventManager given through
 * setCurrEventManager, and each picture opens an image viewer at its own position. refresh also
 * reads and writes guide flags for the share tip and the group name.
 */
package com.lenovo.mgc.ui.detail.items;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.ui.topicadmin.HandleTopicPopupWindow;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicDetailViewHolder extends ViewHolder implements View.OnClickListener {

    /**
     * Last data passed to updateView; refresh and every click handler do nothing while it is null.
     */
    private TopicDetailRawData rawData;
    
    private ImageView vAvatar;
    private TextView  vNickname;
    private ImageView vGroup;
    private ImageView vLevel;
    private TextView vDate;
    private TextView vContent;
    private LinearLayout vPics;
    private TextView vModel;
    private TextView vVersion;
    
    /**
     * Localized labels loaded once in onCreate and put in front of the model and version values.
     */
    private String tabModel;
    private String tabVersion;
    
    public ImageView vConfirm;
	private ImageView vShareTip;
	/**
	 * Holds the FIRST_SHARE_TIP guide flag as read by the latest refresh.
	 */
	public boolean shareTag = false;
	public boolean shareActionShow = false;
	public TextView groupName;
	public ImageView vTopicStatus;
	public ViewGroup vStatusLayout;
	
	/**
	 * Handed to HandleTopicPopupWindow when the confirm icon is tapped; null until
	 * setCurrEventManager is called.
	 */
	public CurrEventManager currEventManager;

    /**
     * Must run before updateView or refresh, since both write into the views found here; this
     * holder is the click listener for avatar, nickname, confirm and share tip, and onClick
     * dispatches by view id.
     */
    @Override
    public void onCreate(View root) {
        vAvatar = (ImageView) root.findViewById(R.id.avatar);
        vNickname = (TextView) root.findViewById(R.id.nickname);
        vLevel = (ImageView) root.findViewById(R.id.level);
        vDate = (TextView) root.findViewById(R.id.date);
        vContent = (TextView) root.findViewById(R.id.content);
        vPics = (LinearLayout) root.findViewById(R.id.pics);
        vModel = (TextView) root.findViewById(R.id.model);
        vVersion = (TextView) root.findViewById(R.id.version);
        
        tabModel = getContext().getString(R.string.model);
        tabVersion = getContext().getString(R.string.version);
        
        vAvatar.setOnClickListener(this);
        vNickname.setOnClickListener(this);
        vConfirm = (ImageView) root.findViewById(R.id.confirm);
        vShareTip = (ImageView) root.findViewById(R.id.share_tip);
        groupName = (TextView)root.findViewById(R.id.group_name);
        vTopicStatus = (ImageView)root.findViewById(R.id.topic_status);
        vStatusLayout = (ViewGroup)root.findViewById(R.id.status_layout);
        vConfirm.setOnClickListener(this);
        vShareTip.setOnClickListener(this);
    }

    @Override
    public void updateView(RawData o) {
        // Any other RawData subtype is logged and ignored, leaving the previous rawData and the
        // views unchanged.
        if (!(o instanceof TopicDetailRawData)) {
            Log.e("TopicDetailViewHolder::updateView unmatch type ["
                    + o.getClass().getSimpleName() + "]");
            return;
        }

        this.rawData = (TopicDetailRawData) o;
        refresh();
    }

    @Override
    public void refresh() {
        if (rawData != null) {
            PTopic topic = rawData.getTopic();
            String avatarUrl = LegcContextProxy.getLegcContext(getContext())
                    .getImageUrl(topic.getOwner().getAvatar().getFileName(), true);
            ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,
                    DisplayOptionHelper.getRoundedOption());

            vNickname.setText(topic.getOwner().getNickname());
            
            int levelResId = UserLevel.getLevelResourceId(topic.getOwner().getLevel());
            // -1 means there is no icon for that level, and the view keeps whatever image it
            // already had.
            if (levelResId!=-1) {
                vLevel.setImageResource(levelResId);
            }

            if (vGroup != null) {
                ImageLoader.getInstance().displayImage(
                        LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                                topic.getGroupIconName(), true), vGroup);
            }
            
            // The title is parsed as HTML and flattened to plain text, then
            // UIHelper.parseFaceByText turns face codes in it into spans.
            String content = StringUtil.fromHtml(getContext(), topic.getTitle()).toString();
            SpannableStringBuilder spannable = UIHelper.parseFaceByText(vContent.getContext(),
                    content);
            spannable.setSpan(null, 0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vContent.setText(spannable);
            
            List<PImage> images = topic.getImages();
            if (images != null && !images.isEmpty()) {
                vPics.setVisibility(View.VISIBLE);
                // Clearing first keeps a repeated refresh from adding the same pictures twice.
                vPics.removeAllViews();
                
                for(int i=0; i<images.size(); i++){ 
                    PImage image = images.get(i);
                    View root = LayoutInflater.from(getContext()).inflate(R.layout.topic_detail_picture, null);
                    ImageView vPic = (ImageView) root.findViewById(R.id.pic);
                    // Each listener keeps its own position, so tapping the third picture opens the
                    // viewer at index 2.
                    vPic.setOnClickListener(new PicOnClickListener(i));
                    vPics.addView(root);
                    
                    // Inline pictures pass true to getImageUrl, while the image viewer passes
                    // false for the same file names.
                    String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(image.getFileName(), true);
                    ImageLoader.getInstance().displayImage(url, vPic);
                }
            } else {
                vPics.setVisibility(View.GONE);
            }
            
            vDate.setText(DateUtil.getDateTimeString(topic.getCreateTime()));
            
            // With label L and model M the text reads L:M.
            vModel.setText(new StringBuilder(tabModel).append(":").append(topic.getDeviceInfo().getModel()).toString());
            
            String versionName = topic.getAppInfo().getVersionName();
            // A null version name leaves the version text as it was.
            if(versionName!=null){
                vVersion.setText(new StringBuilder(tabVersion).append(":").append(versionName).toString());
            }
            
			// The confirm icon, which opens the handling popup, is shown only for topics with
			// admin permission.
			if(topic.isHasAdminPermission()){
				vConfirm.setVisibility(View.VISIBLE);
			}else{
				vConfirm.setVisibility(View.GONE);
			}
			// Statuses 1, 2, 3, 4 and 6 each get their own badge; any other value, including 5,
			// hides the status layout.
			if(topic.getStatus() == 1){
				// confirm
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_conformed);
			}
			else if(topic.getStatus() == 2){
				// published
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_published);
			}
			else if(topic.getStatus() == 3){
				// ignore
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_ignored);
			}
			else if(topic.getStatus() == 4){
				// fix
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_fixed);
			}
			else if(topic.getStatus() == 6){
				// complement
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_complement);
			}
			else{
				vStatusLayout.setVisibility(View.GONE);
			}
			
			// When the flag is set the tip is shown and the flag is cleared at once, with
			// FIRST_SHARE_TAG_FINISH set, so later refreshes do not show it again; when the flag
			// is false the tip's visibility is left as it is.
			shareTag = GuideFlagUtils.LoadData(vShareTip.getContext(), "FIRST_SHARE_TIP");
			if (shareTag) {
				vShareTip.setVisibility(View.VISIBLE);
				GuideFlagUtils.SaveData(vShareTip.getContext(),
						"FIRST_SHARE_TIP", false);
				GuideFlagUtils.SaveData(
						vShareTip.getContext(),
						"FIRST_SHARE_TAG_FINISH", true);
			} 
			groupName.setText(topic.getGroupName());
			// The group name is saved under the GROUP_NAME guide flag on every refresh.
			GuideFlagUtils.SaveData(groupName.getContext(), "GROUP_NAME", topic.getGroupName());
        }

    }
    
    @Override
    public void onClick(View v) {
        // Clicks that arrive before any data is bound are ignored; the avatar and the nickname
        // lead to the same personal center.
        if (rawData != null) {
            switch (v.getId()) {
                case R.id.avatar: {
                    ActivityHelper.startPersonalCenter(getContext(), rawData.getTopic().getOwner().getUserId());
                    break;
                }
                case R.id.nickname: {
                    ActivityHelper.startPersonalCenter(getContext(), rawData.getTopic().getOwner().getUserId());
                    break;
                }
                
				case R.id.confirm: {
					// A new popup is built on each tap from the current topic and event manager,
					// then anchored at the tapped icon.
					HandleTopicPopupWindow handleTopic = new HandleTopicPopupWindow(
							rawData.getTopic(),
							getContext(), currEventManager);
					handleTopic.show(v);
				}
            }
        }
    }
    
    /**
     * Has to be called before the confirm icon is tapped, or the popup is built with a null event
     * manager.
     */
    public void setCurrEventManager(CurrEventManager currEventManager){
    	this.currEventManager = currEventManager;
    }
    
    /**
     * Opens the image viewer on the full list of the topic's pictures, starting at the tapped one.
     */
    private class PicOnClickListener implements View.OnClickListener {
        private int index;
        
        public PicOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (rawData != null) {
                List<PImage> images = rawData.getTopic().getImages();
                // URLs are rebuilt from the current topic at click time, one per image in list
                // order, so the index matches the tapped picture.
                String urlArray[] = new String[images.size()];
                for(int i=0; i<images.size(); i++){
                    String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(images.get(i).getFileName(), false);
                    urlArray[i] = url;
                }
                ActivityHelper.startImageViewer(getContext(), index, urlArray);
            }
        }
    }
    
  

}
