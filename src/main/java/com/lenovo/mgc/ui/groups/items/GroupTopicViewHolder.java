/*
 * Binds one PTopic to a topic list row: a status badge, the owner's avatar, nickname and level
 * icon, the title with emoticons, a strip of picture thumbnails, the creation time, and a preview
 * of the first two comments. onCreate looks up every view and registers this holder as the click
 * listener for the row, the comment and support buttons, the avatar and the nickname, and as the
 * long-click listener for the row. updateView stores the topic in a field that onClick,
 * onLongClick and each picture listener read later, so clicks depend on a prior updateView. A row
 * tap opens the detail screen directly, while comment, support and delete actions go to
 * callbackListener as a parameter map holding the topic and a numeric code.
 */
package com.lenovo.mgc.ui.groups.items;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.groups.dialog.TopicDelPopupWindow;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.DimeTypeConvert;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.NetWorkUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.lenovo.mgc.widget.ImageSpanAlignCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicViewHolder extends ViewHolder implements
		OnClickListener ,OnLongClickListener{

	private View root;
	private ImageView avatar;
	private TextView userName;
	private TextView content;
	private ImageView level;
	private LinearLayout pics;
	private TextView model;
	private TextView version;
	private LinearLayout comment;
	private TextView commentCount;

	private String commentTitle;
	private String supportTitle;

	private TextView data;
	private PTopic topic;
	public String tabModel;
	public String tabVersion;
	/**
	 * Public so an enclosing holder can change the spacing; LikeTopicViewHolder hides topSpace and
	 * shows topSpace1 between stacked topics.
	 */
	public View topSpace;
	public View topSpace1;
	public ImageView vTopicStatus;
	private TextView commentTitle1;
	private TextView commentTitle2;
	private RelativeLayout commentLayout;
	/**
	 * The inflated item view itself, not the R.id.root child held in root; the like callback
	 * reports rootView, while the comment callback reports root.
	 */
	private View rootView;

	@Override
	public void onCreate(View view) {
		rootView = view;
		commentTitle = context.getString(R.string.comment);
		supportTitle = context.getString(R.string.support);
		root = findViewById(view, R.id.root);
		avatar = (ImageView) findViewById(view, R.id.avatar);
		userName = (TextView) findViewById(view, R.id.user_name);
		level = (ImageView) findViewById(view, R.id.level);
		data = (TextView) findViewById(view, R.id.time);
		content = (TextView) findViewById(view, R.id.content);
		pics = (LinearLayout) findViewById(view, R.id.pics);
		model = (TextView) findViewById(view, R.id.model);
		version = (TextView) findViewById(view, R.id.version);
		vTopicStatus = (ImageView) findViewById(view, R.id.topic_status);
		comment = (LinearLayout) findViewById(view, R.id.comment);
		commentCount=(TextView) findViewById(view, R.id.comment_count);
		commentTitle1 = (TextView) findViewById(view, R.id.comment_title_1);
		commentTitle2 = (TextView) findViewById(view, R.id.comment_title_2);
		commentLayout = (RelativeLayout) findViewById(view,R.id.comment_layout);
		topSpace1 = findViewById(view, R.id.top_space_1);
		// Hidden by default; only an enclosing holder such as LikeTopicViewHolder turns it back
		// on.
		topSpace1.setVisibility(View.GONE);
		topSpace = findViewById(view, R.id.top_space);
		tabModel = context.getString(R.string.model);
		tabVersion = context.getString(R.string.version);
		// Only the root gets a long-click listener, and onLongClick acts only on R.id.root.
		root.setOnLongClickListener(this);
		comment.setOnClickListener(this);
		findViewById(view, R.id.support).setOnClickListener(this);
		root.setOnClickListener(this);
		avatar.setOnClickListener(this);
		userName.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {

		// Any other type is ignored, so the row keeps whatever the previous binding showed.
		if (iData instanceof PTopic) {
			topic = (PTopic) iData;
			int status = topic.getStatus();
			// Status 1 shows the topic_conformed badge and 3 shows topic_ignored; every other
			// status hides the badge so a reused row does not keep an old one.
			if (status == 1) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_conformed);
			} else if (status == 3) {
				vTopicStatus.setVisibility(View.VISIBLE);
				vTopicStatus.setImageResource(R.drawable.topic_ignored);
			} else {
				vTopicStatus.setVisibility(View.GONE);
			}
			String avatarUrl = MgcContextProxy
					.getLegcContext(context)
					.getImageUrl(topic.getOwner().getAvatar().getFileName(),
							true);
			ImageUtils.displayImage(avatarUrl, avatar);

			String nickname = topic.getOwner().getNickname();
			userName.setText(nickname.trim());
			int resId = UserLevel.getLevelResourceId(topic.getOwner()
					.getLevel());
			// The level icon is replaced only when a resource exists. With -1 the ImageView is
			// cleared.
			if (resId != -1) {
				level.setImageResource(resId);
			} else {
				level.setImageDrawable(null);
			}
			// The title is HTML: fromHtml followed by toString keeps only the plain text, and
			// parseFaceByText then turns emoticon codes in it into image spans.
			String topicContent = StringUtils.fromHtml(context,
					topic.getTitle()).toString();
			SpannableStringBuilder builder = UIHelper.parseFaceByText(context,
					topicContent);
			content.setText(builder);
			List<PImage> images = topic.getImages();
			if (images != null && !images.isEmpty()) {
				pics.setVisibility(View.VISIBLE);
				// Rows are reused, so old thumbnails must be removed first or each bind would
				// append another set.
				pics.removeAllViews();
				int picsNumber = images.size();
				for (int i = 0; i < picsNumber; i++) {
					PImage image = images.get(i);
					View selectedPic = LayoutInflater.from(context).inflate(
							R.layout.mgc_item_topic_picture, null);
					ImageView vPic = (ImageView) selectedPic
							.findViewById(R.id.pic);
					// Each thumbnail gets its own listener holding its index, so the viewer opens
					// on the picture that was tapped.
					vPic.setOnClickListener(new PicOnClickListener(i));
					pics.addView(selectedPic);
					// Thumbnails ask getImageUrl with true, whereas PicOnClickListener asks for
					// the same files with false.
					ImageUtils.displayImage(MgcContextProxy
							.getLegcContext(context).getImageUrl(
									image.getFileName(), true), vPic);
				}
			} else {
				pics.setVisibility(View.GONE);
			}
			 data.setText(DateUtil.getDateTimeString(topic.getCreateTime()));

			// A null comment list counts as zero, which hides the whole preview block.
			long commentSize = 0;
			List<PComment> pComment = topic.getComments();
			if(pComment!=null){
				commentSize =	pComment.size();
			}
			// Made visible first so a reused row that was hidden shows again when this topic has
			// comments.
			commentLayout.setVisibility(View.VISIBLE);
			if(commentSize==0){
				commentLayout.setVisibility(View.GONE);
			}
			else{
				// Hidden by default and shown again only when the topic's total comment count
				// exceeds two.
				commentCount.setVisibility(View.GONE);
				// The level icon is sized to a 14dp square through setBounds; an ImageSpan draws
				// its drawable at those bounds.
				int right =	(int)DimeTypeConvert.Dp2Px(context, 14);
				int bottom = (int)DimeTypeConvert.Dp2Px(context, 14);
				PComment comment  = pComment.get(0);
				String nickName = comment.getOwner().getNickname();
				String nc = " : "+  comment.getContent();
				// The preview text is the nickname, then, for official and adminuser owners only,
				// the nickname again covered by an image span so it draws as the level icon, then
				// " : " and the content. For nickname "abc" the result reads "abc", the icon, " :
				// hello".
				SpannableStringBuilder builderComment = new SpannableStringBuilder(nickName);
				Drawable drawable = null;
				// getLevel is called on the value directly, so a comment owner must have a
				// non-null level here.
				if (comment.getOwner().getLevel().equals("official")
						|| comment.getOwner().getLevel().equals("adminuser")) {

					int levelResId = UserLevel.getLevelResourceId(comment.getOwner()
							.getLevel());
					if (levelResId != -1) {
						drawable = context.getResources().getDrawable(
								levelResId);
						drawable.setBounds(0, 0, right, bottom);

					}
				}

				if (drawable != null) {
					SpannableStringBuilder builderComment1 = new SpannableStringBuilder(
							nickName);
					ImageSpanAlignCenter span = new ImageSpanAlignCenter(drawable);
					builderComment1.setSpan(span, 0, nickName.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					builderComment.append(builderComment1);
				}
				// The " : " separator is put in front before HTML parsing, so it goes through
				// fromHtml and emoticon parsing together with the comment text.
				String content = StringUtils.fromHtml(context, nc).toString();
				SpannableStringBuilder commentBuilder = UIHelper.parseFaceByText(context, content);
				builderComment.append(commentBuilder);
				commentTitle1.setText(builderComment);
				commentTitle2.setVisibility(View.VISIBLE);
				// The second preview line is built the same way and reuses the same local
				// variables; with a single comment, that line is hidden.
				if (commentSize >= 2) {
					comment = pComment.get(1);
					nickName = comment.getOwner().getNickname();
					nc = " : "+  comment.getContent();
					builderComment = new SpannableStringBuilder(nickName);
					drawable = null;
					if (comment.getOwner().getLevel().equals("official")
							|| comment.getOwner().getLevel().equals("adminuser")) {

						int levelResId = UserLevel.getLevelResourceId(comment.getOwner()
								.getLevel());
						if (levelResId != -1) {
							drawable = context.getResources().getDrawable(
									levelResId);
							drawable.setBounds(0, 0, right, bottom);

						}
					}

					if (drawable != null) {
						SpannableStringBuilder builderComment1 = new SpannableStringBuilder(
								nickName);
						ImageSpanAlignCenter span = new ImageSpanAlignCenter(drawable);
						builderComment1.setSpan(span, 0, nickName.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builderComment.append(builderComment1);
					}
					content = StringUtils.fromHtml(context, nc).toString();
				    commentBuilder = UIHelper.parseFaceByText(context, content);
					builderComment.append(commentBuilder);
					commentTitle2.setText(builderComment);
				}
				else {
					commentTitle2.setVisibility(View.GONE);
				}
				// getCommentsCount is the topic's total, not the size of the loaded list, and the
				// label shows how many remain beyond the two previews: a total of 7 formats
				// more_comment_count with 5.
				if(topic.getCommentsCount()>2){
					
					commentCount.setVisibility(View.VISIBLE);
					commentCount.setText(context.getString(R.string.more_comment_count,topic.getCommentsCount()-2));
				}
			}
		

		}

	}

	/**
	 * Opens the image viewer for the current topic at a fixed picture index.
	 */
	private class PicOnClickListener implements OnClickListener {
		private int index;

		public PicOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (topic != null) {
				List<PImage> images = topic.getImages();
				// Full-size URLs are rebuilt for every picture at click time, so the viewer can
				// page through all of them starting at index.
				String[] urlArray = new String[images.size()];
				for (int i = 0; i < images.size(); i++) {
					String url = MgcContextProxy.getLegcContext(context)
							.getImageUrl(images.get(i).getFileName(), false);
					urlArray[i] = url;
				}
				UIHelper.startImageViewer(context, index, urlArray);
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.avatar:
			UIHelper.startPersonalDetailActivity(context, topic.getOwner()
					.getUserId());
			break;
		case R.id.root:
			// Opens the detail screen with request code 416, passing the topic as JSON and this
			// row's position. The context is cast to FragmentActivity, so the holder must be
			// created with one.
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra(ConstantUtils.REF_ID_KEY, topic.getId());
			intent.putExtra(ConstantUtils.REF_TYPE_KEY,
					"/legc3/index/getTopicDetail");
			intent.putExtra(ConstantUtils.NOTIFY_KEY, "");
			intent.putExtra(ConstantUtils.COMMENT_ID, -1);
			intent.putExtra(ConstantUtils.PTOPIC, DataHelper.toJson(topic));
			intent.putExtra(ConstantUtils.POSITION, position);
			((FragmentActivity) context).startActivityForResult(intent,
					416);
			break;
		case R.id.comment:

			// With no comments, no detail screen opens; the topic goes to the callback with code 8
			// and the root view. Otherwise the detail screen opens through UIHelper.
			if(topic.getCommentsCount() ==0){
				
				if (callbackListener != null) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
					params.put(ConstantUtils.CALLITEMPARAMKEY_2, 8);
					callbackListener.onCallBackItem(position, root, params);

				}
				break;
			}
			
			UIHelper.startDetailActivity(context, topic.getId(),
					"/legc3/index/getTopicDetail","",-1L);

			break;
		case R.id.user_name:
			UIHelper.startPersonalDetailActivity(context, topic.getOwner()
					.getUserId());
			break;
		case R.id.support:
			// isLiking stays true after a tap, so later taps are dropped; nothing in this class
			// sets it back to false.
			if (!topic.isLiking()) {
				// When offline, the tap does nothing and the flag stays unset, so the user can try
				// again.
				if (NetWorkUtils.isNetworkConnected(context)) {
					topic.setLiking(true);
					topic.getLikeCount();
					// isLiked ends up as the opposite of the current isLike state, and it goes to
					// the callback under "isLiked" along with code 24.
					boolean isLiked = true;
					if (!topic.isLike()) {
						isLiked = true;
					} else {
						isLiked = false;
					}
					if (callbackListener != null) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
						params.put(ConstantUtils.CALLITEMPARAMKEY_2,
								24);
						params.put("isLiked", isLiked);
						callbackListener.onCallBackItem(position, rootView,
								params);

					}
				}
			}
			break;
		}

	}

	/**
	 * Offers deletion only when PTopic.isNewTopicStatus accepts the status, the owner is the
	 * logged-in user, and the topic has no comments. In that case it returns true, which consumes
	 * the long press so Android fires no click afterwards. Otherwise it returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		boolean isConsumeEvent = false;
		if(PTopic.isNewTopicStatus(topic.getStatus())){
			PUser pUser = topic.getOwner();
			long userId = pUser.getUserId();
			long loginUserId = MgcContextProxy.getLegcContext(context).getLoginUserId();
			if(userId == loginUserId &&topic.getCommentsCount() <=0){
				isConsumeEvent = true;
				switch (id) {
				case R.id.root:
					// Confirming the popup sends the topic to the callback with code 2 and a null
					// view.
					TopicDelPopupWindow delPopupWindow = new TopicDelPopupWindow(context, new DialogOnClickListener() {
						
						@Override
						public void onClickAlertDialog(View view, Object value) {
							if (callbackListener != null) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put(ConstantUtils.CALLITEMPARAMKEY_1, topic);
								params.put(ConstantUtils.CALLITEMPARAMKEY_2, 2);
								callbackListener.onCallBackItem(position, null, params);
							}
						}
					});
					delPopupWindow.show();
					break;

				default:
					break;
				}
			}
		}
		return isConsumeEvent;
	}
}
