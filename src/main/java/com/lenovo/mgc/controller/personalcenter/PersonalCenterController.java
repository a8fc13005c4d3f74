/*
 * Maps personal-center timeline data to list items and adds its own load-more request.
 * makeLeListItem picks a raw-data wrapper and a fixed type value by each item's runtime class:
 * profile header, level-up, user follow, group follow, clustered thanks, single thanks and topic.
 * The profile header is flagged as the viewer's own page when its user id equals the logged-in
 * user's id. It is flagged as ITCODE when the stored login name starts with lenovo/ or lenovo\.
 * loadMore replaces the inherited request, adding session and version parameters and a page size
 * of ten.
 */
package com.lenovo.mgc.controller.personalcenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PFollowGroupInfo;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedClusterInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankMultiCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardRawData;
import com.lenovo.mgc.ui.listitems.timeline.UserFollowCardRawData;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.Iterator;
import java.util.Map;

public class PersonalCenterController extends PullToRefreshController {

	/**
	 * Used to read the logged-in user id and session id, and to look up the app's version code.
	 */
	@Inject
	private Context context;
	
    //获取用户名 添加属性

    @Inject
    private LoginManager loginManager;
	
	public PersonalCenterController() {
		super();
	}

	@Override
	protected LeListItem makeLeListItem(IData idata) {
		LeListItem leListItem = null;
		if (idata instanceof PUserProfile) {
			PersonalCenterRawData rawData = new PersonalCenterRawData();
			rawData.setUserProfile((PUserProfile) idata);
			
			// Unboxes the profile's user id. Only an exact match with the logged-in id sets
			// MY_PERSONAL; otherwise the user type is not set here.
			long currUserId = LegcContextProxy.getLegcContext(context).getLoginUserId();
			if(currUserId == ((PUserProfile) idata).getUserId().longValue()){
				rawData.setUserType(PersonalCenterRawData.MY_PERSONAL);
			}

            //判断用户名是否是 ITCODE
            if(loginManager != null ) {
                TLoginInfo tLoginInfo = loginManager.getLoginInfo();
                // The name is trimmed and lower-cased before the prefix check, so " LENOVO\abc "
                // matches just as "lenovo/abc" does.
                String userName = tLoginInfo.getUsername().trim().toLowerCase();
                if(userName.startsWith("lenovo/") || userName.startsWith("lenovo\\")) {
                    rawData.setItcode(true);
                }
            }

			leListItem = new LeListItem(
					((PUserProfile) idata).getSortId(), 24,
					rawData);
		} else if (idata instanceof PLevelUpInfo) {
			LevelUpCardRawData rawData = new LevelUpCardRawData();
			rawData.setLevelUpInfo((PLevelUpInfo) idata);
			leListItem = new LeListItem(
					((PLevelUpInfo) idata).getSortId(), 9,
					rawData);
		} else if (idata instanceof PUserFollowInfo) {
			UserFollowCardRawData rawData = new UserFollowCardRawData();
			rawData.setUserFollowInfo((PUserFollowInfo) idata);
			leListItem = new LeListItem(
					((PUserFollowInfo) idata).getSortId(), 10,
					rawData);
		} else if (idata instanceof PFollowGroupInfo) {
			FollowGroupCardRawData rawData = new FollowGroupCardRawData();
			rawData.setFollowGroupInfo((PFollowGroupInfo) idata);
			leListItem = new LeListItem(
					((PFollowGroupInfo) idata).getSortId(), 11,
					rawData);
		} else if (idata instanceof PResThanksedClusterInfo) {
			ResThankMultiCardRawData rawData = new ResThankMultiCardRawData();
			rawData.setResThanksedClusterInfo((PResThanksedClusterInfo) idata);
			leListItem = new LeListItem(
					((PResThanksedClusterInfo) idata).getSortId(), 12,
					rawData);
		} else if (idata instanceof PResThanksedInfo) {
			ResThankSingleCardRawData rawData = new ResThankSingleCardRawData();
			rawData.setResThanksedInfo((PResThanksedInfo) idata);
			leListItem = new LeListItem(
					((PResThanksedInfo) idata).getSortId(), 13,
					rawData);
		} else if (idata instanceof PTopic) {
			TopicCardRawData rawData = new TopicCardRawData();
			rawData.setTopic((PTopic) idata);
			// Topics use type value 0, the same as in PersonalTopicController. Data of any
			// unmatched type leaves leListItem null.
			leListItem = new LeListItem(
					((PTopic) idata).getSortId(), 0,
					rawData);
		}
		return leListItem;
	}
	
 
	
	 // 执行加载更多

	@Override
	public void loadMore(String destUrl, Number minIndex, Number maxIndex,
			Map<String, String> params) {
		// currentRequest is set to 2 just before sending below. While it still reads 2, a repeated
		// call returns without starting another request.
		if (2 == getCurrentRequest()) {
			Log.d("PullToRefreshController::loadMore request=loadmore return!");
			return;
		} else {
			Log.d("PullToRefreshController::loadmore "
					+ DateUtil.getDateTimeStringWithSecond(System.currentTimeMillis()));
			Log.d("PullToRefreshController [loadmore] " + destUrl + " min="
					+ minIndex + " max=" + maxIndex);
			RequestParams mParams = new RequestParams();
			// Both bounds are turned into text with "" +, so a null Number is sent as the text
			// "null" rather than failing.
			mParams.put("minId", "" + minIndex);
			mParams.put("maxId", "" + maxIndex);
			mParams.put("mode", "loadmore");
			mParams.put("maxSize", "10");
			mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
			// If the package lookup throws, the fallback version sent here is "unknow".
			String versionCode = "unknow";
			try {
				versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
			} catch (PackageManager.NameNotFoundException e) {

			}
			mParams.put("legcVersionCode", versionCode);
			// Caller parameters are put after the defaults, so for a repeated key such as maxSize
			// the caller's value is written second.
			if (params != null) {
				for (Iterator<Map.Entry<String, String>> iterator = params
						.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry<String, String> entry = iterator.next();
					mParams.put(entry.getKey(), entry.getValue());
				}
			}
			// Each load-more gets a fresh tag by incrementing currentTag before the GET is sent
			// with it.
			currentTag++;
			currentRequest = 2;
			doGet(currentTag, destUrl, mParams);
		}
	}

}
