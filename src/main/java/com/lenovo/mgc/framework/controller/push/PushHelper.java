/*
 * Turns incoming push objects into either status-bar broadcasts or in-app PushMessage callbacks.
 * send switches on the push's numeric type and checks the body's runtime class. For several types
 * it picks a broadcast when the app is not in the foreground and the matching setting is on.
 * Otherwise it builds a PushMessage, asks app.isMsgPrompt about it and, if that returns true,
 * hands it to every registered listener. Every broadcast uses the action com.mgc.STATUS_BAR_ACTION
 * with a StatusBarNotify extra whose notifyType marks the kind of notice. getInstance must run
 * first, because it is what sets the context and preferences that send relies on.
 */
package com.lenovo.mgc.framework.controller.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv4.push.PushActivity;
import com.lenovo.legc.protocolv4.push.PushActivityAtNotification;
import com.lenovo.legc.protocolv4.push.PushAnnouncement;
import com.lenovo.legc.protocolv4.push.PushAnnouncementAtNotification;
import com.lenovo.legc.protocolv4.push.PushHandleFollowTopic;
import com.lenovo.legc.protocolv4.push.PushHandleTopic;
import com.lenovo.legc.protocolv4.push.PushMyNotification;
import com.lenovo.legc.protocolv4.push.PushObject;
import com.lenovo.legc.protocolv4.push.PushOfficialAtNotification;
import com.lenovo.legc.protocolv4.push.PushOfficialNotification;
import com.lenovo.legc.protocolv4.push.PushRecruit;
import com.lenovo.legc.protocolv4.push.PushRecruitApplicationPass;
import com.lenovo.legc.protocolv4.push.PushRecruitApplicationReject;
import com.lenovo.legc.protocolv4.push.PushRecruitAtNotification;
import com.lenovo.legc.protocolv4.push.PushResourceAtNotification;
import com.lenovo.legc.protocolv4.push.PushSysNotification;
import com.lenovo.legc.protocolv4.push.PushUserLevelUp;
import com.lenovo.legc.protocolv4.push.SimplePushObject;
import com.lenovo.legc.protocolv4.resource.PResourceDistribute;
import com.lenovo.legc.protocolv4.user.PFriendChange;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.legcdb.ResultListener;
import com.lenovo.mgc.ui.versionpublish.DownloadNumPreferences;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.SettingPreferences;
import com.lenovo.mgc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushHelper {
	/**
	 * Lazily created shared instance; it stays null until the first getInstance call.
	 */
	public static PushHelper pushHelper;
	/**
	 * Application context used for preferences, broadcasts, resources and the foreground check; it
	 * is set only by getInstance.
	 */
	public MgcApplication context;
	/**
	 * Listeners are keyed by a caller-chosen string and live in a static map shared by any
	 * instance. The concurrent map lets sendListener iterate while keys are being added or
	 * removed.
	 */
	private static Map<String, ClientPushListener> listeners = new ConcurrentHashMap<String, ClientPushListener>();
	/**
	 * Looked up by package name in type 3. A stored entry whose version code matches the push
	 * suppresses that push.
	 */
	private DownloadNumPreferences downloadNumPreferences;

	/**
	 * Creates the instance on the first call only; the context passed on later calls is ignored,
	 * so the first caller's application object is kept.
	 */
	public static PushHelper getInstance(MgcApplication context) {
		if (pushHelper == null) {
			pushHelper = new PushHelper();
			pushHelper.context = context;
			pushHelper.downloadNumPreferences = new DownloadNumPreferences(context);
		}
		return pushHelper;

	}

	/**
	 * Dispatches one push by its numeric type. A body whose class does not match the class a case
	 * expects is ignored, except in types 6, 19 and 20, which do not check the class. Unknown
	 * types fall to default and do nothing.
	 */
	public void send(final PushObject pushObject) {
		final int type = pushObject.getType();
		// body starts as the push itself and is reassigned in type 3 to the payload wrapped inside
		// the SimplePushObject.
		IData body = pushObject;
		// Application singleton whose isMsgPrompt decides whether a built PushMessage reaches the
		// listeners.
		MgcApplication app = MgcApplication.getInstance();
		switch (type) {
		// Announcement: a status-bar broadcast is sent only when the app is in the background and
		// the dynamic-notification setting reads true; in the foreground nothing at all is done.
		case 2:
			if (body instanceof PushAnnouncement && !isRunningForeground()) {
				PushAnnouncement pushAnnouncement = (PushAnnouncement) body;
				SettingPreferences settingPreferences = new SettingPreferences(context);
				if (settingPreferences.getValueDefaultFalse(SettingPreferences.DYNAMIC_NOTIFICATION)) {
					StatusBarNotify statusBarNotify = new StatusBarNotify();
					statusBarNotify.setContent(pushAnnouncement.getLastContent());
					statusBarNotify.setTopicId(pushAnnouncement.getId());
					statusBarNotify.setLastTime(pushAnnouncement.getLastTime());
					// Each kind of status-bar notice in this class has its own notifyType, from 0
					// to 11; this one is 2.
					statusBarNotify.setNotifyType(2);
					sendBraoadcast(statusBarNotify);

				}
			}
			break;
		// Update push: the SimplePushObject wraps a resource-distribution payload that names a
		// package and a version code.
		case 3:
			if (body instanceof SimplePushObject) {
				// 接收到app更新消息
				SimplePushObject simplePushObject = (SimplePushObject) body;
				body = simplePushObject.getBody();// 获取更新json
				if (body instanceof PResourceDistribute) {
					PResourceDistribute pResourceDistribute = (PResourceDistribute) body;
					String pckName = pResourceDistribute.getPackageName();
					int versionCode = pResourceDistribute.getVersionCode();
					// Example: if the stored info for the package parses to version code 42 and
					// the push also carries 42, the break leaves the switch and nothing is sent.
					String newVersionStr = downloadNumPreferences.get(pckName);
					if (StringUtils.isNotEmpty(newVersionStr)) {// 下载的更新版本信息
						try {
							// A parse failure is swallowed and treated like having no stored
							// entry, so processing goes on to the version filter.
							DownloadInfo newVersion = (DownloadInfo) DataHelper.fromData(newVersionStr);
							if (newVersion != null && versionCode == newVersion.getVersionCode()) {
								// This break exits the whole switch, not just the if, ending send
								// for this push.
								break;
							}
						} catch (DataDeserializeException e) {
						}
					}
					// The filter utility takes a list, so the single payload is wrapped in one. A
					// null result means nothing is delivered.
					List<PResourceDistribute> listResourceDistributes = new ArrayList<PResourceDistribute>();
					listResourceDistributes.add(pResourceDistribute);
					PushMessage pushMessage = GroupVersionFilterUtils.getNewGroupVersion(context, listResourceDistributes);
					if (pushMessage != null) {
						boolean isMsgPrompt = app.isMsgPrompt(pushMessage);
						if (isMsgPrompt) {
							sendListener(pushMessage);
						}
					}
				}
			}
			break;
		// Personal notification: there is no status-bar path; it always goes through isMsgPrompt
		// as MY_NOTIFICATION (3).
		case 4:
			if (body instanceof PushMyNotification) {
				PushMyNotification pushMyNotification = (PushMyNotification) body;
				PushMessage pushMessage = new PushMessage();
				pushMessage.setiData(pushMyNotification);
				// The messages built here always get a count of 1, so isMsgNum is true for them.
				pushMessage.setMsgNum(1);
				pushMessage.setType(PushMessage.MY_NOTIFICATION);
				pushMessage.setLastTime(pushMyNotification.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushMessage);
				if (isMsgPrompt) {
					sendListener(pushMessage);
				}
			}
			break;
		case 5:
			if (body instanceof PushSysNotification) { // 系统消息

				PushSysNotification pushSysNotification = (PushSysNotification) body;
				boolean isRunning = isRunningForeground();
				// System notice in the background with SYSTEM_NOTIFICATION on gives a broadcast
				// with notifyType 1. In every other state, whether in the foreground or with the
				// setting off, an in-app message is built instead.
				if (!isRunning) {
					SettingPreferences settingPreferences = new SettingPreferences(context);
					if (settingPreferences.getValue(SettingPreferences.SYSTEM_NOTIFICATION)) {
						StatusBarNotify statusBarNotify = new StatusBarNotify();
						statusBarNotify.setContent(pushSysNotification.getTitle());
						statusBarNotify.setTopicId(pushSysNotification.getId());
						statusBarNotify.setLastTime(pushSysNotification.getLastTime());
						statusBarNotify.setNotifyKey(pushSysNotification.getNotifyKey());
						statusBarNotify.setNotifyType(1);
						sendBraoadcast(statusBarNotify);
						// Leaves the switch so the same push is not also delivered to listeners.
						break;
					}
				}
				// Example: push type 5 becomes PushMessage type SYS_NOTIFICATION (2). The two
				// numbering schemes differ, so receivers must compare against PushMessage
				// constants, not push types.
				PushMessage sysPusPushMessage = new PushMessage();
				sysPusPushMessage.setiData(pushSysNotification);
				sysPusPushMessage.setMsgNum(1);
				sysPusPushMessage.setType(PushMessage.SYS_NOTIFICATION);
				sysPusPushMessage.setLastTime(pushSysNotification.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(sysPusPushMessage);
				if (isMsgPrompt) {
					sendListener(sysPusPushMessage);
				}
			}
			break;
		// Friend-change push only starts the friends-change lookup; no PushMessage is built and no
		// broadcast is sent for it.
		case 6:// 好友申请
			changeFriendsChange();
			break;
		// Friend request goes straight to listeners, bypassing isMsgPrompt, and its lastTime is
		// never set, so it stays 0.
		case 7:
			if (body instanceof SimplePushObject) {
				SimplePushObject simplePushObject = (SimplePushObject) body;
				PushMessage pushMessage = new PushMessage();
				pushMessage.setiData(simplePushObject);
				pushMessage.setMsgNum(1);
				pushMessage.setType(PushMessage.FIRENDS_REQUEST);
				sendListener(pushMessage);
			}
			break;
		case 8:
			if (body instanceof PushRecruit) { // 新品推荐息
				PushRecruit pushRecruit = (PushRecruit) body;
				// New-product push uses the same background-versus-listener split as type 5, with
				// NEW_PRODUCT_NOTIFICATION and notifyType 3. Its broadcast is built inline, but
				// with the same action and extra key that sendBraoadcast uses.
				boolean isRunning = isRunningForeground();
				if (!isRunning) {
					SettingPreferences settingPreferences = new SettingPreferences(context);
					if (settingPreferences.getValue(SettingPreferences.NEW_PRODUCT_NOTIFICATION)) {
						// 当前程序再后台运行
						StatusBarNotify statusBarNotify = new StatusBarNotify();
						statusBarNotify.setContent(pushRecruit.getContent());
						statusBarNotify.setTopicId(pushRecruit.getId());
						statusBarNotify.setLastTime(pushRecruit.getLastTime());
						statusBarNotify.setNotifyType(3);
						Intent intent = new Intent();
						intent.setAction("com.mgc.STATUS_BAR_ACTION");
						intent.putExtra("statusbarnotify", statusBarNotify);
						context.sendBroadcast(intent);
						// Skips the PUSH_RECRUIT message when the status-bar notice was sent.
						break;
					}
				}
				PushMessage pushRecruitMessage = new PushMessage();
				pushRecruitMessage.setiData(pushRecruit);
				pushRecruitMessage.setMsgNum(1);
				pushRecruitMessage.setType(PushMessage.PUSH_RECRUIT);
				pushRecruitMessage.setLastTime(pushRecruit.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushRecruitMessage);
				if (isMsgPrompt) {
					sendListener(pushRecruitMessage);
				}
			}
			break;
		case 9:
			// Official reply: broadcast with notifyType 0 whenever the context is set and
			// MANAGER_REPLY_NOTIFICATION is on, whatever the foreground state. This type never
			// reaches listeners.
			if (body instanceof PushOfficialNotification) {
				PushOfficialNotification pushOfficialNotification = (PushOfficialNotification) body;
				if (context != null) {
					SettingPreferences settingPreferences = new SettingPreferences(context);
					if (settingPreferences.getValue(SettingPreferences.MANAGER_REPLY_NOTIFICATION)) {
						StatusBarNotify statusBarNotify = new StatusBarNotify();
						statusBarNotify.setContent(pushOfficialNotification.getTopicTitle());
						statusBarNotify.setUserId(pushOfficialNotification.getUserId());
						statusBarNotify.setLevel(pushOfficialNotification.getLevel());
						statusBarNotify.setUserName(pushOfficialNotification.getNickname());
						statusBarNotify.setNotifyKey(pushOfficialNotification.getNotifyKey());
						statusBarNotify.setTopicId(pushOfficialNotification.getTopicId());
						// The comment text goes into title while the topic title goes into
						// content.
						statusBarNotify.setTitle(pushOfficialNotification.getComment());
						statusBarNotify.setLastTime(pushOfficialNotification.getLastTime());
						statusBarNotify.setNotifyType(0);
						Intent intent = new Intent();
						intent.setAction("com.mgc.STATUS_BAR_ACTION");
						intent.putExtra("statusbarnotify", statusBarNotify);
						context.sendBroadcast(intent);
					}
				}
			}
			break;
		case 10:
			// Official @-mention: broadcast with notifyType 4 whenever the context is set, with no
			// setting check and an empty title.
			if (body instanceof PushOfficialAtNotification) {
				PushOfficialAtNotification pushOfficialAtNotification = (PushOfficialAtNotification) body;
				if (context != null) {
					StatusBarNotify statusBarNotify = new StatusBarNotify();
					statusBarNotify.setContent(pushOfficialAtNotification.getTopicTitle());
					statusBarNotify.setUserId(pushOfficialAtNotification.getUserId());
					statusBarNotify.setLevel(pushOfficialAtNotification.getLevel());
					statusBarNotify.setUserName(pushOfficialAtNotification.getNickname());
					statusBarNotify.setNotifyKey(pushOfficialAtNotification.getNotifyKey());
					statusBarNotify.setTopicId(pushOfficialAtNotification.getTopicId());
					statusBarNotify.setTitle("");
					statusBarNotify.setLastTime(pushOfficialAtNotification.getLastTime());
					statusBarNotify.setNotifyType(4);
					sendBraoadcast(statusBarNotify);
				}
			}
			break;
		// Types 11 to 14 are @-mentions on announcements, resources, recruits and activities.
		// getStatusBarNotify copies their shared fields, so only the notifyType (5 to 8) differs
		// between them.
		case 11:
			if (body instanceof PushAnnouncementAtNotification) {
				StatusBarNotify statusBarNotify = getStatusBarNotify(body);
				statusBarNotify.setNotifyType(5);
				sendBraoadcast(statusBarNotify);
			}
			break;
		case 12:
			if (body instanceof PushResourceAtNotification) {
				StatusBarNotify statusBarNotify = getStatusBarNotify(body);
				statusBarNotify.setNotifyType(6);
				sendBraoadcast(statusBarNotify);
			}
			break;
		case 13:
			if (body instanceof PushRecruitAtNotification) {
				StatusBarNotify statusBarNotify = getStatusBarNotify(body);
				statusBarNotify.setNotifyType(7);
				sendBraoadcast(statusBarNotify);
			}
			break;
		case 14:
			if (body instanceof PushActivityAtNotification) {
				StatusBarNotify statusBarNotify = getStatusBarNotify(body);
				statusBarNotify.setNotifyType(8);
				sendBraoadcast(statusBarNotify);
			}
			break;
		case 15:
			// 活动通知详情
			if (body instanceof PushActivity) {
				PushActivity pushActivity = (PushActivity) body;
				boolean isRunning = isRunningForeground();
				// Activity push uses the same split as types 5 and 8: ACTIVITY_NOTIFICATION and
				// notifyType 9 for the broadcast, PUSH_ACTIVITY for listeners.
				if (!isRunning) {
					SettingPreferences settingPreferences = new SettingPreferences(context);
					if (settingPreferences.getValue(SettingPreferences.ACTIVITY_NOTIFICATION)) {
						// 当前程序再后台运行
						StatusBarNotify statusBarNotify = new StatusBarNotify();
						statusBarNotify.setContent(pushActivity.getContent());
						statusBarNotify.setTopicId(pushActivity.getId());
						statusBarNotify.setLastTime(pushActivity.getLastTime());
						statusBarNotify.setNotifyType(9);
						sendBraoadcast(statusBarNotify);
						break;
					}
				}
				PushMessage pushActivityMessage = new PushMessage();
				pushActivityMessage.setiData(pushActivity);
				pushActivityMessage.setMsgNum(1);
				pushActivityMessage.setType(PushMessage.PUSH_ACTIVITY);
				pushActivityMessage.setLastTime(pushActivity.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushActivityMessage);
				if (isMsgPrompt) {
					sendListener(pushActivityMessage);
				}
			}
			break;
		// Types 16 to 18 always go through isMsgPrompt to listeners, as MY_TOPIC_MSG,
		// MY_FOLLOW_MSG and LEVEL_UP in that order.
		case 16:
			// 我的主题消息
			LogHelper.d("PUSH_HANDLE_TOPIC");
			if (body instanceof PushHandleTopic) {
				PushHandleTopic pushHandleTopic= (PushHandleTopic) body;
				PushMessage pushHandleTopicMessage = new PushMessage();
				pushHandleTopicMessage.setiData(pushHandleTopic);
				pushHandleTopicMessage.setMsgNum(1);
				pushHandleTopicMessage.setType(PushMessage.MY_TOPIC_MSG);
				pushHandleTopicMessage.setLastTime(pushHandleTopic.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushHandleTopicMessage);
				if (isMsgPrompt) {
					sendListener(pushHandleTopicMessage);
				}
			}
			break;
			
		case 17:
			LogHelper.d("PUSH_HANDLE_FOLLOW_TOPIC");
			if (body instanceof PushHandleFollowTopic) {
				PushHandleFollowTopic pushHandleFollowTopic= (PushHandleFollowTopic) body;
				PushMessage pushHandleTopicMessage = new PushMessage();
				pushHandleTopicMessage.setiData(pushHandleFollowTopic);
				pushHandleTopicMessage.setMsgNum(1);
				pushHandleTopicMessage.setType(PushMessage.MY_FOLLOW_MSG);
				pushHandleTopicMessage.setLastTime(pushHandleFollowTopic.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushHandleTopicMessage);
				if (isMsgPrompt) {
					sendListener(pushHandleTopicMessage);
				}
			}
			break;
		case 18:
			if (body instanceof PushUserLevelUp) {
				PushUserLevelUp pushUserLevelUp= (PushUserLevelUp) body;
				PushMessage pushHandleTopicMessage = new PushMessage();
				pushHandleTopicMessage.setiData(pushUserLevelUp);
				pushHandleTopicMessage.setMsgNum(1);
				pushHandleTopicMessage.setType(PushMessage.LEVEL_UP);
				pushHandleTopicMessage.setLastTime(pushUserLevelUp.getLastTime());
				boolean isMsgPrompt = app.isMsgPrompt(pushHandleTopicMessage);
				if (isMsgPrompt) {
					sendListener(pushHandleTopicMessage);
				}
			}
			break;
		case 19:
			// 认证申请通过
			StatusBarNotify statusBarNotify = getStatusBarNotify(body);
			statusBarNotify.setNotifyType(10);
			sendBraoadcast(statusBarNotify);
			break;
		case 20:
			// 认证申请拒绝
			StatusBarNotify statusBarNotifyRectify = getStatusBarNotify(body);
			statusBarNotifyRectify.setNotifyType(11);
			sendBraoadcast(statusBarNotifyRectify);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a StatusBarNotify from any of the six @-mention or application-result bodies. Every
	 * field starts at an empty string or zero, so fields a class lacks, or an unmatched class,
	 * still give a complete object. The caller sets notifyType afterwards.
	 */
	public StatusBarNotify getStatusBarNotify(IData body) {
		String level = "";
		long userId = 0;
		String title = "";
		String userName = "";
		String notifykey = "";
		long resId = 0;
		long lastTime = 0;
		String content = "";
		// The four @-mention classes fill the same fields, and their id becomes the notice's topic
		// id.
		if(body instanceof PushResourceAtNotification){
			PushResourceAtNotification pushResourceAtNotification =(PushResourceAtNotification) body;
			content = pushResourceAtNotification.getTitle();
			 resId = pushResourceAtNotification.getId();
			 lastTime = pushResourceAtNotification.getLastTime();
			 level = pushResourceAtNotification.getLevel();
			 userName = pushResourceAtNotification.getNickname();
			 notifykey = pushResourceAtNotification.getNotifyKey();
			 userId = pushResourceAtNotification.getUserId();
			
		}else if(body instanceof PushAnnouncementAtNotification){
			PushAnnouncementAtNotification pushAnnouncementAtNotification =(PushAnnouncementAtNotification) body;
			content = pushAnnouncementAtNotification.getTitle();
			 userId = pushAnnouncementAtNotification.getUserId();
			level = pushAnnouncementAtNotification.getLevel();
			 userName = pushAnnouncementAtNotification.getNickname();
			 notifykey = pushAnnouncementAtNotification.getNotifyKey();
			 resId = pushAnnouncementAtNotification.getId();
			 lastTime = pushAnnouncementAtNotification.getLastTime();
		
		}else if(body instanceof PushRecruitAtNotification){
			PushRecruitAtNotification pushRecruitAtNotification =(PushRecruitAtNotification) body;
			content = pushRecruitAtNotification.getTitle();
			 userId = pushRecruitAtNotification.getUserId();
			level = pushRecruitAtNotification.getLevel();
			 userName = pushRecruitAtNotification.getNickname();
			 notifykey = pushRecruitAtNotification.getNotifyKey();
			 resId = pushRecruitAtNotification.getId();
			 lastTime = pushRecruitAtNotification.getLastTime();
		}else if(body instanceof PushActivityAtNotification){
			PushActivityAtNotification pushActivityAtNotification =(PushActivityAtNotification) body;
			content = pushActivityAtNotification.getTitle();
			 userId = pushActivityAtNotification.getUserId();
			level = pushActivityAtNotification.getLevel();
			 userName = pushActivityAtNotification.getNickname();
			 notifykey = pushActivityAtNotification.getNotifyKey();
			 resId = pushActivityAtNotification.getId();
			 lastTime = pushActivityAtNotification.getLastTime();
		}else if(body instanceof PushRecruitApplicationPass){
			PushRecruitApplicationPass pushRecruitApplicationPass = (PushRecruitApplicationPass) body;
			content = pushRecruitApplicationPass.getTitle();
			title = context.getResources().getString(R.string.my_notification_title);
			lastTime= pushRecruitApplicationPass.getLastTime();
		}else if(body instanceof PushRecruitApplicationReject){
			PushRecruitApplicationReject pushRecruitApplicationReject = (PushRecruitApplicationReject) body;
			content = pushRecruitApplicationReject.getTitle();
			title = context.getResources().getString(R.string.my_notification_title);
			lastTime = pushRecruitApplicationReject.getLastTime();
			
		}
		StatusBarNotify statusBarNotify = new StatusBarNotify();
		statusBarNotify.setContent(content);
		statusBarNotify.setUserId(userId);
		statusBarNotify.setLevel(level);
		statusBarNotify.setUserName(userName);
		statusBarNotify.setNotifyKey(notifykey);
		statusBarNotify.setTopicId(resId);
		statusBarNotify.setTitle(title);
		statusBarNotify.setLastTime(lastTime);
		return statusBarNotify;
	}
	/**
	 * Receivers must match the action string and the extra key statusbarnotify exactly.
	 */
	private void sendBraoadcast(StatusBarNotify statusBarNotify){
		Intent intent = new Intent();
		intent.setAction("com.mgc.STATUS_BAR_ACTION");
		intent.putExtra("statusbarnotify", statusBarNotify);
		context.sendBroadcast(intent);
	}
	/**
	 * 获取好友变动
	 */
	private void changeFriendsChange() {
		// The lookup is called with an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		LegcDB.getInstance().findFriendsChangeAsync(params, new ResultListener<List<PFriendChange>>() {

			@Override
			public void onResultsSucceded(List<PFriendChange> list) {

			}

			@Override
			public void onResultsFail() {

			}
		}, context);

	}

	/**
	 * In-app delivery callback. onReceiver runs synchronously on whichever thread called send.
	 */
	public static interface ClientPushListener {

		public void onReceiver(PushMessage pushMessage);

	}

	/**
	 * Calls each registered listener in turn on the caller's thread. An exception thrown by one
	 * listener stops the loop and propagates out of send.
	 */
	public void sendListener(PushMessage pushMessage) {
		if (listeners != null) {
			Collection<ClientPushListener> collection = listeners.values();
			Iterator<ClientPushListener> iterator = collection.iterator();
			while (iterator.hasNext()) {
				iterator.next().onReceiver(pushMessage);
			}
		}
	}

	/**
	 * 判断程序是否在前台运行
	 */
	public boolean isRunningForeground() {
		// Compares the package of the top task's top activity with this app's package. An empty
		// task list or a different package gives false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isTopRunningForeground = false;
		if (am.getRunningTasks(1) != null && am.getRunningTasks(1).size() != 0) {
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			String currentPackageName = cn.getPackageName();
			if (StringUtils.isNotEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
				isTopRunningForeground = true;
		}
		return isTopRunningForeground;
	}

	/**
	 * 新的监听器
	 * 
	 * @param key
	 * @param clientPushListener
	 */
	public synchronized void setListener(String key, ClientPushListener clientPushListener) {
		// Putting an existing key replaces that key's listener, so each key holds at most one
		// listener.
		listeners.put(key, clientPushListener);
	}

	/**
	 * 删除消息监听器
	 * 
	 * @param key
	 */
	public void removeListener(String key) {
		// Removing a key that is not present has no effect.
		listeners.remove(key);

	}

	/**
	 * Returns the shared map itself, so changes a caller makes to it change who receives messages.
	 */
	public Map<String, ClientPushListener> getListeners() {
		return listeners;
	}

}
