/*
 * Renders a timeline card for a confirmed topic. It shows the confirming user's nickname, a status
 * badge, the topic owner's avatar, nickname and level, the title, device model, app version,
 * attached pictures, date, like and comment counts, and the group icon. onCreate caches views,
 * label strings and colours. updateView type-checks and stores the data, then refresh redraws
 * everything from it. refresh rebuilds the picture strip only when the data object's hash differs
 * from the one recorded by the previous refresh, so refreshing the same object again does not
 * re-inflate thumbnails. Tapping a thumbnail opens the image viewer on all of the topic's images
 * at that position.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ConfirmTopicCardViewHolder extends ViewHolder{
	public ImageView   vAvatar;
	public TextView    vNickname;
	public ImageView   vLevel;
	public TextView    vContent;
	public LinearLayout vPics;

	public TextView    vDate;
	public View        btnLike;
	public View        btnComment;
	public ImageView   vGroup;
	
	public TextView    vLikeText;
	public TextView    vCommentText;
	public ImageView   vLikeIcon;
	public ImageView   vCommentIcon;
	public String      strLike;
	public String      strComment;
	public int         colorClickable;
	public int         colorInfo;

	public View        vRoot;
	
	public ConfirmTopicCardRawData rawData;

	public TextView         vModel;
	public TextView         vVersion;
	/**
	 * Hash of the data object drawn by the last refresh. It starts at 0, so the first refresh
	 * builds the pictures unless that object's hash is itself 0.
	 */
	public int              lastRefreshedRawDataHash;
	public String           tabModel;
	public String           tabVersion;
	
    ImageView   vTopicStatus;
	public ViewGroup vStatusLayout;
	
	public long loginUserId = 0;
	
	public TextView        vConfirmNickname;
	
	@Override
	public void onCreate(View convertView) {
		vRoot = convertView.findViewById(R.id.root);
		
		vStatusLayout = (ViewGroup) convertView.findViewById(R.id.status_layout);
		// Shown by default when the card is created; each refresh then shows or hides it according
		// to the topic status.
		vStatusLayout.setVisibility(View.VISIBLE);
		vTopicStatus = (ImageView) convertView.findViewById(R.id.topic_status);
		
		vConfirmNickname = (TextView) convertView.findViewById(R.id.owner_nickname);
		vAvatar = (ImageView)convertView.findViewById(R.id.avatar);
		vNickname = (TextView)convertView.findViewById(R.id.nickname);
		vLevel = (ImageView)convertView.findViewById(R.id.level);
		vContent = (TextView)convertView.findViewById(R.id.content);

		vDate = (TextView) convertView.findViewById(R.id.date);

		vLikeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
		vLikeText = (TextView) convertView.findViewById(R.id.like_text);
		vCommentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
		vCommentText = (TextView) convertView.findViewById(R.id.comment_text);
		
		vPics = (LinearLayout) convertView.findViewById(R.id.pics);
		
		btnLike = convertView.findViewById(R.id.btn_like);
		btnComment = convertView.findViewById(R.id.btn_comment);

		strLike = getContext().getString(R.string.like);
		strComment = getContext().getString(R.string.comment);
		colorClickable = getContext().getResources().getColor(
				R.color.btn_blue);
		colorInfo = getContext().getResources().getColor(
				R.color.text_info);
		vModel = (TextView) convertView.findViewById(R.id.model);
		vVersion = (TextView) convertView.findViewById(R.id.version);
		// Prefixes for the model and version lines, joined to their values with a colon in
		// refresh.
		tabModel = getContext().getString(R.string.model);
		tabVersion = getContext().getString(R.string.version);
		
		loginUserId = UserInfoUtil.getUserId(null, getContext());
		
		vGroup = (ImageView) convertView.findViewById(R.id.group);
	}

	@Override
	public void updateView(RawData rawData) {
		if (rawData instanceof ConfirmTopicCardRawData == false) {
			Logger.getLogger(getContext()).e(
					"ConfirmTopicCardViewHolder::update rawData type doesnt match "
							+ rawData);
		} else {
			this.rawData = (ConfirmTopicCardRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			// Taken before any drawing and saved only at the end, so the picture check below
			// compares against the previous refresh.
			int currentHash = rawData.hashCode();
			PTopic topic = rawData.getConfirmTopicInfo().getTopic();
			
			// 1: confirmed, 2: published, 4: fixed
			int status = topic.getStatus();
			// Any other status, for example 3, hides the badge. Every branch sets visibility
			// explicitly because the same views are reused across binds.
			if(status == 1){
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_conformed);
			}else if(status == 2){
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_published);
			}else if(status == 4){
				vStatusLayout.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_fixed);
			}else{
				vStatusLayout.setVisibility(View.GONE);
			} 
			
			vConfirmNickname.setText(rawData.getConfirmTopicInfo().getConfirmUser().getNickname());
			
			String avatarUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
					topic.getOwner().getAvatar().getFileName(),true);
			ImageLoader.getInstance().displayImage(avatarUrl, vAvatar,DisplayOptionHelper.getRoundedOption());
			String nickname = topic.getOwner().getNickname();
			// The owner's nickname is trimmed of surrounding whitespace before display.
			vNickname.setText(nickname.trim());
			int levelResId = UserLevel.getLevelResourceId(topic.getOwner().getLevel());
			// When the lookup returns -1 for a level, the level image is left untouched.
			if (levelResId != -1) {
				vLevel.setImageResource(levelResId);
			} 
			// The topic title is treated as HTML and converted by StringUtil.fromHtml.
			vContent.setText(StringUtil.fromHtml(getContext(),topic.getTitle()));
			vContent.setText(StringUtil.fromHtml(getContext(),topic.getTitle()));

			vModel.setText(tabModel + ":" + topic.getDeviceInfo().getModel());
			String versionName = topic.getAppInfo().getVersionName();
			// With a null version name, the version text is not set, so it keeps what an earlier
			// bind wrote.
			if (versionName != null) {
				vVersion.setText(tabVersion + ":" + versionName);
			}

			// Runs only when the bound object changed, which avoids re-inflating and reloading
			// every thumbnail on repeated refreshes of the same data.
			if (lastRefreshedRawDataHash != currentHash) {
				List<PImage> images = topic.getImages();
				// A null or empty image list hides the strip entirely.
				if (images == null || images.isEmpty()) {
					vPics.setVisibility(View.GONE);
				} else {
					vPics.setVisibility(View.VISIBLE);
					// Old thumbnails are cleared first, so a reused card does not append to the
					// previous topic's pictures.
					vPics.removeAllViews();
					for (int i = 0;i<images.size();i++) {
						PImage pImage = images.get(i);
						View selectedPic = LayoutInflater.from(getContext())
								.inflate(
										R.layout.editor_content_item_selected_pic,
										null);
						ImageView vPic = (ImageView) selectedPic
								.findViewById(R.id.pic);
						// Each listener captures its loop index, so the viewer opens at the tapped
						// picture.
						vPic.setOnClickListener(new PicOnClickListener(i));
						vPics.addView(selectedPic);
						// Thumbnails request their URL with true, while the viewer listener passes
						// false for the same file names.
						String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(pImage.getFileName(),true);
						ImageLoader.getInstance().displayImage(url, vPic);
					}
				}
			}

			vDate.setText(DateUtil.getDateTimeString(topic.getCreateTime()));
			updateLikeButton(topic);
			vCommentText.setText(strComment + " " + topic.getCommentsCount());
			// The group icon URL comes from the topic's group icon name and uses the default image
			// options.
			ImageLoader.getInstance().displayImage(LegcContextProxy.getLegcContext(getContext()).getImageUrl(topic.getGroupIconName(),true), vGroup);
			// Recorded last, after the whole card has been drawn for this object.
			lastRefreshedRawDataHash = currentHash;
		}
	}

	/**
	 * An inner class, so at click time it reads the holder's current rawData rather than the data
	 * present when the thumbnail was built.
	 */
	private class PicOnClickListener implements View.OnClickListener {
		private int index;

		public PicOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (rawData != null) {
				List<PImage> images = rawData.getConfirmTopicInfo().getTopic().getImages();
				// One URL per image in list order, so the index matches the thumbnail position.
				// For example, tapping the second of three pictures opens index 1 of a
				// three-element array.
				String[] urlArray = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(images.get(i).getFileName(),false);
					urlArray[i] = url;
				}
				ActivityHelper.startImageViewer(getContext(), index, urlArray);
			}
		}

	}

	/**
	 * Only the icon and text colour depend on isLike. Both branches show the like label, a space
	 * and the count, for example label followed by 12.
	 */
	public void updateLikeButton(PTopic topic) {
		if (topic.isLike()) {
			vLikeIcon.setImageResource(R.drawable.icon_support_selected);
			vLikeText.setText(strLike + " " + topic.getLikeCount());
			vLikeText.setTextColor(colorClickable);
		} else {
			vLikeIcon.setImageResource(R.drawable.icon_support_normal);
			vLikeText.setText(strLike + " " + topic.getLikeCount());
			vLikeText.setTextColor(colorInfo);
		}
	}

}
