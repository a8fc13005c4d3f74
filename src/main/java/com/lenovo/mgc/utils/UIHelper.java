/*
 * Static helpers that start the app's screens and turn face codes in text into images. Most
 * methods build an explicit Intent for one Activity, attach ids, reference types or
 * JSON-serialized protocol objects as extras, then call startActivity, or startActivityForResult
 * with a fixed request code when the caller needs a reply. The image viewer extras are written and
 * read here under shared key constants. A single compiled face pattern finds bracketed numbers,
 * which parseFaceByText replaces with scaled drawables and isFace checks against the face image
 * table.
 */
package com.lenovo.mgc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.ui.awardactivity.AwardActivityRankActivity;
import com.lenovo.mgc.ui.awardactivity.AwardDetailTopicNewActivity;
import com.lenovo.mgc.ui.detail.AnnouncementDetailActivity;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.detail.FollowTopicUsersActivity;
import com.lenovo.mgc.ui.detail.GroupResourceDetailActivity;
import com.lenovo.mgc.ui.discussion.DiscussionActivity;
import com.lenovo.mgc.ui.drafts.DraftsActivity;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.editor.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.ui.groups.GroupDetailActivity;
import com.lenovo.mgc.ui.groups.GroupLikeTopicActivity;
import com.lenovo.mgc.ui.groups.GroupsByCategoryActivity;
import com.lenovo.mgc.ui.groups.SearchGroupsActivity;
import com.lenovo.mgc.ui.groups.menu.GroupDescriptionActivity;
import com.lenovo.mgc.ui.groups.menu.GroupTopicNewActivity;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.ui.personal.MyFollowingTopicsActivity;
import com.lenovo.mgc.ui.personal.MyFriendsActivity;
import com.lenovo.mgc.ui.personal.MyGroupsActivity;
import com.lenovo.mgc.ui.personal.MyNewFriendsActivity;
import com.lenovo.mgc.ui.personal.MyTopicsActivity;
import com.lenovo.mgc.ui.personal.PersonalDetailActivity;
import com.lenovo.mgc.ui.personal.ProfileEditActivity;
import com.lenovo.mgc.ui.recruit.RecruitAnnouncementDetailActivity;
import com.lenovo.mgc.ui.setting.SettingActivity;
import com.lenovo.mgc.ui.showimage.ImageViewActivity;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {

    /**
     * Key for the URL array; startImageViewer writes it and getArrayFromIntent reads it back, so
     * both sides must keep using this constant.
     */
    public static final String EXTRA_KEY_ARRAY_KEY = "arrayKey";

    /**
     * Key for the starting page; written by startImageViewer and read by getPageIndexFromIntent,
     * which falls back to 0 when it is absent.
     */
    public static final String EXTRA_KEY_PAGE_INDEX = "pageIndex";

    public static final int CODE=200;

    public static final int DRAFT_BOX_CODE=201;

    public static final int DRAFT_BOX_TO_EDITOR_CODE=202;

    public static void startMainActivity(Context context) {

        Intent intent = new Intent(context, MainMenuActivity.class);

        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);

        context.startActivity(intent);
    }

    public static void startGroupsByCategoryActivity(Context context, long clazzId, String clazzName, boolean isFilter) {

        Intent intent = new Intent(context, GroupsByCategoryActivity.class);
        // The "CLAZZ_ID", "IS_FILTER" and "CLAZZ_NAME" keys must match what
        // GroupsByCategoryActivity reads.
        intent.putExtra("CLAZZ_ID", clazzId);
        intent.putExtra("IS_FILTER", isFilter);
        intent.putExtra("CLAZZ_NAME", clazzName);
        context.startActivity(intent);
    }

    public static void startSearchGroupsActivity(Context context) {

        Intent intent = new Intent(context, SearchGroupsActivity.class);

        context.startActivity(intent);

    }

    public static void startGroupDetailActivity(Context context, PGroup pGroup) {

        Intent intent = new Intent(context, GroupDetailActivity.class);
        // Puts the PGroup object itself under "group", while startGroupActivity puts a JSON string
        // under the same key, so each target screen reads "group" in a different form.
        intent.putExtra("group", pGroup);
        context.startActivity(intent);

    }

    /**
     * Opens the group topic screen with the sliding menu closed and request code 101, so the
     * result comes back to this activity's onActivityResult.
     */
    public static void startGroupActivity(Activity activity, PGroup pGroup) {

        Intent intent = new Intent(activity, GroupTopicNewActivity.class);
        // The group is sent as a JSON string from DataHelper, so the receiver must parse it rather
        // than read a Parcelable or Serializable.
        intent.putExtra("group", DataHelper.toJson(pGroup));
        intent.putExtra("openSlidingMenu", false);
        activity.startActivityForResult(intent, 101);
    }

    public static void startGroupActivity(Context context, PGroup pGroup, boolean isOpenSlidingMenu) {

        Intent intent = new Intent(context, GroupTopicNewActivity.class);
        intent.putExtra("group", DataHelper.toJson(pGroup));
        intent.putExtra("openSlidingMenu", isOpenSlidingMenu);
        context.startActivity(intent);
    }

    /**
     * Copies each params entry into a string extra, then sets "protocol" to the topic-submit path.
     * Because that put comes last, a "protocol" key in params is always replaced. Launching
     * through the support Fragment sends any result to that fragment's onActivityResult.
     */
    public static void startEditorActivity(Fragment fa, Map<String, String> params, int requestCode) {

        Intent intent = new Intent(fa.getActivity(), EditorActivity.class);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.putExtra("protocol", "/legc3/index/submitTopic");

        // A requestCode of 0 means no result is wanted and a plain start is used; any other value,
        // negative included, goes through startActivityForResult.
        if(requestCode==0){
            fa.startActivity(intent);
        }else{
            fa.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same extras and request-code rule as the Fragment overload, but the result goes to the given
     * Activity.
     */
    public static void startEditorActivity(Activity fa, Map<String, String> params, int requestCode) {

        Intent intent = new Intent(fa, EditorActivity.class);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.putExtra("protocol", "/legc3/index/submitTopic");

        if(requestCode==0){
            fa.startActivity(intent);
        }else{
            fa.startActivityForResult(intent, requestCode);
        }
    }

    public static void startPersonalDetailActivity(Context context, long userId) {

        Intent intent = new Intent(context, PersonalDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startFollowTopicUserActivity(Context context, List<PUser> users) {

        Intent intent = new Intent(context, FollowTopicUsersActivity.class);
        // The whole user list is serialized to one JSON string, so the receiving screen must
        // deserialize "follow_topic_users" into a list of PUser.
        String usersContent = DataHelper.toJson(users);
        intent.putExtra("follow_topic_users", usersContent);
        context.startActivity(intent);

    }

    public static void starEditProfileActivity(Activity activity, PUserHomeProfile profile) {

        Intent intent = new Intent(activity, ProfileEditActivity.class);
        intent.putExtra("userProfile", DataHelper.toJson(profile));

        // Request code 303 lets the calling activity tell the profile-edit result apart from its
        // other results.
        activity.startActivityForResult(intent, 303);
    }

    public static void startMyGroupsActivity(Context context, long userId){
        Intent intent = new Intent(context,MyGroupsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startMyFriendsActivity(Context context, long userId) {
        Intent intent = new Intent(context,MyFriendsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    public static void startMyTopicsActivity(Context context, long userId) {
        Intent intent = new Intent(context,MyTopicsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
    public static void startDiscussionActivity(Context context) {

        Intent intent = new Intent(context,DiscussionActivity.class);

        context.startActivity(intent);

    }

    /**
     * Starts the image viewer on the URL array. A null or empty array returns without starting
     * anything.
     */
    public static void startImageViewer(Context context, int pageIndex, String[] urls) {

        if (urls == null || urls.length <= 0) {
            return;
        }

        Intent intent = new Intent(context, ImageViewActivity.class);

        intent.putExtra(EXTRA_KEY_ARRAY_KEY, urls);

        // Only an index at or past the end is reset. For example, with 5 URLs a pageIndex of 7
        // becomes 0, while 3 is passed through unchanged.
        if (pageIndex >= urls.length) {

            intent.putExtra(EXTRA_KEY_PAGE_INDEX, 0);
        } else {

            intent.putExtra(EXTRA_KEY_PAGE_INDEX, pageIndex);
        }
        context.startActivity(intent);
    }


    public static void startDetailActivity(Context context, long refId, String referenceType, String notifyKey, long commentId) {


        Intent intent;

        // Two reference types, the announcement-detail path and the system-notification path, open
        // AnnouncementDetailActivity. Every other type, null included, opens DetailActivity. Both
        // screens get the same four extras.
        if ("/legc3/product/getAnnoucementDetail".equals(referenceType) || "/hunter/notification/getSysNotifyDetail".equals(referenceType)) {

            intent = new Intent(context, AnnouncementDetailActivity.class);
        } else {
            intent = new Intent(context, DetailActivity.class);

        }

        intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
        intent.putExtra(ConstantUtils.REF_TYPE_KEY, referenceType);
        intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);
        intent.putExtra(ConstantUtils.COMMENT_ID, commentId);

        context.startActivity(intent);



    }


    public static void startRecruitDetailActivity(Context context, long refId, String referenceType, String notifyKey, long commentId) {

        Intent intent = new Intent(context, RecruitAnnouncementDetailActivity.class);
        intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
        intent.putExtra(ConstantUtils.REF_TYPE_KEY, referenceType);
        intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);
        intent.putExtra(ConstantUtils.COMMENT_ID, commentId);
        context.startActivity(intent);

    }

    public static void startAwardActivityDetailActivity(Context context, long refId, String notifyKey, long commentId) {

        // Unlike the other detail launchers, no reference type extra is set here, so the receiver
        // sees only the id, notify key and comment id.
        Intent intent = new Intent(context, AwardDetailTopicNewActivity.class);
        intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
        intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);
        intent.putExtra(ConstantUtils.COMMENT_ID, commentId);
        context.startActivity(intent);

    }

    public static void startNewFriendsActivity(Activity activity) {

        Intent intent = new Intent(activity, MyNewFriendsActivity.class);

        // Request code 304 marks results from the new-friends screen.
        activity.startActivityForResult(intent, 304);
    }


    public static void startResourceVersionDetailActivity(Context context, long refId, String referenceType, String notifyKey) {

        // Delegates with groupId -1 and an empty group name, meaning no group context is passed
        // on.
        startResourceVersionDetailActivity2(context, refId, referenceType, notifyKey, -1, "");
    }

    public static void startResourceVersionDetailActivity2(Context context, long refId, String referenceType, String notifyKey, long groupId, String groupName) {

        Intent intent = new Intent(context, GroupResourceDetailActivity.class);
        intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
        intent.putExtra(ConstantUtils.REF_TYPE_KEY, referenceType);
        intent.putExtra(ConstantUtils.NOTIFY_KEY, notifyKey);

        // Group id and name are added on top of the usual reference extras, so the resource screen
        // can show which group the item belongs to.
        intent.putExtra(ConstantUtils.GROUP_ID_KEY, groupId);
        intent.putExtra(ConstantUtils.GROUP_NAME_KEY, groupName);

        context.startActivity(intent);
    }

    public static void startMyDraftsActivity(Context context) {

        Intent intent = new Intent(context, DraftsActivity.class);
        context.startActivity(intent);
    }

    public static void startSettingActivity(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void startMyFollowingTopicActivity(Context context){
        Intent intent = new Intent(context,MyFollowingTopicsActivity.class);
        context.startActivity(intent);
    }

    public static String[] getArrayFromIntent(Intent intent) {

        // Returns null when the intent carries no URL array under the shared key.
        return intent.getStringArrayExtra(EXTRA_KEY_ARRAY_KEY);
    }

    public static int getPageIndexFromIntent(Intent intent) {

        return intent.getIntExtra(EXTRA_KEY_PAGE_INDEX, 0);
    }

    // Matches face placeholders of the form [number]
    private static Pattern facePattern = Pattern.compile("\\[{1}([0-9]\\d*)\\]{1}");

    /**
     * Wraps the text and covers each bracketed face code with an ImageSpan over exactly the
     * matched range. Text outside the matches is left untouched.
     */
    public static SpannableStringBuilder parseFaceByText(Context ctx, String text) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        Matcher matcher = facePattern.matcher(text);
        while (matcher.find()) {
            int i = StringUtils.toInt(matcher.group(1));
            try {
                // The number indexes the image table directly. An out-of-range index, or any
                // failure while loading or sizing the drawable, is caught, and that code stays as
                // plain text while later matches are still processed.
                int imageId = GridViewFaceAdapter.getImageIds()[i];
                Drawable drawable = ctx.getResources().getDrawable(imageId);
                float scale = ctx.getResources().getDisplayMetrics().density;
                // The side length in pixels is 5 plus 16 scaled by screen density. At density 2.0
                // that is 37, and at 1.5 it is 29; intValue truncates any fraction.
                Float ff = 5 + 16 * scale;
                drawable.setBounds(0, 0, ff.intValue(), ff.intValue());
                ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed later at either edge of the code
                // outside the image span.
                spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
            }
        }
        return spannableString;
    }

    /**
     * 如果text文本含有表情格式，则返回true，否则false
     */
    public static boolean isFace(String text) {
        // Stays false unless at least one match maps to a positive image id, so text with no
        // codes, or only unmapped ones, returns false.
        boolean flag = false;
        Matcher matcher = facePattern.matcher(text);
        while (matcher.find()) {
            int i = StringUtils.toInt(matcher.group(1));
            // Shifts the number before the lookup, unlike parseFaceByText. For example, [70]
            // checks index 69 and [110] checks index 108, while [105] and anything up to 67 are
            // used as they are.
            if (i > 67 && i < 105) {
                i--;
            } else if (i > 105) {
                i = i - 2;
            }
            // An index outside the image table throws and is ignored, so that code simply does not
            // count as a face.
            try {
                if (GridViewFaceAdapter.getImageIds()[i] > 0) {
                    flag = true;
                }
            } catch (Exception ex) {
            }
        }
        return flag;
    }

    /**
     * Short toast for a literal string message.
     */
    public static void toastMessage(Context context, String msg) {
        toastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * This overload takes a string resource id, not text, and shows it as a short toast.
     */
    public static void toastMessage(Context context, int msg) {
        toastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastMessage(Context context, String msg, int time) {
        Toast.makeText(context, msg, time).show();
    }

    /**
     * Toast.makeText with an int resolves msg as a string resource, so passing a plain number that
     * is not a resource id fails at runtime.
     */
    public static void toastMessage(Context context, int msg, int time) {
        Toast.makeText(context, msg, time).show();
    }

    public static void startGroupDescriptionActivity(Context context, PGroup group) {

        Intent intent = new Intent(context, GroupDescriptionActivity.class);
        // Like startGroupDetailActivity, this passes the PGroup object itself rather than its JSON
        // form.
        intent.putExtra("group", group);
        context.startActivity(intent);


    }

    public static void startLikeTopicActivity(Context context, long groupId) {

        Intent intent = new Intent(context, GroupLikeTopicActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);


    }

    public static void startAwardActivityRank(Context context, long activityId){
        Intent intent = new Intent(context, AwardActivityRankActivity.class);
        // The "activityId" key must match what AwardActivityRankActivity reads to load its
        // ranking.
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }


}
