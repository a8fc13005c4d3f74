/*
 * Binds one PTopic to a reused list row in the award activity screens and routes taps on that row.
 * onCreate must run first: it looks up the child views once and registers this holder as the click
 * and long-click listener. updateView then fills those views from each topic and keeps that topic
 * in a field, which the picture listener, onClick and onLongClick all read. Row taps open
 * DetailActivity for a result, and avatar or name taps open the owner's profile. Comment taps on
 * an uncommented topic, delete confirmations and like requests go to the adapter's
 * callbackListener as a map holding the topic, a numeric code and the row position.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.atmsg.UserInfoUtil;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.groups.dialog.TopicDelPopupWindow;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardActivityTopicViewHolder extends ViewHolder implements
		View.OnClickListener, View.OnLongClickListener {

	private View root;
	private ImageView avatar;
	private TextView userName;

	private TextView data;
	private TextView content;
	private LinearLayout pics;
	private PTopic topic;
	private LinearLayout comment;

	private TextView commentCount;
	/**
	 * Loaded once in onCreate and shown in place of a number while the topic has no comments.
	 */
	private String commentTitle;

	private ImageView level;

	public ImageView vTopicStatus;

	/**
	 * The whole inflated row, passed to the callback for like requests; root is only the R.id.root
	 * child inside it, which the comment callback receives.
	 */
	private View rootView;

	@Override
	public void onCreate(View convertView) {
		rootView = convertView;
		commentTitle = context.getString(R.string.comment);
		root = findViewById(convertView, R.id.root);
		avatar = (ImageView) findViewById(convertView, R.id.avatar);
		userName = (TextView) findViewById(convertView, R.id.user_name);
		level = (ImageView)findViewById(convertView, R.id.level);
		
		data = (TextView) findViewById(convertView, R.id.time);
		content = (TextView) findViewById(convertView, R.id.content);
		pics = (LinearLayout) findViewById(convertView, R.id.pics);
		vTopicStatus = (ImageView) findViewById(convertView, R.id.topic_status);
		comment = (LinearLayout) findViewById(convertView, R.id.comment);
		commentCount = (TextView) findViewById(convertView, R.id.comment_count);

		// root gets both listeners: a short tap opens the details, and a long press may offer
		// deletion. When onLongClick returns true the press is consumed and no click follows.
		root.setOnLongClickListener(this);
		comment.setOnClickListener(this);
		root.setOnClickListener(this);
		avatar.setOnClickListener(this);
		userName.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PTopic) {
			topic = (PTopic) iData;

			// 1:已确认,3:已忽略
			int status = topic.getStatus();
			// Any status other than 1 or 3 hides the badge, so a badge from a topic previously
			// bound to this recycled row does not linger.
			if (status == 1) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_conformed);
			} else if (status == 3) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_ignored);
			} else {
				vTopicStatus.setVisibility(View.GONE);
			}

			// The avatar and thumbnails request URLs with true as the second getImageUrl argument,
			// while the full-screen viewer asks for the same files with false.
			String avatarUrl = MgcContextProxy.getLegcContext(context)
					.getImageUrl(topic.getOwner().getAvatar().getFileName(),true);
			ImageUtils.displayImage(avatarUrl, avatar);

			String name = topic.getOwner().getNickname();

			userName.setText(name.trim());
			
			// getLevelResourceId returns -1 when it has no drawable for the level, and then the
			// level image is left unchanged.
			int levelInt = UserLevel.getLevelResourceId(topic.getOwner().getLevel());
			if(levelInt != -1){
				level.setImageResource(levelInt);
			}

			// The title is first turned to plain text through fromHtml and toString, then passed
			// to parseFaceByText, and the resulting spannable is shown.
			String topicTitle = StringUtils.fromHtml(context,topic.getTitle()).toString();
			SpannableStringBuilder sb = UIHelper.parseFaceByText(context,topicTitle);
			content.setText(sb);
			List<PImage> images = topic.getImages();
			if (images == null || images.isEmpty()) {
				pics.setVisibility(View.GONE);
			} else {
				pics.setVisibility(View.VISIBLE);
				// Rows are recycled, so thumbnails from the previous topic are removed before new
				// ones are inflated; otherwise they would pile up.
				pics.removeAllViews();
				int picsNumber = images.size();
				for (int i = 0; i < picsNumber; i++) {
					PImage image = images.get(i);
					View selectedPic = LayoutInflater.from(context).inflate(
							R.layout.mgc_item_topic_picture, null);
					ImageView vPic = (ImageView) selectedPic
							.findViewById(R.id.pic);
					// Each listener keeps its own loop index, so tapping the third thumbnail opens
					// the viewer at index 2.
					vPic.setOnClickListener(new PicOnClickListener(i));
					pics.addView(selectedPic);
					String strImageUrl = MgcContextProxy.getLegcContext(context).getImageUrl(
								image.getFileName(), true);
					ImageUtils
							.displayImage(strImageUrl,
									vPic);
				}
			}

			data.setText(DateUtil.getDateTimeString(topic.getCreateTime()));

			UserInfoUtil.getUserId(null, context);
			// A count of 0 shows the comment label text; a count of 5 shows "5".
			if (topic.getCommentsCount() == 0) {
				commentCount.setText(commentTitle);
			} else {
				commentCount.setText(topic.getCommentsCount() + "");
			}

		}
	}

	/**
	 * Opens the image viewer at the tapped picture. It rebuilds the URL array from the bound topic
	 * at click time, so it follows whatever topic this holder currently shows.
	 */
	private class PicOnClickListener implements View.OnClickListener {
		private int index;

		public PicOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (topic != null) {
				List<PImage> images = topic.getImages();
				String[] urlArray = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					String url = MgcContextProxy.getLegcContext(context).getImageUrl(
							images.get(i).getFileName(),false);
					urlArray[i] = url;
				}
				UIHelper.startImageViewer(context, index, urlArray);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			// The detail screen gets the topic id, the detail path, an empty notify value, comment
			// id -1, the topic as JSON and this row's position.
			Intent i = new Intent(context, DetailActivity.class);
			i.putExtra(ConstantUtils.REF_ID_KEY, topic.getId());
			i.putExtra(ConstantUtils.REF_TYPE_KEY,
					"/legc3/index/getTopicDetail");
			i.putExtra(ConstantUtils.NOTIFY_KEY, "");
			i.putExtra(ConstantUtils.COMMENT_ID, -1);
			i.putExtra(ConstantUtils.PTOPIC, DataHelper.toJson(topic));
			i.putExtra(ConstantUtils.POSITION, position);
			
		    ((FragmentActivity) context)
			.startActivityForResult(i, 416);
			break;
		case R.id.comment:
			// With no comments yet, the callback gets code 8 and the root view. Otherwise the
			// detail screen is opened directly through UIHelper, without a result.
			if (topic.getCommentsCount() == 0) {
				if (callbackListener != null) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
					data.put(ConstantUtils.CALLITEMPARAMKEY_2, 8);
					callbackListener.onCallBackItem(position, root, data);
				}
			} else {
				UIHelper.startDetailActivity(context, topic.getId(),
						"/legc3/index/getTopicDetail", "", -1L);
			}
			break;
		case R.id.user_name:
			UIHelper.startPersonalDetailActivity(context,
					topic.getOwner().getUserId());
			break;
		case R.id.avatar:
			UIHelper.startPersonalDetailActivity(context,
					topic.getOwner().getUserId());
			break;
		case R.id.support:
			// While isLiking is set on the shared topic, further taps return at once, as they do
			// when there is no network connection. isLiked is the opposite of the current like
			// state and goes to the callback with code 24.
			if (topic.isLiking()
					|| !NetWorkUtils.isNetworkConnected(context))
				return;
			topic.setLiking(true);
			topic.getLikeCount();
			boolean isLiked = topic.isLike() ? false : true;
			if (callbackListener != null) {
				Map<String, Object> data = new HashMap<String, Object>();
				data.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
				data.put(ConstantUtils.CALLITEMPARAMKEY_2, 24);
				data.put("isLiked", isLiked);
				callbackListener.onCallBackItem(position, rootView, data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		boolean bReturn = false;
		// Deletion is offered only when isNewTopicStatus accepts the status, the logged-in user
		// owns the topic and it has no comments; in every other case the long press is not
		// consumed.
		if (PTopic.isNewTopicStatus(topic.getStatus())) {
			PUser user = topic.getOwner();
			long ownerId = user.getUserId();
			long loginId = MgcContextProxy.getLegcContext(context).getLoginUserId();
			if ((ownerId == loginId)
					&& (topic.getCommentsCount() <= 0)) {
				switch (id) {
				case R.id.root:
					TopicDelPopupWindow popupWindow = new TopicDelPopupWindow(
							context, new DialogOnClickListener() {

								@Override
								public void onClickAlertDialog(View v, Object obj) {
									// Confirming in the popup hands the topic to the callback with
									// code 2 and no view.
									if (callbackListener != null) {
										Map<String, Object> data = new HashMap<String, Object>();
										data.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
										data.put(ConstantUtils.CALLITEMPARAMKEY_2,
												2);
										callbackListener.onCallBackItem(position,
												null, data);
									}
								}

							});
					popupWindow.show();
				}
				// Set for every view passing the checks above, but only root shows the popup.
				bReturn = true;
			}

		}
		return bReturn;
	}
}
