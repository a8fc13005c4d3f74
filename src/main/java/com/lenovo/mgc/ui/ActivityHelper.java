/*
 * Builds the Intents that open the app's screens and holds the extra keys that sender and
 * receiving screen must agree on. Every method is static and no state is kept between calls. The
 * start methods put their data under the public key constants and launch the screen. The receiving
 * screens can read the same keys back with the get*FromIntent readers: for example,
 * startImageViewer writes arrayKey and pageIndex, and getArrayFromIntent and
 * getPageIndexFromIntent return them. A change to any key constant must be made on both sides at
 * once.
 */
package com.lenovo.mgc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.ui.detail.ShareActivity;
import com.lenovo.mgc.ui.image.ImageViewActivity;
import com.lenovo.mgc.ui.mcdownload.history.DownloadHistoryActivity;
import com.lenovo.mgc.ui.personalcenter.CardRelationActivity;
import com.lenovo.mgc.ui.personalcenter.PersonalCenterActivity;
import com.lenovo.mgc.ui.personalcenter.PersonalTopicActivity;
import com.lenovo.mgc.ui.personalcenter.UserDetailActivity;
import com.lenovo.mgc.ui.productcenter.ProductCenterActivity;
import com.lenovo.mgc.ui.productcenter.ProductTopicActivity;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivityHelper {

    /**
     * Key for the reference type string; startCardRelation and startProductTopic write it, and
     * getProtocolFromIntent reads it.
     */
    public static final String EXTRA_KEY_PROTOCOL = "protocol";
    /**
     * Key for a string array naming the other string extras that getParamsMapFromIntent collects
     * into its map.
     */
    public static final String EXTRA_KEY_PARAMS_KEY_LIST = "paramsKeyList";
    public static final String EXTRA_KEY_ARRAY_KEY = "arrayKey";
    public static final String EXTRA_KEY_PAGE_INDEX = "pageIndex";

    /**
     * Opens the detail screen the live code opens (UIHelper.startDetailActivity) for the item whose
     * id paramsMap holds under "refId", as a decimal string; protocol is its reference type.
     */
    public static void startDetailActivity(Context context, String protocol, Map<String, String> paramsMap) {
        // A missing or non-numeric "refId" makes Long.parseLong throw NumberFormatException, so no
        // screen opens.
        UIHelper.startDetailActivity(context, Long.parseLong(paramsMap.get("refId")), protocol, "", -1L);
    }

    public static final String USER_PROFILE_KEY = "userProfile";
    public static final String BACK_CONTENT_TXT_KEY = "backContentTxt";

    public static void startUserDetailActivity(Context context, PUserProfile userProfile) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        // The profile travels as a JSON string, so the receiving screen must parse it back rather
        // than read an object extra.
        intent.putExtra(USER_PROFILE_KEY, DataHelper.toJson(userProfile));
        String backText = context.getString(R.string.userdetailinfo);
        intent.putExtra(BACK_CONTENT_TXT_KEY, backText);
        context.startActivity(intent);
    }

    public static void startDownloadHistoryActivity(Context context, String versionCode, String packageName) {
        Intent intent = new Intent(context, DownloadHistoryActivity.class);
        // Both values are put as strings, so the receiver must read them with getStringExtra, not
        // as numbers.
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("packageName", packageName);
        context.startActivity(intent);
    }

    /**
     * 打开个人中心
     * 
     * @param context
     * @param userId 用户id
     */
    public static void startPersonalCenter(Context context, long userId) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // The user id is written by UserInfoUtil, so the receiver must read it back through the
        // same helper's key.
        UserInfoUtil.setUserIdToExtar(intent, userId);
        context.startActivity(intent);
    }

    public static void startCardRelation(Context context, long userId, String protocol, String backContentTxt) {
        // Passes "" as multiUserId, so the multiUserId extra is always present, just empty for the
        // single-user case.
        startCardRelation(context, userId, protocol, backContentTxt, "");
    }

    public static final String EXTRA_MULTI_USER_ID = "multiUserId";

    /**
     * 跳转至卡片交互页面
     * 
     * @param context
     * @param userId 用户id
     * @param multiUserId 多用户交互时的用户id组
     */
    public static void startCardRelation(Context context, long userId, String protocol, String backContentTxt,
            String multiUserId) {
        Intent intent = new Intent(context, CardRelationActivity.class);
        UserInfoUtil.setUserIdToExtar(intent, userId);
        // The back text is added only when non-empty, so the receiver sees no extra at all for
        // null or "", not an empty string.
        if (StringUtil.isNotEmpty(backContentTxt)) {
            intent.putExtra(BACK_CONTENT_TXT_KEY, backContentTxt);
        }
        intent.putExtra(EXTRA_KEY_PROTOCOL, protocol);
        intent.putExtra(EXTRA_MULTI_USER_ID, multiUserId);
        context.startActivity(intent);
    }

    public static void startProductCenter(Context context, long productId) {
        Intent intent = new Intent(context, ProductCenterActivity.class);
        String backContentTxt = context.getString(R.string.productindex);
        // refId is put as a long here, unlike the string "refId" read in startDetailActivity, so
        // the receiver must use getLongExtra.
        intent.putExtra("refId", productId);
        intent.putExtra(BACK_CONTENT_TXT_KEY, backContentTxt);
        context.startActivity(intent);
    }

    /**
     * 个人专题
     * 
     * @param context
     * @param userId
     */
    public static void startPersonalTopic(Context context, long userId) {
        Intent intent = new Intent(context, PersonalTopicActivity.class);
        UserInfoUtil.setUserIdToExtar(intent, userId);
        String backContentTxt = context.getString(R.string.personalTopic);
        intent.putExtra(BACK_CONTENT_TXT_KEY, backContentTxt);
        context.startActivity(intent);
    }

    public static void startProductTopic(Context context, String protocol, String backContentTxt) {
        Intent intent = new Intent(context, ProductTopicActivity.class);
        // Same rule as startCardRelation: a null or empty back text leaves the extra out entirely.
        if (StringUtil.isNotEmpty(backContentTxt)) {
            intent.putExtra(BACK_CONTENT_TXT_KEY, backContentTxt);
        }
        intent.putExtra(EXTRA_KEY_PROTOCOL, protocol);
        context.startActivity(intent);
    }

    public static void stopDownloadService(Context context) {
        // Any exception from stopping the service is swallowed, so callers get no signal of
        // failure.
        try {
            Intent intent = new Intent(context, DownloadService.class);
            context.stopService(intent);
        } catch (Exception e) {

        }
    }

    public static void startImageViewer(Context context, int pageIndex, String... urlArray) {
        // A null or empty url list opens nothing.
        if (urlArray != null && urlArray.length > 0) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra(EXTRA_KEY_ARRAY_KEY, urlArray);
            // An index at or past the end falls back to page 0; e.g. pageIndex 5 with 3 urls opens
            // page 0, while pageIndex 2 opens the third image.
            if (pageIndex >= urlArray.length) {
                intent.putExtra(EXTRA_KEY_PAGE_INDEX, 0);
            } else {
                intent.putExtra(EXTRA_KEY_PAGE_INDEX, pageIndex);
            }
            context.startActivity(intent);
        }
    }

    public static String getProtocolFromIntent(Activity activity) {
        return getProtocolFromIntent(activity.getIntent());
    }

    public static String getProtocolFromIntent(Intent intent) {
        return intent.getStringExtra(EXTRA_KEY_PROTOCOL);
    }

    public static Map<String, String> getParamsMapFromIntent(Activity activity) {
        return getParamsMapFromIntent(activity.getIntent());
    }

    /**
     * Returns an empty map, never null, when the key list extra is absent; a listed key whose
     * extra is missing maps to null.
     */
    public static Map<String, String> getParamsMapFromIntent(Intent intent) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        String[] keyArray = intent.getStringArrayExtra(EXTRA_KEY_PARAMS_KEY_LIST);
        if (keyArray != null) {
            for (String key : keyArray) {
                String value = intent.getStringExtra(key);
                paramsMap.put(key, value);
            }
        }
        return paramsMap;
    }

    public static String[] getArrayFromIntent(Intent intent) {
        return intent.getStringArrayExtra(EXTRA_KEY_ARRAY_KEY);
    }

    public static int getPageIndexFromIntent(Intent intent) {
        // Falls back to page 0 when no index was sent.
        return intent.getIntExtra(EXTRA_KEY_PAGE_INDEX, 0);
    }

    public static void startShareActivity(Context context,String mobile3gUrl,String textContent,String imageFilePath,String title) {
        // The four values are stored under ShareActivity's own key constants, so that screen
        // defines the contract.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(ShareActivity.SHARE_TEXT_CONTENT, textContent);
        intent.putExtra(ShareActivity.SHARE_3G_URL, mobile3gUrl);
        intent.putExtra(ShareActivity.SHARE_IMAGE, imageFilePath);
        intent.putExtra(ShareActivity.SHARE_TITLE, title);
        context.startActivity(intent);    
    }
}
