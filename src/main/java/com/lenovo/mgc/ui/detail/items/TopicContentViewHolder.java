/*
 * Binds a topic's header into a list row. onCreate looks up the row's views once and wires the
 * avatar, name and root listeners; updateView then fills them from a PTopic and keeps that topic
 * in a field. The click handlers all read the stored topic, so they depend on updateView having
 * run first. A tap on the avatar or name opens the owner's profile, a long press on the root
 * offers to copy the title, and a tap on a picture opens an image viewer over all the topic's
 * images at that picture's position.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.CopyDialog;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.List;

public class TopicContentViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

	private ImageView avatar;
	private ImageView level;
	private TextView userName;
	private TextView data;
	private TextView content;
	private LinearLayout pics;

	private TextView model;
	private TextView version;
	private ImageView vTopicStatus;

	/**
	 * Localized labels read once in onCreate and put before the device model and app version text
	 * as label + ":" + value.
	 */
	private String tabModel;
	private String tabVersion;

	private RelativeLayout root;

	/**
	 * Topic from the last updateView call; it stays null until then, which the picture listener
	 * checks before using it.
	 */
	private PTopic topic;

	@Override
	public void onCreate(View v) {
		avatar = (ImageView) findViewById(v, R.id.avatar);
		userName = (TextView) findViewById(v, R.id.user_name);
		level = (ImageView) findViewById(v, R.id.level);
		data = (TextView) findViewById(v, R.id.time);
		content = (TextView) findViewById(v, R.id.content);
		pics = (LinearLayout) findViewById(v, R.id.pics);

		model = (TextView) findViewById(v, R.id.model);
		version = (TextView) findViewById(v, R.id.version);
		vTopicStatus = (ImageView) findViewById(v, R.id.topic_status);

		tabModel = context.getString(R.string.model);
		tabVersion = context.getString(R.string.version);

		root = (RelativeLayout) findViewById(v, R.id.root);

		// Both views share this holder as their listener, and onClick tells them apart by view id.
		avatar.setOnClickListener(this);
		userName.setOnClickListener(this);

		// A long press anywhere on the row goes to onLongClick, which opens the copy dialog.
		root.setOnLongClickListener(this);

	}

	@Override
	public void updateView(Object iData) {
		// Any other data type leaves the row unchanged, and the previously bound topic stays in
		// place.
		if (iData instanceof PTopic) {
			topic = (PTopic) iData;
			// Status 1 shows the confirmed badge and status 3 the ignored badge; any other value
			// hides the badge with GONE, so it takes no space.
			int status = topic.getStatus();
			if (status == 1) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_conformed);
			} else if (status == 3) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_ignored);
			} else {
				vTopicStatus.setVisibility(View.GONE);
			}
			// Built with the true flag, as the thumbnails below are; the full-size viewer builds
			// its URLs with false instead.
			String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(topic.getOwner().getAvatar().getFileName(), true);
			ImageUtils.displayImage(avatarUrl, avatar);

			String nickname = topic.getOwner().getNickname();
			userName.setText(nickname.trim());

			// When the lookup returns -1 the level image is not touched.
			int levelResId = UserLevel.getLevelResourceId(topic.getOwner().getLevel());
			if (levelResId != -1) {
				level.setImageResource(levelResId);
			}

			// The title is first turned from HTML into plain text, and face codes in that text
			// then become spans, so the row shows the title as its content.
			String topicContent = StringUtils.fromHtml(context, topic.getTitle()).toString();
			SpannableStringBuilder builder = UIHelper.parseFaceByText(context, topicContent);
			content.setText(builder);

			List<PImage> images = topic.getImages();
			if (images != null && !images.isEmpty()) {
				pics.setVisibility(View.VISIBLE);
				// The row may be recycled, so old thumbnails are cleared before one item is
				// inflated per image; for three images the listeners get indices 0, 1 and 2.
				pics.removeAllViews();
				int picsNumber = images.size();
				for (int i = 0; i < picsNumber; i++) {
					PImage image = images.get(i);
					View selectedPic = LayoutInflater.from(context).inflate(R.layout.mgc_item_topic_picture, null);
					ImageView vPic = (ImageView) selectedPic.findViewById(R.id.pic);
					vPic.setOnClickListener(new PicOnClickListener(i));
					pics.addView(selectedPic);
					ImageUtils.displayImage(MgcContextProxy.getLegcContext(context).getImageUrl(image.getFileName(), true), vPic);
				}
			} else {
				pics.setVisibility(View.GONE);
			}

			data.setText(DateUtil.getDateTimeString(topic.getCreateTime()));

			String modelString = topic.getDeviceInfo().getModel();
			// A null or empty model clears the text rather than showing a bare label.
			if (modelString != null && !modelString.isEmpty()) {
				model.setText(tabModel + ":" + topic.getDeviceInfo().getModel());
			} else {
				model.setText("");
			}
			String versionName = topic.getAppInfo().getVersionName();
			if (versionName != null && !versionName.isEmpty()) {
				version.setText(tabVersion + ":" + versionName);
			} else {
				version.setText("");
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.avatar || v.getId() == R.id.user_name) {
			UIHelper.startPersonalDetailActivity(context, topic.getOwner().getUserId());
		} else if (v.getId() == R.id.comment_title_layout) {
			UIHelper.startFollowTopicUserActivity(context, topic.getLikeUsers());
		}
	}

	/**
	 * Returns true only for the root, which consumes the long press; for any other view it returns
	 * false.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		if (v.getId() == R.id.root) {
			CopyDialog popupWindow = new CopyDialog(context, new DialogOnClickListener() {

				@Override
				public void onClickAlertDialog(View view, Object value) {
					// The dialog callback copies the trimmed title to the clipboard and confirms
					// with a toast; an empty title copies nothing and shows no toast.
					if (!StringUtils.isEmpty(topic.getTitle())) {
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(topic.getTitle().trim());
						String contentCopied = context.getString(R.string.content_copied);
						Toast.makeText(context, contentCopied, Toast.LENGTH_SHORT).show();
					}

				}
			});
			popupWindow.show();

			result = true;
		}
		return result;
	}

	/**
	 * Click listener for one thumbnail, holding the position it was given in updateView.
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
				// Rebuilds the URL array at click time from the current topic with the false flag,
				// so entry i matches thumbnail i only if the image list has not changed since
				// binding.
				String[] urlArray = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					String url = MgcContextProxy.getLegcContext(context).getImageUrl(images.get(i).getFileName(), false);
					urlArray[i] = url;
				}
				UIHelper.startImageViewer(context, index, urlArray);
			}

		}

	}

}
