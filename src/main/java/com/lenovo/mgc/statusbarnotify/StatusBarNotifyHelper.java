/*
 * Builds Android status-bar notifications from StatusBarNotify records, with one public builder
 * per kind of notice. Most builders first ask StatusBarNotifyManager for stored records of the
 * same type, or of the same type and topic. If none exist they draw a fresh id from getNextMsgId;
 * otherwise they reuse the first stored record's message id, so later notices fall into the group
 * that first record opened. Each builder then fills a RemoteViews layout, builds an Intent for the
 * target screen, and passes both to getNotification, which uses the message id as the
 * PendingIntent request code. The shared state is the id counter in the app's SharedPreferences
 * plus the stored records, and most builders are synchronized on the class so that lookup, id
 * choice and save run as one step.
 */
package com.lenovo.mgc.statusbarnotify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LongSparseArray;
import android.widget.RemoteViews;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.ui.awardactivity.AwardActivity;
import com.lenovo.mgc.ui.awardactivity.AwardDetailTopicNewActivity;
import com.lenovo.mgc.ui.detail.Announcement3GPage;
import com.lenovo.mgc.ui.detail.AnnouncementDetailActivity;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.detail.GroupResourceDetailActivity;
import com.lenovo.mgc.ui.groups.GroupAnnouncementActivity;
import com.lenovo.mgc.ui.notification.NotificationActivity;
import com.lenovo.mgc.ui.recruit.RecruitAnnouncementActivity;
import com.lenovo.mgc.ui.recruit.RecruitAnnouncementDetailActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.UserLevel;

import java.util.List;

public class StatusBarNotifyHelper {
	/**
	 * Preference key holding the next message id to hand out; every notify type reads and advances
	 * the same counter.
	 */
	private static final String NEXT_VALUE = "next_value";

    /**
     * Returns the stored counter, defaulting to 1 when nothing is stored, and writes back the
     * value plus one. Example: with nothing stored it returns 1 and stores 2; a second call
     * returns 2 and stores 3. Because of the wrap below, returned ids stay within 1 to 65535.
     */
    public static synchronized int getNextMsgId(Context context, int type) {
        final SharedPreferences sharedPreferences = AppConfig.getSharedPreferences(context);
        int value = sharedPreferences.getInt(NEXT_VALUE, 1);
        // Wraps the counter once it reaches 65536, so the call that would hand out 65536 returns 1
        // instead and stores 2.
        if (value == 65536) {
            value = 1;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NEXT_VALUE, (value + 1));
        // commit writes before returning, and the class lock serializes callers, so the next call
        // reads the advanced value rather than the same id.
        editor.commit();
        return value;
    }
	
	/**
	 * Builds the system-notice notification. It uses a fresh id and the record's own text when no
	 * record of this type is stored; otherwise it reuses the stored group's id and shows an unread
	 * count. The record is saved with its id before the notification is built.
	 */
	public static synchronized Notification getSystemNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByType(statusBarNotify.getNotifyType());
		String ticket = context.getString(R.string.system_notification_title);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_status_bar_notification);
        contentView.setTextViewText(R.id.title, ticket);
        contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
        int messageId;
		String content;
		Intent intent;
		// An empty list means this is the first pending notice of its type, so it opens its own
		// page rather than the list screen.
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			intent = new Intent(context, Announcement3GPage.class);
			// The web page address starts from the base URL held by the app context proxy.
			String baseUrl = MgcContextProxy.getLegcContext(context).getBaseUrl();
			StringBuilder url = new StringBuilder();
			// The page URL carries the topic id and notify key as query parameters. Example: topic
			// 42 and key "abc" give ".../getSysNotifyPage?refId=42&notifyKey=abc".
			url.append(baseUrl).append("/hunter/notification/getSysNotifyPage")
			.append("?refId=").append(statusBarNotify.getTopicId())
			.append("&notifyKey=").append(statusBarNotify.getNotifyKey());
			// The page gets both the full URL and the topic id as extras.
			intent.putExtra(ConstantUtils.SYSTEM_NOTIFICATION_3G_URL, url.toString());
			intent.putExtra(ConstantUtils.SYSTEM_NOTIFICATION_REFID, statusBarNotify.getTopicId());
			content = statusBarNotify.getContent();
		}else{
			// Reusing the first stored record's id gives the same PendingIntent request code, so
			// getNotification's FLAG_UPDATE_CURRENT replaces the extras of the existing pending
			// intent instead of adding a second one.
			messageId = list.get(0).getMessageId();
			intent = new Intent(context, NotificationActivity.class);
			// The incoming record is only saved further down, after the query, so it is not in the
			// list and is added here. Example: two stored system notices plus this one give the
			// count "3" for the unread-content string.
			int count = list.size() + 1;
			content = context.getString(R.string.statusbar_unread_notification_content,
					String.valueOf(count));
			// The notification title is appended after the formatted unread text.
			content += ticket;
		}
		statusBarNotify.setMessageId(messageId);
		// The save comes after the query and the count, so the count above is not off by one; the
		// stored id also lets the next notice of this type join the same group.
		manager.save(statusBarNotify);
		// This marker extra is set on whichever intent the branch above chose.
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		contentView.setTextViewText(R.id.content, content);
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	

    /**
     * Builds the announcement notification using the same group-by-type scheme as the system
     * builder. A lone announcement opens its detail screen with an empty notify key and comment id
     * -1; once others are stored it opens the group announcement list with an unread count.
     */
    public static synchronized Notification getAnnouncementNotification(Context context,
    		StatusBarNotify statusBarNotify) {
    	StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByType(statusBarNotify.getNotifyType());
		String ticket = context.getString(R.string.dynamic_notification_title);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_status_bar_notification);
        contentView.setTextViewText(R.id.title, ticket);
        contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
        int messageId;
		String content;
		Intent intent;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			intent = new Intent(context, AnnouncementDetailActivity.class);
			// The detail screen gets the topic id and the announcement-detail server path as its
			// ref id and ref type.
			intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
			intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/product/getAnnoucementDetail");
			intent.putExtra(ConstantUtils.NOTIFY_KEY, "");
			intent.putExtra(ConstantUtils.COMMENT_ID, -1);
			content = statusBarNotify.getContent();
		}else{
			messageId = list.get(0).getMessageId();
			intent = new Intent(context, GroupAnnouncementActivity.class);
			// Asks the announcement list to show the unread announcements.
			intent.putExtra(ConstantUtils.IS_UNREAD_ANNOUNCEMENT, true);
			// Same count as the system builder: stored records plus the one not yet saved.
			int count = list.size() + 1;
			content = context.getString(R.string.statusbar_unread_notification_content, String.valueOf(count));
			content += ticket;
		}
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		statusBarNotify.setMessageId(messageId);
		// Saved in both branches, so each later announcement adds one to the count.
		manager.save(statusBarNotify);
		contentView.setTextViewText(R.id.content, content);
		return getNotification(context, contentView, ticket, intent,  messageId);
	}


	/**
	 * Builds the notification for an at-mention in an announcement. Records are grouped by type
	 * and topic, and the incoming record is saved only when no record for that topic is stored;
	 * later mentions on the same topic take the stored id without being saved. The view shows the
	 * sender's nick name, level icon, the at-mention title, time and content, and a tap opens the
	 * announcement detail with this record's notify key.
	 */
	public static synchronized Notification getAnnouncementAtNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(),
				statusBarNotify.getTopicId());
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			statusBarNotify.setMessageId(messageId);
			manager.save(statusBarNotify);
		}else{
			messageId = list.get(0).getMessageId();
			// The stored id is copied onto the record, but the record is not saved in this branch.
			statusBarNotify.setMessageId(messageId);
		}
		String nickName = statusBarNotify.getUserName();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		String title = context.getString(R.string.at_notification_title);
		// The ticker reads as the sender's user name, a colon and the at-mention title.
		String ticket = statusBarNotify.getUserName() + ":" + title;

		contentView.setTextViewText(R.id.nick_name, nickName);
		// Maps the record's level to a drawable resource for the level icon.
		int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
		contentView.setImageViewResource(R.id.level_iv, levelId);
		contentView.setTextViewText(R.id.title, title);

		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, AnnouncementDetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/product/getAnnoucementDetail");
		// Unlike the grouped builders, the notify key passed on is the incoming record's own key.
		intent.putExtra(ConstantUtils.NOTIFY_KEY, statusBarNotify.getNotifyKey());
		intent.putExtra(ConstantUtils.COMMENT_ID, -1);
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Same flow as getAnnouncementAtNotification, including saving only the first record per type
	 * and topic, but a tap opens the group resource detail screen.
	 */
	public static synchronized Notification getResAtNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(),
				statusBarNotify.getTopicId());
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			statusBarNotify.setMessageId(messageId);
			manager.save(statusBarNotify);
		}else{
			messageId = list.get(0).getMessageId();
			statusBarNotify.setMessageId(messageId);
		}
		String nickName = statusBarNotify.getUserName();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		String title = context.getString(R.string.at_notification_title);
		String ticket = statusBarNotify.getUserName() + ":" + title;

		contentView.setTextViewText(R.id.nick_name, nickName);
		int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
		contentView.setImageViewResource(R.id.level_iv, levelId);
		contentView.setTextViewText(R.id.title, title);

		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, GroupResourceDetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/notification/getResourceDetail");
		intent.putExtra(ConstantUtils.NOTIFY_KEY, statusBarNotify.getNotifyKey());
		// The resource screen receives group id -1L and an empty group name along with the topic
		// id and notify key.
		intent.putExtra(ConstantUtils.GROUP_ID_KEY, -1L);
		intent.putExtra(ConstantUtils.GROUP_NAME_KEY, "");
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Same flow as getAnnouncementAtNotification for a mention in a recruit post: first record per
	 * type and topic is saved, and a tap opens the recruit announcement detail with the
	 * recruit-detail path and comment id -1.
	 */
	public static synchronized Notification getRecruitAtNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(),
				statusBarNotify.getTopicId());
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			statusBarNotify.setMessageId(messageId);
			manager.save(statusBarNotify);
		}else{
			messageId = list.get(0).getMessageId();
			statusBarNotify.setMessageId(messageId);
		}
		String nickName = statusBarNotify.getUserName();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		String title = context.getString(R.string.at_notification_title);
		String ticket = statusBarNotify.getUserName() + ":" + title;

		contentView.setTextViewText(R.id.nick_name, nickName);
		int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
		contentView.setImageViewResource(R.id.level_iv, levelId);
		contentView.setTextViewText(R.id.title, title);

		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, RecruitAnnouncementDetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/recruit/getRecruitDetail");
		intent.putExtra(ConstantUtils.NOTIFY_KEY, statusBarNotify.getNotifyKey());
		intent.putExtra(ConstantUtils.COMMENT_ID, -1);
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Builds the activity notification with the group-by-type scheme of getSystemNotification. A
	 * lone notice opens the award detail screen for its topic with an empty notify key; once
	 * others are stored it opens the award activity screen with an unread count of stored records
	 * plus one.
	 */
	public static synchronized Notification getActivityNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByType(statusBarNotify.getNotifyType());
		String ticket = context.getString(R.string.activity_title);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_status_bar_notification);
        contentView.setTextViewText(R.id.title, ticket);
        contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
        int messageId;
		String content;
		Intent intent;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			intent = new Intent(context, AwardDetailTopicNewActivity.class);
			intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
			intent.putExtra(ConstantUtils.NOTIFY_KEY, "");
			intent.putExtra(ConstantUtils.COMMENT_ID, -1);
			content = statusBarNotify.getContent();
		}else{
			messageId = list.get(0).getMessageId();
			intent = new Intent(context, AwardActivity.class);
			int count = list.size() + 1;
			content = context.getString(R.string.statusbar_unread_notification_content, String.valueOf(count));
			content += ticket;
		}
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		statusBarNotify.setMessageId(messageId);
		// Saved with its id in both branches, so each later activity notice raises the next count
		// by one.
		manager.save(statusBarNotify);
		contentView.setTextViewText(R.id.content, content);
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Same flow as getAnnouncementAtNotification for a mention in an activity; a tap opens the
	 * award detail screen with the activity-detail path, this record's notify key and comment id
	 * -1.
	 */
	public static synchronized Notification getActivityAtNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(),
				statusBarNotify.getTopicId());
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			statusBarNotify.setMessageId(messageId);
			manager.save(statusBarNotify);
		}else{
			messageId = list.get(0).getMessageId();
			statusBarNotify.setMessageId(messageId);
		}
		String nickName = statusBarNotify.getUserName();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		String title = context.getString(R.string.at_notification_title);
		String ticket = statusBarNotify.getUserName() + ":" + title;

		contentView.setTextViewText(R.id.nick_name, nickName);
		int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
		contentView.setImageViewResource(R.id.level_iv, levelId);
		contentView.setTextViewText(R.id.title, title);

		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, AwardDetailTopicNewActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/activity/getActivityDetail");
		intent.putExtra(ConstantUtils.NOTIFY_KEY, statusBarNotify.getNotifyKey());
		intent.putExtra(ConstantUtils.COMMENT_ID, -1);
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Builds the new-product notification with the group-by-type scheme of getSystemNotification.
	 * A lone notice opens the recruit announcement detail with the recruit-detail path and an
	 * empty notify key; once others are stored it opens the recruit announcement list with an
	 * unread count of stored records plus one.
	 */
	public static synchronized Notification getNewProductNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByType(statusBarNotify.getNotifyType());
		String ticket = context.getString(R.string.new_devices_notification_title);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_status_bar_notification);
        contentView.setTextViewText(R.id.title, ticket);
        contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
        int messageId;
		String content;
		Intent intent;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			intent = new Intent(context, RecruitAnnouncementDetailActivity.class);
			intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
			intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/hunter/recruit/getRecruitDetail");
			intent.putExtra(ConstantUtils.NOTIFY_KEY, "");
			intent.putExtra(ConstantUtils.COMMENT_ID, -1);
			content = statusBarNotify.getContent();
		}else{
			messageId = list.get(0).getMessageId();
			intent = new Intent(context, RecruitAnnouncementActivity.class);
			int count = list.size() + 1;
			content = context.getString(R.string.statusbar_unread_notification_content, String.valueOf(count));
			content += ticket;
		}
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		statusBarNotify.setMessageId(messageId);
		// Saved in both branches, after the query, so the next notice of this type sees it in its
		// list.
		manager.save(statusBarNotify);
		contentView.setTextViewText(R.id.content, content);
		return getNotification(context, contentView, ticket, intent,  messageId);
	}
	
	/**
	 * Builds the notification for an at-mention in a topic. Grouping and saving follow
	 * getAnnouncementAtNotification, but the notify key sent to the topic detail screen joins this
	 * record's key with the key of every stored record for the same type and topic.
	 */
	public static synchronized Notification getAtNotification(Context context,
			StatusBarNotify statusBarNotify) {
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(),
				statusBarNotify.getTopicId());
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
			statusBarNotify.setMessageId(messageId);
			manager.save(statusBarNotify);
		}else{
			messageId = list.get(0).getMessageId();
			statusBarNotify.setMessageId(messageId);
		}
		String nickName = statusBarNotify.getUserName();
		// The joined key list starts with the incoming record's key.
		String notifyKey = statusBarNotify.getNotifyKey();

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		// Appends each stored key after a comma. Example: incoming key "a" with stored keys "b"
		// and "c" gives "a,b,c"; with nothing stored the key stays "a".
		for (StatusBarNotify notify : list) {
			notifyKey += "," + notify.getNotifyKey();
		}
		String title = context.getString(R.string.at_notification_title);
		String ticket = statusBarNotify.getUserName() + ":" + title;

		contentView.setTextViewText(R.id.nick_name, nickName);
		int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
		contentView.setImageViewResource(R.id.level_iv, levelId);
		contentView.setTextViewText(R.id.title, title);

		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, statusBarNotify.getTopicId());
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/index/getTopicDetail");
		intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);
		intent.putExtra(ConstantUtils.COMMENT_ID, -1);
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}

	/**
	 * Builds the notification for official-topic replies, grouping by type and topic. It is the
	 * only grouped builder here that saves the incoming record in both branches. The layout
	 * depends on how many distinct senders the group holds, and the notify keys of the whole group
	 * are joined for the topic detail screen. This method is not synchronized on the class, unlike
	 * the other public builders.
	 */
	public static Notification getOfficialNotification(Context context, StatusBarNotify statusBarNotify){
		long topicId = statusBarNotify.getTopicId();
		StatusBarNotifyManager manager = StatusBarNotifyManager.getInstance(context.getApplicationContext());
		List<StatusBarNotify> list = manager.findStatusBarNotifyByParams(statusBarNotify.getNotifyType(), topicId);
		int messageId;
		if(list.size() == 0){
			messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
		}else{
			messageId = list.get(0).getMessageId();
		}
		statusBarNotify.setMessageId(messageId);
		// Saved whether or not the group already existed, so the next reply on this topic finds
		// this record and its sender.
		manager.save(statusBarNotify);
		String nickName = statusBarNotify.getUserName();
		String ticket = "";
		String notifyKey = statusBarNotify.getNotifyKey();

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_official_topic_reply_notification);
		// distinct senders, keyed by user id
		LongSparseArray<String> map = new LongSparseArray<>();
		// The incoming sender is put first, so the map always holds at least one entry and the
		// size checks below always pick a layout.
		map.put(statusBarNotify.getUserId(), statusBarNotify.getUserName());
		for(StatusBarNotify notify : list){
			// A repeated user id overwrites the earlier entry, so each sender is counted once.
			// Example: the incoming sender 7 plus stored senders 7 and 9 give a size of 2.
			map.put(notify.getUserId(), notify.getUserName());
			// The keys are joined as in getAtNotification: the incoming key first, then each
			// stored key after a comma.
			notifyKey += "," + notify.getNotifyKey();
		}
		int size = map.size();
		// With a single sender the view shows that sender's nick name, level icon and the record's
		// title.
		if(size == 1){
			ticket = statusBarNotify.getUserName() + ":" + statusBarNotify.getTitle();
			contentView.setTextViewText(R.id.nick_name, nickName);
			int levelId = UserLevel.getLevelResourceId(statusBarNotify.getLevel());
			contentView.setImageViewResource(R.id.level_iv, levelId);
			// The title is prefixed with a space and a full-width colon so it reads after the nick
			// name.
			contentView.setTextViewText(R.id.title, " \uff1a" + statusBarNotify.getTitle());
		}else if(size > 1){
			// With several senders the ticker is built from the status_bar_title string using this
			// record's nick name and the sender count.
			ticket = context.getString(R.string.status_bar_title, nickName, String.valueOf(size));
			contentView.setTextViewText(R.id.nick_name, "");
			// Passing a null bitmap clears the level icon, because the line speaks for a group
			// rather than one user.
			contentView.setImageViewBitmap(R.id.level_iv, null);
			// The combined ticker text also serves as the title line.
			contentView.setTextViewText(R.id.title, ticket);
		}
		contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
		contentView.setTextViewText(R.id.content, statusBarNotify.getContent());
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(ConstantUtils.REF_ID_KEY, topicId);
		intent.putExtra(ConstantUtils.REF_TYPE_KEY, "/legc3/index/getTopicDetail");
		intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);
		intent.putExtra(ConstantUtils.COMMENT_ID, -1);
		intent.putExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL, "managerNotify");
		return getNotification(context, contentView, ticket, intent,  messageId);
	}

	/**
	 * Wraps the intent in a PendingIntent whose request code is the message id. With
	 * FLAG_UPDATE_CURRENT, when a matching pending intent with that request code already exists,
	 * its extras are replaced by the new intent's. Builders that reuse a group's id therefore
	 * refresh its tap target, while different ids keep separate targets.
	 */
	private static Notification getNotification(Context context, RemoteViews contentView,
			String ticket, Intent intent, int messageId){
		PendingIntent contentIntent = PendingIntent.getActivity(context, messageId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	    NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context);
	    // Auto-cancel removes the notification once the user taps it.
	    notificationCompat.setAutoCancel(true);
	    // The custom RemoteViews built by the caller is used as the notification's content.
	    notificationCompat.setContent(contentView);
	    notificationCompat.setTicker(ticket);
        notificationCompat.setSmallIcon(R.drawable.icon_down_logo_finish);
        notificationCompat.setContentIntent(contentIntent);
        return notificationCompat.build();
	}

	/**
	 * Builds the notification for the user's own notices. It skips the lookup and the save, so
	 * every call takes a fresh id from getNextMsgId and opens the notification screen showing the
	 * record's own text. The id is set on the record but not stored by this method.
	 */
	public static synchronized Notification getApplicationNotification(Context context,
			StatusBarNotify statusBarNotify) {
		String ticket = context.getString(R.string.my_notification_title);
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.mgc_status_bar_notification);
        contentView.setTextViewText(R.id.title, ticket);
        contentView.setTextViewText(R.id.topic_last_time, DateUtil.getDateTimeString(statusBarNotify.getLastTime()));
        // A fresh id per call gives each notice its own request code, so it does not replace
        // another notice's pending intent until the counter wraps around.
        int messageId = StatusBarNotifyHelper.getNextMsgId(context, statusBarNotify.getNotifyType());
		String content;
		Intent intent;
		intent = new Intent(context, NotificationActivity.class);
		content = statusBarNotify.getContent();
		statusBarNotify.setMessageId(messageId);
		contentView.setTextViewText(R.id.content, content);
		return getNotification(context, contentView, ticket, intent,  messageId);
	}

}
