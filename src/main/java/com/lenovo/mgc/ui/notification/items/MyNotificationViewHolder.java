/*
 * Binds one personal notification to a list row. The sender area shows either a single sender
 * (avatar, level badge, nickname, date) or a strip of up to three avatars plus a count tile that
 * opens the full sender list. The message text goes, with emoticons rendered, into one of two text
 * views depending on whether the notification carries data. Referenced content gets a quoted owner
 * and title block. onCreate must run first to look up the views and make the whole row clickable.
 * updateView then stores the notification, which onClick reads to mark it read and either open the
 * screen for the data's type or hand it back through callbackListener.
 */
package com.lenovo.mgc.ui.notification.items;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.notification.PNotification;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.chat.ChatActivity;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.groups.ResourceThankMemberActivity;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.MD5Util;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNotificationViewHolder extends ViewHolder implements OnClickListener{
	private RelativeLayout singleUserRlayout;
	private ImageView userIv;
	private TextView nicknameTv;
	private TextView dateTv;
	private TextView contentTv;
	private TextView contentTv2;
	private ImageView groupIv;
	private RelativeLayout moreUserRlayout;
	private LinearLayout moreAvatarLayout;
	private ImageView groupIv2;
	private LinearLayout topicLayout;
	private TextView topicOwner;
	private TextView topicContent;
	private PNotification pNotification;
	/**
	 * Set to true when the single-sender layout is bound and to false for the multi-sender strip.
	 */
	private boolean singleFlag = true;
	private ImageView userLevelIv;
	private LinearLayout root;
	private LinearLayout topic;
	private LinearLayout mgcRoot;
	/**
	 * The fields topic and topicLayout are both looked up from topic_layout, so they point at the
	 * same view: one is used for visibility, the other for the read-state background.
	 */
	@Override
	public void onCreate(View view) {
		singleUserRlayout = (RelativeLayout) this.findViewById(view, R.id.single_user_rlayout);
		userIv = (ImageView) this.findViewById(view, R.id.user_iv);
		nicknameTv = (TextView) this.findViewById(view, R.id.nickname_tv);
		userLevelIv = (ImageView) this.findViewById(view, R.id.user_level_iv);
		dateTv = (TextView) this.findViewById(view, R.id.date_tv);
		groupIv = (ImageView) this.findViewById(view, R.id.group_iv);
		moreUserRlayout = (RelativeLayout) this.findViewById(view, R.id.more_user_rlayout);
		moreAvatarLayout = (LinearLayout) this.findViewById(view, R.id.more_avatar_layout);
		groupIv2 = (ImageView) this.findViewById(view, R.id.group_iv2);
		contentTv = (TextView) this.findViewById(view, R.id.content_tv);
		contentTv2 = (TextView) this.findViewById(view, R.id.content_tv_2);
		topicLayout = (LinearLayout) this.findViewById(view, R.id.topic_layout);
		topicOwner = (TextView) this.findViewById(view, R.id.topic_owner_tv);
		topicContent = (TextView) this.findViewById(view, R.id.topic_content_tv);
		root = (LinearLayout) this.findViewById(view, R.id.mgc_root);
		topic = (LinearLayout) this.findViewById(view, R.id.topic_layout);
		// The click goes to the whole row; the avatar tiles set their own listeners so that
		// tapping a face opens that user instead.
		view.setOnClickListener(this);
	}

	@Override
	public void updateView(Object object) {
		// Any object that is not a PNotification is ignored, and the row keeps whatever it showed
		// before.
		if(!(object instanceof PNotification)){
			return;
		}
		pNotification = (PNotification) object;
		updateData();
	}

	/**
	 * Redraws every part of the row from pNotification; a recycled holder may still show the
	 * previous item, so each section is reset or overwritten here.
	 */
	private void updateData() {
		List<PUser> list = pNotification.getFromUserList();
		// Both sender layouts are hidden first, and only the branch matching the list size shows
		// one again, so a null or empty sender list leaves neither visible.
		singleUserRlayout.setVisibility(View.GONE);
		moreUserRlayout.setVisibility(View.GONE);
		checkRead(pNotification.isAccess());
		if(null != list){
			int size = list.size();
			if(1 == size){
				singleFlag = true;
				singleUserRlayout.setVisibility(View.VISIBLE);
				final PUser puser = list.get(0);
				// Team notifications show the app logo and skip the avatar click listener and the
				// level badge.
				if(pNotification.isMgcTeam()){
					userIv.setImageResource(R.drawable.share_logo);
				}else{
					String icon = puser.getAvatar().getFileName();
					String userIconUrl;
					userIconUrl = MgcContextProxy.getLegcContext(context).getImageUrl(icon,true);

					ImageUtils.displayImage(userIconUrl, userIv);
					userIv.setOnClickListener(new OnClickListener(){
						public void onClick(View view){
							UIHelper.startPersonalDetailActivity(context, puser.getUserId());	
						}
					});
					// -1 means the level has no badge drawable, and then the badge image is left
					// as it was.
					int levelId = UserLevel.getLevelResourceId(puser.getLevel());
					if(-1 != levelId){
						userLevelIv.setImageResource(levelId);
					}
				}
				// The date is shown only in the single-sender layout; the multi-sender strip has
				// no date.
				nicknameTv.setText(puser.getNickname().trim());
				dateTv.setText(DateUtil.getDateTimeString(pNotification.getCreateTime()));
			}else if(size > 1){
				singleFlag = false;
				moreUserRlayout.setVisibility(View.VISIBLE);
				// Avatar tiles are rebuilt from scratch on each bind, so tiles from a previous
				// item never accumulate.
				moreAvatarLayout.removeAllViews();
				// Indexes 0 to 2 each add an avatar tile, and index 3 adds one count tile and
				// stops the loop. For example, 5 senders give three avatars and a tile reading 5,
				// while exactly 3 senders give three avatars and no tile.
				for(int i=0;i<size;i++){
					final PUser pUser = list.get(i);
					// The id is captured per iteration so each tile's listener opens its own user,
					// not the last one in the loop.
					final long userId = pUser.getUserId();
					if(i <= 2){
						/**Avatar display   Display avatar and register Click Listener**/
						View view = AndroidSysUtils.getLayoutInflater(context, R.layout.mgc_item_my_notification_user_pic, null);
						ImageView iv = (ImageView) view.findViewById(R.id.pic);
						String icon = pUser.getAvatar().getFileName();
						String userIconUrl;
						userIconUrl = MgcContextProxy.getLegcContext(context).getImageUrl(icon,true);

						ImageUtils.displayImage(userIconUrl, iv);
						view.setOnClickListener(new OnClickListener(){
							public void onClick(View view){
								UIHelper.startPersonalDetailActivity(context, userId);						
							}
						});
						moreAvatarLayout.addView(view);
					}
					if(i >= 3){
						/**Avatar display  Display number of avatars greater than 3   Click to jump to the interface all posts praised people**/
						View view = AndroidSysUtils.getLayoutInflater(context, R.layout.mgc_item_my_notification_more_user_pic, null);
						TextView tv = (TextView) view.findViewById(R.id.more_user_pic_tv);
						// The tile shows the total number of senders, including the three already
						// pictured, not the remainder.
						tv.setText(size+"");
						view.setOnClickListener(new OnClickListener(){
							public void onClick(View view){
								//Jump to the corresponding interface
								Intent intent = new Intent(context,ResourceThankMemberActivity.class);
								// The whole sender list is serialized to JSON only when the tile
								// is tapped and passed to the member screen under
								// CALLITEMPARAMKEY_1.
								String json = com.lenovo.legc.protocolv3.DataHelper.toJson(list);
								intent.putExtra(ConstantUtils.CALLITEMPARAMKEY_1, json);
								context.startActivity(intent);						
							}
						});
						moreAvatarLayout.addView(view);		
						break;
					}
				}
			}
		}
		// Both branches build the same text: the HTML content is flattened to plain text, then
		// emoticon codes are turned into image spans. Only the target view differs, contentTv2
		// when there is no data and contentTv otherwise, and the other view is hidden.
		IData  iData = pNotification.getData();
		if(iData == null){
			String notificationContent =  StringUtils.fromHtml(context, pNotification.getContent()).toString();
			SpannableStringBuilder builder =  UIHelper.parseFaceByText(context,notificationContent);
			contentTv2.setText(builder);
			contentTv2.setVisibility(View.VISIBLE);
			contentTv.setVisibility(View.GONE);
		}else{
			String notificationContent =  StringUtils.fromHtml(context, pNotification.getContent()).toString();
			SpannableStringBuilder builder =  UIHelper.parseFaceByText(context,notificationContent);
			contentTv.setText(builder);
			contentTv.setVisibility(View.VISIBLE);
			contentTv2.setVisibility(View.GONE);
		}
		//Show the referenced content part unless data is empty, a user or a group
		if(iData == null || ((iData instanceof PUser) || (iData instanceof PGroup))){
			topicLayout.setVisibility(View.GONE);
		}else{
			// Empty defaults mean a data type not matched below still shows the block, with only
			// the colon and empty content.
			String nickname = "";
			String content = "";
			topicLayout.setVisibility(View.VISIBLE);
			if(iData instanceof PTopic){
				PTopic pTopic = (PTopic) iData;
				nickname = pTopic.getOwner().getNickname();
				content = pTopic.getTitle();
			}else if(iData instanceof PAnnouncement){
				PAnnouncement pAnnouncement = (PAnnouncement) iData;
				nickname = pAnnouncement.getOwner().getNickname();
				content = pAnnouncement.getTitle();
			}else if(iData instanceof PResource){
				PResource pResource = (PResource) iData;
				nickname = pResource.getOwner().getNickname();
				// Resources quote their content text, while the other types quote their title.
				content = pResource.getContent();
			}else if(iData instanceof PRecruit){
				PRecruit pRecruit = (PRecruit) iData;
				nickname = pRecruit.getOwner().getNickname();
				content = pRecruit.getTitle();
			}else if(iData instanceof PActivity){
				PActivity p = (PActivity) iData;
				nickname = p.getOwner().getNickname();
				content = p.getTitle();
			}
			// A full-width colon follows the owner's nickname, and the quoted text goes through
			// the same HTML and emoticon processing as the main message.
			topicOwner.setText(nickname.trim()+"：");
			String notificationContent =  StringUtils.fromHtml(context, content).toString();
			SpannableStringBuilder builder =  UIHelper.parseFaceByText(context,notificationContent);
			topicContent.setText(builder);
		}
	}
	
	/**
	 * Read rows get a white root and the read topic colour; unread rows use the unread colours for
	 * both the root and the quoted block.
	 */
	private void checkRead(boolean isRead){
		if(isRead){
			root.setBackgroundColor(context.getResources().getColor(R.color.white));
			topic.setBackgroundColor(context.getResources().getColor(R.color.notification_read_topic));
		}else{
			root.setBackgroundColor(context.getResources().getColor(R.color.notification_unread_root));
			topic.setBackgroundColor(context.getResources().getColor(R.color.notification_unread_topic));
		}
	}

	@Override
	public void onClick(View v) {
		// The read flag is set on the notification object before navigating, so the row stays read
		// if it is rebound from the same object.
		IData  iData = pNotification.getData();
		pNotification.setAccess(true);
		checkRead(true);
		if(iData instanceof PTopic){
			PTopic pTopic = (PTopic) iData;
			long id = pTopic.getId();
			Long commentId = pNotification.getCommentId();
			// A missing comment id becomes -1 before it is passed to the detail screen; the
			// announcement, recruit and activity branches do the same.
			commentId = (commentId == null ? -1 :commentId);
			Intent intent = new Intent(context, DetailActivity.class);
			intent.putExtra(ConstantUtils.REF_ID_KEY, id);
			// The request path string is passed as the reference type, alongside the JSON of the
			// topic and a position of -1.
			intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/index/getTopicDetail");
			intent.putExtra(ConstantUtils.NOTIFY_KEY, pNotification.getNotifyKey());
			intent.putExtra(ConstantUtils.COMMENT_ID, commentId);
			intent.putExtra(ConstantUtils.PTOPIC, com.lenovo.legc.protocolv3.DataHelper.toJson(pTopic));
			intent.putExtra(ConstantUtils.POSITION, -1);
			context.startActivity(intent);
		}else if(iData instanceof PAnnouncement){
			PAnnouncement pAnnouncement = (PAnnouncement) iData;
			long id = pAnnouncement.getId();
			Long commentId = pNotification.getCommentId();
			commentId = (commentId == null ? -1 :commentId);
			UIHelper.startDetailActivity(context, id, "/legc3/product/getAnnoucementDetail",pNotification.getNotifyKey(),commentId);
		}else if(iData instanceof PRecruit){
			PRecruit pRecruit = (PRecruit) iData;
			long id = pRecruit.getId();
			Long commentId = pNotification.getCommentId();
			commentId = (commentId == null ? -1 :commentId);
			UIHelper.startRecruitDetailActivity(context, id, "/hunter/recruit/getRecruitDetail",pNotification.getNotifyKey(),commentId);
		}else if(iData instanceof PUser){
			PUser pUser = (PUser) iData;
			long id = pUser.getUserId();
			String loginName = pUser.getUserName();
			// With IM enabled, the chat is opened using the lowercase MD5 of the login name as the
			// peer name. An empty login name opens nothing, and any exception is swallowed, so the
			// tap only marks the row read.
			if(pNotification.isOpenIM()){
				try{
					if(!TextUtils.isEmpty(loginName)){
						Intent intent = new Intent(context,ChatActivity.class);
						intent.putExtra("toUserName", MD5Util.getStringMD5(loginName).toLowerCase());
						intent.putExtra("toNick", pUser.getNickname());
						if(pUser.getAvatar() != null){
							intent.putExtra("toAvatarName", pUser.getAvatar().getFileName());
						}
						context.startActivity(intent);		
					}	
				}catch(Exception e){

				}
			}else{
				UIHelper.startPersonalDetailActivity(context, id);		
			}
			// User notifications also report back with code 14 after navigating, the same callback
			// used when there is no data.
			if(callbackListener != null){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, pNotification);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 14);
				callbackListener.onCallBackItem(position, null, params);
			}
		}else if(iData instanceof PResource){
			PResource pResource = (PResource) iData;
			long id = pResource.getId();
			// Resources open without a comment id, unlike the topic, announcement, recruit and
			// activity branches.
			UIHelper.startResourceVersionDetailActivity(context, id, "/legc3/notification/getResourceDetail", pNotification.getNotifyKey());
		}else if(iData instanceof PGroup){
			PGroup pGroup = (PGroup) iData;
			UIHelper.startGroupActivity(context, pGroup,true);
		}else if(iData instanceof PActivity){
			PActivity p = (PActivity) iData;
			long id = p.getId();
			Long commentId = pNotification.getCommentId();
			commentId = (commentId == null ? -1 :commentId);
			UIHelper.startAwardActivityDetailActivity(context, id, pNotification.getNotifyKey(),commentId);
		}else if(iData == null){
			//When iData null, call back in the call activity to do the job jump page
			if(callbackListener != null){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ConstantUtils.CALLITEMPARAMKEY_1, pNotification);
				params.put(ConstantUtils.CALLITEMPARAMKEY_2, 14);
				callbackListener.onCallBackItem(position, null, params);
			}
		}
	}
}
