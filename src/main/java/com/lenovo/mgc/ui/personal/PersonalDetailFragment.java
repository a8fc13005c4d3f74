/*
 * Loads a user's home profile over HTTP and, in the success callback, fills the avatar, scores,
 * newest topic, level progress, optional profile rows, followed groups and friend controls, hiding
 * rows that have no data. The header background lives on external storage. The own page caches it
 * in a directory named after the login name, other users' pages download it into a shared temp
 * directory, and GetBackgroundTask fetches the file and shows it. The owner can replace it with a
 * cropped camera photo or gallery image, which onActivityResult writes to a temp file and uploads.
 * The upload response then triggers a download of the stored copy.
 */
package com.lenovo.mgc.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.timeline.PUserAvatarInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.MultiFileParams;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.MD5Util;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own HTTP response listener and click listener. onSuccess and onFailure
 * branch on the request path string, and onClick branches on the clicked view id, so new requests
 * or clickable views must be added to those switches.
 */
public class PersonalDetailFragment extends BaseFragment implements
        DefaultMgcAsyncHttpClient.ResponseListener, View.OnClickListener {
    /**
     * Relative directory under the external storage root. The own-page cache is a subdirectory
     * named after the login name. Other users' backgrounds, camera captures and crop outputs go
     * directly into this directory.
     */
    public static final String LEGC_DIR = "legc/background";
    public static final String DOWLOAD_DIR = "download";
    /**
     * Both request paths are set in onActivityCreated, and the callbacks compare the reported url
     * against them with equals, so they must match exactly what the client reports.
     */
    private String protocol;
    /**
     * The session id is appended as a query string, so the upload response is recognised only by
     * comparing against this full string, query included.
     */
    private String protocolEditBackground;
    /**
     * Profile owner id. A nonzero value already set is kept; otherwise onActivityCreated reads the
     * activity intent's "userId" extra, defaulting to 0.
     */
    private long userId;
    /**
     * Logged-in user's id. Equality with userId selects the own-page branches for background
     * caching, downloading and editing.
     */
    private long currUserId;
    private ImageView avatar;
    private TextView userName;
    private TextView influence_socre;
    private TextView reputation_score;
    private ImageView sex_icon;
    private TextView newest_topic_title;
    private ImageView topicMoreButton;
    private RelativeLayout my_topics;
    private RelativeLayout profile_layout;
    private View profile_bottom_divider;
    private TextView self_intruduction;
    private TextView sign_words;
    private View introduction_divider;
    private TextView age_title;
    private TextView age;
    private View age_divider;
    private TextView occupation;
    private TextView job;
    private View occupation_divider;
    private TextView phone;
    private TextView phone_model;
    private TextView location;
    private TextView city;
    private View location_divider;
    private RelativeLayout my_groups;
    private TextView groups_followed_count;
    private ImageView group_logo_1;
    private ImageView group_logo_2;
    private ImageView group_logo_3;
    private TextView group_name_1;
    private TextView group_name_2;
    private TextView group_name_3;
    private View group_divider2;
    private View group_divider3;
    private ImageView level_icon;
    private RelativeLayout levelProgressLayout;
    private ProgressBar levelProgressBar;
    private TextView levelProgressText;
    private ImageView nextLevelImage;
    /**
     * Profile from the last successful load, null before it. Friend-button and header clicks read
     * it, and the topic and follow listeners are only attached after it is set.
     */
    private PUserHomeProfile homeProfile;
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    private LinearLayout operation_layout;
    private LinearLayout follow_me;
    private TextView follow_status;
    private ImageView addFriendIcon;
    private WaitingDialog waitingDialog;

    private ImageView background;
    /**
     * Query parameters for the profile request. They are kept so a reload after request 303
     * repeats the same request.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private RelativeLayout header;
    private String nickName;
    /**
     * Both strings are resolved once in onCreateView and reused by the toasts in onClick and
     * onActivityResult.
     */
    private String changeBackgroundStr;
    private String uploadBackgroundFail;
    /**
     * File Uri the camera writes to; cropImage receives it when request 424 returns.
     */
    private Uri origUri;

    /**
     * Emptiness flags are written only by isEmptyProfile and read by handlePersonalDetailView to
     * hide rows. They are reset on each call, so a reload sees fresh values.
     */
    boolean isUserDescEmpty = false;
    boolean isOccupationEmpty = false;
    boolean isPhoneModelEmpty = false;
    boolean isCityEmpty = false;
    boolean isProvinceEmpty = false;
    boolean isAgeEmpty = false;

    /**
     * Own-page cache directory, null when storage was not mounted at start. Paths that store a new
     * background clear it first, so normally only the current file sits in it.
     */
    private File dirForBackground;
    /**
     * Own-page background file. GetBackgroundTask writes here and shows it when currUserId equals
     * userId, so it must be assigned before the task executes.
     */
    private File newBackground = null;
    /**
     * Shared temp file with several roles: the download target for another user's background, the
     * file the gallery crop writes to, and the crop output for camera photos. It is deleted after
     * a successful upload and in onDestroy.
     */
    private File tempBackground;
    /**
     * Full-size camera capture, named with the current milliseconds when the camera option is
     * chosen and deleted in onDestroy.
     */
    private File tempTakePhotoBackground;
    /**
     * Path of the crop output from getUploadTempFile. It is used to decode the image when the crop
     * result has no bitmap in its extras.
     */
    private String tempBackgroundPath;
    /**
     * Shared temp directory at LEGC_DIR, the parent of dirForBackground. It stays null when
     * external storage is not mounted.
     */
    private File tempBackgroundDir;
    private Uri cropUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only view lookups and the group and header click wiring happen here. Topic and follow
        // clicks are wired later in handlePersonalDetailView, once the profile shows whether they
        // apply.
        View v = inflater.inflate(R.layout.mgc_fragment_personal_detail, null);

        changeBackgroundStr = getString(R.string.change_background_right);
        uploadBackgroundFail = getString(R.string.upload_background_fail);

        avatar = (ImageView) findViewById(v, R.id.avatar);
        userName = (TextView) findViewById(v, R.id.username);
        influence_socre = (TextView) findViewById(v, R.id.influnce_score);
        reputation_score = (TextView) findViewById(v, R.id.reputation_score);
        sex_icon = (ImageView) findViewById(v, R.id.sex_icon);
        newest_topic_title = (TextView) findViewById(v, R.id.topic_title);

        my_topics = (RelativeLayout) findViewById(v, R.id.my_topics);
        topicMoreButton = (ImageView) findViewById(v, R.id.icon_more);

        profile_layout = (RelativeLayout) findViewById(v, R.id.personal_profile);
        profile_bottom_divider = (View) findViewById(v,
                R.id.personal_profile_bottom_divider);

        self_intruduction = (TextView) findViewById(v, R.id.self_introduction);
        sign_words = (TextView) findViewById(v, R.id.introduction);
        introduction_divider = (View) findViewById(v,
                R.id.self_introduction_bottom_divider);

        age_title = (TextView) findViewById(v, R.id.age_title);
        age = (TextView) findViewById(v, R.id.age);
        age_divider = (View) findViewById(v, R.id.age_divider);

        occupation = (TextView) findViewById(v, R.id.occupation);
        job = (TextView) findViewById(v, R.id.job);
        occupation_divider = (View) findViewById(v, R.id.occupation_divider);

        phone = (TextView) findViewById(v, R.id.phone_model);
        phone_model = (TextView) findViewById(v, R.id.model_detail);

        location = (TextView) findViewById(v, R.id.location);
        city = (TextView) findViewById(v, R.id.city);
        location_divider = (View) findViewById(v, R.id.location_divider);

        my_groups = (RelativeLayout) findViewById(v, R.id.groups_joined);
        groups_followed_count = (TextView) findViewById(v,
                R.id.groups_joined_count);

        group_logo_1 = (ImageView) findViewById(v, R.id.group_logo_1);
        group_logo_2 = (ImageView) findViewById(v, R.id.group_logo_2);
        group_logo_3 = (ImageView) findViewById(v, R.id.group_logo_3);

        group_name_1 = (TextView) findViewById(v, R.id.group_name_1);
        group_name_2 = (TextView) findViewById(v, R.id.group_name_2);
        group_name_3 = (TextView) findViewById(v, R.id.group_name_3);

        group_divider2 = (View) findViewById(v, R.id.group_joined_divider_2);
        group_divider3 = (View) findViewById(v, R.id.group_joined_divider_3);

        level_icon = (ImageView) findViewById(v, R.id.level);

        levelProgressLayout = (RelativeLayout) findViewById(v,
                R.id.progressBarLayout);
        levelProgressBar = (ProgressBar) findViewById(v,
                R.id.user_center_level_progress_bar);
        levelProgressText = (TextView) findViewById(v,
                R.id.user_center_level_progress_text);
        nextLevelImage = (ImageView) findViewById(v,
                R.id.user_center_next_level);

        operation_layout = (LinearLayout) findViewById(v, R.id.operations);
        follow_me = (LinearLayout) findViewById(v, R.id.follow_me);
        follow_status = (TextView) findViewById(v, R.id.follow_status);
        addFriendIcon = (ImageView) findViewById(v, R.id.add_friend_icon);

        header = (RelativeLayout) findViewById(v, R.id.header);
        background = (ImageView) findViewById(v, R.id.background);
        
        // The header click opens the background chooser, but onClick only acts on it for the owner
        // after the profile has loaded.
        my_groups.setOnClickListener(this);
        header.setOnClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client needs the activity, so it is built here rather than in onCreateView. It
        // reports to this fragment's onSuccess and onFailure.
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

        protocol = "/hunter/profile/home";
        protocolEditBackground = "/hunter/profile/editUserBackGround"
                + "?mSessionId="
                + MgcContextProxy.getLegcContext(getActivity()).getSessionId();

        // A value set before this point wins over the intent extra.
        if (userId == 0) {
            userId = getActivity().getIntent().getLongExtra("userId", 0);
        }
        currUserId = MgcContextProxy.getLegcContext(getActivity())
                .getLoginUserId();
        // Friend controls stay hidden until handlePersonalDetailView knows the follow status.
        operation_layout.setVisibility(View.GONE);
        waitingDialog = new WaitingDialog(getActivity());

        // Starts the profile load. The result arrives asynchronously in onSuccess, while the
        // cached background below is shown immediately.
        map.put("userId", userId + "");
        asyncHttpClient.get(protocol, map, false);

        // All background file handling needs mounted external storage. Otherwise both directories
        // stay null and the layout's own background image remains.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String loginName = MgcContextProxy.getLegcContext(getActivity())
                    .getLoginInfo().getUsername();
            // For example, root /sdcard and login name u1 give /sdcard/legc/background/u1.
            String path = sdCardRoot + File.separator + LEGC_DIR
                    + File.separator + loginName;
            dirForBackground = new File(path);

            // The temp directory is the parent of the per-login directory built above.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String sdPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                String storePath = sdPath + File.separator + LEGC_DIR;
                tempBackgroundDir = new File(storePath);
            }

            // A new directory has no cached file, so the default drawable is shown. This happens
            // for the first visit to any page, own or not.
            if (!dirForBackground.exists()) {
              //private background path is not exist then to create dir
                dirForBackground.mkdirs();
                //set default background
                background.setImageDrawable(getResources().getDrawable(
                        R.drawable.personage_bg));
            } else if (currUserId == userId) {
                // Own page with an existing cache: the last name listed is taken as the current
                // background and shown before the profile response arrives.
                // handlePersonalDetailView compares its name with the server's name later.
                // File.list order depends on the file system.
                String[] str = dirForBackground.list();
                if (str.length > 0) {
                    //local have set background
                    newBackground = new File(dirForBackground,
                            str[str.length - 1]);
                    // Center-crop fills the header and cuts off the overflow instead of
                    // letterboxing.
                    background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    background.setImageURI(Uri.fromFile(newBackground));
                } else {
                    background.setImageDrawable(getResources().getDrawable(
                            R.drawable.personage_bg));
                }
            } else {
                //other user,we should update
                background.setImageDrawable(getResources().getDrawable(
                        R.drawable.personage_bg));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs for every successful request. The url parameter decides which of the four handled
     * requests finished; any other url is ignored.
     */
    @Override
    public void onSuccess(int statusCode, PDataResponse response, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Success
        if ("/hunter/profile/home".equals(url)) {
            // Only the first data item is used, and only when it is a PUserHomeProfile. Anything
            // else leaves the page unchanged.
            List<IData> data = response.getData();

            if (null != data && data.size() > 0) {
                final IData iData = data.get(0);
                if (iData instanceof PUserHomeProfile) {
                    homeProfile = (PUserHomeProfile) iData;
                    handlePersonalDetailView();
                }
            }

        } else if ("/hunter/profile/sendFriendRequest".equals(url)) {
            // The sent request is reflected locally without reloading: the icon is hidden, the
            // label and colour change, and the listener is removed so the request cannot be sent
            // twice from this screen.
            String sendRequest = getString(R.string.send_request);
            UIHelper.toastMessage(getActivity(), sendRequest);
            addFriendIcon.setVisibility(View.GONE);
            follow_status.setText(sendRequest);
            follow_status.setTextColor(getResources().getColor(
                    R.color.reqeust_send_color));
            follow_me.setOnClickListener(null);
        } else if ("/hunter/profile/acceptFriendRequest".equals(url)) {
            String friendAddSuccess = getString(R.string.friend_add_success);
            UIHelper.toastMessage(getActivity(), friendAddSuccess);
            follow_me.setVisibility(View.GONE);
            // Store the new friend as a local contact
            PUser pUser = new PUser();
			// homeProfile is set here because follow_me only gets its listener inside
			// handlePersonalDetailView. Its fields are copied into a PUser so LegcDB can turn it
			// into the local User passed to saveContact.
			pUser.setAvatar(homeProfile.getAvatar());
			pUser.setLevel(homeProfile.getLevel());
			pUser.setNickname(homeProfile.getNickname());
			pUser.setUserId(homeProfile.getUserId());
			pUser.setUserName(homeProfile.getLoginname());
			// translate pUser to User
            User user = LegcDB.translatePUser(pUser);
			//The following statement saves the user
			MgcApplication.getInstance().saveContact(user);
			
        } else if (protocolEditBackground.equals(url)) {
            // Upload response: a PUserAvatarInfo carrying the server's name for the stored
            // background.
            List<IData> data = response.getData();
            if (null != data && data.size() > 0) {
                // Success
                IData iData = data.get(0);
                if (iData instanceof PUserAvatarInfo) {
                    final PUserAvatarInfo avatarInfo = (PUserAvatarInfo) iData;
                    // The own cache is emptied or created first, so the directory ends up holding
                    // only the file named after the returned name.
                    if (!TextUtils.isEmpty(avatarInfo.getBackgroundAvatar())) {
                        if (!dirForBackground.exists()) {
							dirForBackground.mkdirs();
						} else {
							clearBackgroundDir(dirForBackground);
						}
                        // The file name is the last path segment of the server name, for example
                        // dir/abc.png for "x/abc.png".
                        newBackground = backgroundFile(dirForBackground, avatarInfo.getBackgroundAvatar());
                        String backgroundUrl = MgcContextProxy
                                .getLegcContext(getActivity())
                                .getBackgroundUrl(
                                        avatarInfo.getBackgroundAvatar());
                        // The server's stored copy is downloaded rather than the local temp file
                        // being reused. Uploads only happen on the own page, so onPostExecute
                        // shows newBackground.
                        new GetBackgroundTask(backgroundUrl).execute();

                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                      
                        // Once the server has accepted the upload, the locally written temp image
                        // is no longer needed.
                        if (tempBackground.exists()) {
                            tempBackground.delete();
                        }
                        
					}
                    
                }
            } else {
                // A response without data counts as a failed upload: the waiting dialog closes and
                // a centered toast reports it.
                waitingDialog.dismiss();
                String uploadBackgroundFail = getString(R.string.upload_background_fail);
                Toast toast = Toast.makeText(getActivity(),
                        uploadBackgroundFail, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                
            }
           
        }
    }

    /**
     * Called only from onSuccess after homeProfile is assigned, on both the first load and the
     * reload after request 303.
     */
    private void handlePersonalDetailView() {
        // isEmptyProfile sets the per-field flags as a side effect, so it must run before the
        // section checks further down. A reload shows again what an earlier load hid.
        for (View field : new View[] { profile_layout, profile_bottom_divider, self_intruduction, sign_words,
                introduction_divider, age_title, age, age_divider, occupation, job, occupation_divider,
                location, city, location_divider, phone, phone_model, sex_icon }) {
            field.setVisibility(View.VISIBLE);
        }
        // The whole profile block hides only when all six checked values are empty, age included
        // as 0.
        if (isEmptyProfile(homeProfile)) {
            profile_layout.setVisibility(View.GONE);
            profile_bottom_divider.setVisibility(View.GONE);
        }

        // An empty name or "default.png" means there is no custom background, so whatever is
        // already shown stays.
        if (!TextUtils.isEmpty(homeProfile.getBackgroundAvatar())
                && !(homeProfile.getBackgroundAvatar()
                        .equals("default.png"))) {
            // Own page: download only when the cache is empty or holds a different name. When the
            // names match, the cached file shown in onActivityCreated is reused without a request.
            if (currUserId == userId) {
               String backgroundUrl = MgcContextProxy.getLegcContext(getActivity())
                       .getBackgroundUrl(homeProfile.getBackgroundAvatar());
               if (dirForBackground == null) {
                // external storage is not mounted, the current background stays
            } else if (dirForBackground.list().length==0) {
                // An empty cache directory downloads into a file named after the server's name.
                newBackground = backgroundFile(dirForBackground, homeProfile.getBackgroundAvatar());
                new GetBackgroundTask(backgroundUrl).execute();
            }else if(!newBackground.getName().equals(homeProfile.getBackgroundAvatar())){
                // newBackground was set in onActivityCreated whenever the directory was non-empty,
                // so its name is the cached name compared here.
                clearBackgroundDir(dirForBackground);
                newBackground = backgroundFile(dirForBackground, homeProfile.getBackgroundAvatar());
                new GetBackgroundTask(backgroundUrl).execute();
            }
                
            } else {
                // Other users' backgrounds are not cached by name. They are downloaded into the
                // temp directory on every load.
                tempBackground = backgroundFile(tempBackgroundDir, homeProfile.getBackgroundAvatar());
                String backgroundUrl = MgcContextProxy.getLegcContext(getActivity())
                        .getBackgroundUrl(homeProfile.getBackgroundAvatar());
                new GetBackgroundTask(backgroundUrl).execute();
            }   
        }
        
        // The avatar is loaded asynchronously through ImageUtils from a URL the context builds out
        // of the file name.
        String avatarFileName = homeProfile.getAvatar().getFileName();
        String avatarUrl = MgcContextProxy.getLegcContext(getActivity())
                .getImageUrl(avatarFileName, false);
        ImageUtils.displayImage(avatarUrl, avatar);

        // The trimmed nickname is also kept in a field, because the topic list screen started from
        // onClick needs it.
        userName.setText(homeProfile.getNickname().trim());
        nickName = homeProfile.getNickname().trim();
        influence_socre
                .setText(homeProfile.getTotalInfluence() + "");
        reputation_score.setText(homeProfile.getReputation()
                + "");

        // Without a last topic, the row shows a placeholder, loses its arrow and is not clickable.
        if (TextUtils.isEmpty(homeProfile.getLastTopicTitle())) {
            String noIssues = getString(R.string.not_post_issues);
            newest_topic_title.setText(noIssues);
            topicMoreButton.setVisibility(View.GONE);
            my_topics.setOnClickListener(null);
        } else {
            String lastTopic = homeProfile.getLastTopicTitle();
            // The title goes through UIHelper.parseFaceByText and is shown as spannable text. The
            // row only becomes clickable in this branch.
            SpannableStringBuilder builder = UIHelper.parseFaceByText(
                    getActivity(), lastTopic);
            newest_topic_title.setText(builder);
            my_topics.setOnClickListener(this);
        }

        // Progress is the percentage of the current level's maximum influence, so the bar's
        // maximum is 100.
        levelProgressBar.setMax(100);
        // The progress area is considered only when taskStatus has all three low bits set, for
        // example 7 or 15, or equals 8. For 12 (binary 1100), 12 & 7 is 4, so it fails both tests.
        if (((homeProfile.getTaskStatus() & 7) == 7)
                || homeProfile.getTaskStatus() == 8) {
            // Named levels and level "5" get no progress bar. All other levels must be numeric,
            // because they are parsed with Integer.valueOf below.
            if ("official".equals(homeProfile.getLevel())
                    || "normal".equals(homeProfile.getLevel())
                    || "adminuser".equals(homeProfile.getLevel())
                    || homeProfile.getLevel().equals("5")) {
                levelProgressLayout.setVisibility(View.GONE);
            } else {
                levelProgressLayout.setVisibility(View.VISIBLE);
                // Influence 150 of maximum 200 gives 0.75 × 100 = 75. With a maximum of 0, the
                // float division yields Infinity or NaN, which intValue turns into
                // Integer.MAX_VALUE or 0.
                int progressCount = Float.valueOf(((float) homeProfile
                        .getTotalInfluence() / (float) homeProfile
                            .getCurrentLevelMaxInfluence()) * 100).intValue();
                levelProgressBar.setProgress(progressCount);
                String progressText;
                // A non-positive maximum gives a label such as "150/?" instead of a division-based
                // fraction.
                if (homeProfile.getCurrentLevelMaxInfluence() > 0) {
                    progressText = homeProfile.getTotalInfluence() + "/"
                            + homeProfile.getCurrentLevelMaxInfluence();
                } else {
                    progressText = homeProfile.getTotalInfluence() + "/?";
                }
                levelProgressText.setText(progressText);
                // Level "3" looks up the icon for "4". A -1 result leaves the previous image in
                // place.
                int nextLevelResId = UserLevel
                        .getLevelResourceId(String.valueOf(Integer
                                .valueOf(homeProfile.getLevel()) + 1));
                if (nextLevelResId != -1) {
                    nextLevelImage.setImageResource(nextLevelResId);
                }
            }
        }

        // Each optional row hides together with its divider when empty. Otherwise its divider is
        // hidden when none of the following rows will appear, so the last visible row has no
        // trailing divider.
        if (isUserDescEmpty) {
            self_intruduction.setVisibility(View.GONE);
            sign_words.setVisibility(View.GONE);
            introduction_divider.setVisibility(View.GONE);
        } else {
            sign_words.setText(homeProfile.getUserDesc().trim());
            // The intro divider stays only if at least one of age, industry, province, city or
            // phone model will follow.
            if (homeProfile.getAge()==0
                    && TextUtils.isEmpty(homeProfile.getIndustry())
                    && TextUtils.isEmpty(homeProfile.getProvince())
                    && TextUtils.isEmpty(homeProfile.getCity())
                    && TextUtils.isEmpty(homeProfile.getPhoneModel())) {
                introduction_divider.setVisibility(View.GONE);
            }
        }
        if (isAgeEmpty) {
            age_title.setVisibility(View.GONE);
            age.setVisibility(View.GONE);
            age_divider.setVisibility(View.GONE);
        } else {
            age.setText(homeProfile.getAge() + "");
            if (TextUtils.isEmpty(homeProfile.getIndustry())
                    && TextUtils.isEmpty(homeProfile.getProvince())
                    && TextUtils.isEmpty(homeProfile.getCity())
                    && TextUtils.isEmpty(homeProfile.getPhoneModel())) {
                age_divider.setVisibility(View.GONE);
            }
        }
        if (isOccupationEmpty) {
            occupation.setVisibility(View.GONE);
            job.setVisibility(View.GONE);
            occupation_divider.setVisibility(View.GONE);
        } else {
            job.setText(homeProfile.getIndustry());
            if (TextUtils.isEmpty(homeProfile.getProvince())
                    && TextUtils.isEmpty(homeProfile.getCity())
                    && TextUtils.isEmpty(homeProfile.getPhoneModel())) {
                occupation_divider.setVisibility(View.GONE);
            }
        }
        // The location row hides only when both parts are empty. If one is empty, the text keeps
        // the space, for example "P " for province P with no city.
        if (isProvinceEmpty && isCityEmpty) {
            location.setVisibility(View.GONE);
            city.setVisibility(View.GONE);
            location_divider.setVisibility(View.GONE);
        } else {
            city.setText(homeProfile.getProvince() + " "
                    + homeProfile.getCity());
            if (TextUtils.isEmpty(homeProfile.getPhoneModel())) {
                location_divider.setVisibility(View.GONE);
            }
        }
        // Phone model is the last row, so it has no divider to manage.
        if (isPhoneModelEmpty) {
            phone.setVisibility(View.GONE);
            phone_model.setVisibility(View.GONE);
        } else {
            phone_model.setText(homeProfile.getPhoneModel());
        }

        int levelResId = UserLevel.getLevelResourceId(homeProfile.getLevel());
        if (levelResId != -1) {
            level_icon.setImageResource(levelResId);
        }

        // Sex flag 2 and 1 pick the two icons. Any other value hides the icon, and the reset at
        // the top shows it again on the next load.
        int sexFlag = homeProfile.getSex();
        if (sexFlag == 2) {
            sex_icon.setImageResource(R.drawable.personage_icon_girl);
        } else if (sexFlag == 1) {
            sex_icon.setImageResource(R.drawable.personage_icon_boy);
        } else {
            sex_icon.setVisibility(View.GONE);
        }
        // Age text is set again whatever isAgeEmpty says. For age 0 the row was already hidden
        // above.
        age.setText(homeProfile.getAge() + "");
        // The section is driven by getFollowGroupCount, while the slots below are filled from the
        // length of the groups array. The two numbers can differ.
        if (homeProfile.getFollowGroupCount() == 0) {
            my_groups.setVisibility(View.GONE);
        } else {
            my_groups.setVisibility(View.VISIBLE);
            groups_followed_count.setText(homeProfile
                    .getFollowGroupCount() + "");
            PGroup[] groups = homeProfile.getGroups();
            // All slots are reset to visible first, so the one- and two-group cases only need to
            // hide the unused ones.
            for (View slot : new View[] { group_divider2, group_logo_2, group_name_2,
                    group_divider3, group_logo_3, group_name_3 }) {
                slot.setVisibility(View.VISIBLE);
            }
            // With three or more groups, only the first three are shown. Logos are requested with
            // true as the second argument, unlike the avatar.
            if (homeProfile.getGroups().length >= 3) {
                String groupLogoFileName = groups[0].getLogo().getFileName();
                String groupLogoUrl = MgcContextProxy
                        .getLegcContext(getActivity()).getImageUrl(
                                groupLogoFileName, true);
                ImageUtils.displayImage(groupLogoUrl, group_logo_1);

                String groupLogoFileName2_2 = groups[1].getLogo()
                        .getFileName();
                String groupLogoUrl2_2 = MgcContextProxy
                        .getLegcContext(getActivity()).getImageUrl(
                                groupLogoFileName2_2, true);
                ImageUtils.displayImage(groupLogoUrl2_2, group_logo_2);

                String groupLogoFileName2_3 = groups[2].getLogo()
                        .getFileName();
                String groupLogoUrl2_3 = MgcContextProxy
                        .getLegcContext(getActivity()).getImageUrl(
                                groupLogoFileName2_3, true);
                ImageUtils.displayImage(groupLogoUrl2_3, group_logo_3);

                group_name_1.setText(groups[0].getName());
                group_name_2.setText(groups[1].getName());
                group_name_3.setText(groups[2].getName());
            } else {
                // An empty array takes the default branch, which fills no slot and hides none.
                switch (homeProfile.getGroups().length) {
                case 1:
                    String groupLogoFileName1 = groups[0].getLogo().getFileName();
                    String groupLogoUrl1 = MgcContextProxy
                            .getLegcContext(getActivity()).getImageUrl(
                                    groupLogoFileName1, true);
                    ImageUtils.displayImage(groupLogoUrl1, group_logo_1);

                    group_name_1.setText(groups[0].getName());

                    group_divider2.setVisibility(View.GONE);
                    group_logo_2.setVisibility(View.GONE);
                    group_name_2.setVisibility(View.GONE);
                    group_divider3.setVisibility(View.GONE);
                    group_logo_3.setVisibility(View.GONE);
                    group_name_3.setVisibility(View.GONE);
                    break;

                case 2:
                    String groupLogoFileName2_1 = groups[0].getLogo()
                            .getFileName();
                    String groupLogoUrl2_1 = MgcContextProxy
                            .getLegcContext(getActivity()).getImageUrl(
                                    groupLogoFileName2_1, true);
                    ImageUtils.displayImage(groupLogoUrl2_1, group_logo_1);

                    String groupLogoFileName2 = groups[1].getLogo()
                            .getFileName();
                    String groupLogoUrl2 = MgcContextProxy
                            .getLegcContext(getActivity()).getImageUrl(
                                    groupLogoFileName2, true);
                    ImageUtils.displayImage(groupLogoUrl2, group_logo_2);

                    group_name_1.setText(groups[0].getName());
                    group_name_2.setText(groups[1].getName());

                    group_divider3.setVisibility(View.GONE);
                    group_logo_3.setVisibility(View.GONE);
                    group_name_3.setVisibility(View.GONE);
                    break;

                default:
                    break;
                }
            }

        }

        // Status 1 shows an already sent request in the request colour. Status 2 turns the button
        // into accept. Status 3 hides the controls. Status 0 shows add-friend with its icon. Any
        // other value leaves operation_layout as it was.
        if (homeProfile.getFollowStatus() == 1) {
            operation_layout.setVisibility(View.VISIBLE);
            follow_me.setVisibility(View.VISIBLE);
            addFriendIcon.setVisibility(View.GONE);
            follow_status.setText(getString(R.string.send_request));
            follow_status.setTextColor(getResources().getColor(
                    R.color.reqeust_send_color));
        } else if (homeProfile.getFollowStatus() == 2) {
            operation_layout.setVisibility(View.VISIBLE);
            addFriendIcon.setVisibility(View.GONE);
            follow_me.setVisibility(View.VISIBLE);
            follow_status.setText(getString(R.string.accept_friend_request));
            follow_me.setOnClickListener(this);
        } else if (homeProfile.getFollowStatus() == 3) {
            operation_layout.setVisibility(View.GONE);
        } else if (homeProfile.getFollowStatus() == 0) {
            operation_layout.setVisibility(View.VISIBLE);
            follow_me.setOnClickListener(this);
            follow_me.setVisibility(View.VISIBLE);
            follow_status.setText(getString(R.string.add_friend));
            addFriendIcon.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets the six emptiness flags that handlePersonalDetailView reads afterwards, and returns
     * true only when every one is set. Age counts as empty only at exactly 0.
     */
    private boolean isEmptyProfile(PUserHomeProfile homeProfile) {
        boolean isEmpty;
        // All flags are reset first, so a field filled in since the last load is not left marked
        // empty.
        isUserDescEmpty = isOccupationEmpty = isPhoneModelEmpty = isCityEmpty = isProvinceEmpty = isAgeEmpty = false;
        if (TextUtils.isEmpty(homeProfile.getUserDesc())) {
            isUserDescEmpty = true;
        }
        if (TextUtils.isEmpty(homeProfile.getIndustry())) {
            isOccupationEmpty = true;
        }
        if (TextUtils.isEmpty(homeProfile.getPhoneModel())) {
            isPhoneModelEmpty = true;
        }
        if (TextUtils.isEmpty(homeProfile.getCity())) {
            isCityEmpty = true;
        }
        if (TextUtils.isEmpty(homeProfile.getProvince())) {
            isProvinceEmpty = true;
        }
        if (homeProfile.getAge()==0) {
            isAgeEmpty = true;
        }
        if (isUserDescEmpty && isOccupationEmpty && isPhoneModelEmpty
                && isCityEmpty && isProvinceEmpty && isAgeEmpty) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;

    }

    /**
     * Profile load errors toast only while the fragment is added to its activity. Upload errors
     * also close the waiting dialog. Failures of the friend requests produce no message here.
     */
    @Override
    public void onFailure(int statusCode, MgcException exception, String url) {
        if (protocol.equals(url) && isAdded()) {
            exception.makeToast(getActivity());
        } else if (protocolEditBackground.equals(url)) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            exception.makeToast(getActivity());
        }
    }

    /**
     * The topic and follow cases only fire after handlePersonalDetailView attached their
     * listeners. The group and header listeners are attached in onCreateView.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // Opens the topic list for the profile owner, passing the nickname captured in
        // handlePersonalDetailView.
        case R.id.my_topics:
            Intent topicQAIntent = new Intent(getActivity(),
                    MyTopicsActivity.class);
            topicQAIntent.putExtra("userId", userId);
            topicQAIntent.putExtra("nickName", nickName);       
            startActivity(topicQAIntent);
            break;
        case R.id.groups_joined:
            UIHelper.startMyGroupsActivity(getActivity(), userId);
            break;
        // follow_me is made clickable only for status 0 or 2, so the two branches below cover
        // every status that can reach here.
        case R.id.follow_me:
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId + "");
            if (homeProfile.getFollowStatus() == 0) {
                asyncHttpClient.get("/hunter/profile/sendFriendRequest",
                        map, false);
                // Sending a request also removes the user from the chat SDK's blacklist, keyed by
                // the lower-cased MD5Util result for the login name. An EaseMobException there is
                // swallowed, so the HTTP request is not affected.
                try {
                    EMContactManager
                            .getInstance()
                            .deleteUserFromBlackList(
                                    MD5Util.getStringMD5(homeProfile.getLoginname()).toLowerCase());
                } catch (EaseMobException e) {
                }
            } else if (homeProfile.getFollowStatus() == 2) {
                asyncHttpClient.get("/hunter/profile/acceptFriendRequest",
                        map, false);
            }
            break;
        case R.id.header:
            // Only the owner can change the background, and only after a profile has loaded.
            if (homeProfile!=null && currUserId == userId) {
                // "normal" is refused with a toast. "official", "adminuser" or numeric level 2 and
                // above open the chooser. Numeric levels below 2 get the same toast in the last
                // branch.
                if (homeProfile.getLevel().equals("normal")) {
                    Toast toast = Toast.makeText(getActivity(),changeBackgroundStr,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (homeProfile.getLevel().equals("official")
                        || homeProfile.getLevel().equals("adminuser")
                        || (Integer.valueOf(homeProfile.getLevel()) >= 2)) {
                    // The Handler is created on the main thread, so the popup's messages start the
                    // camera or picker on that thread.
                    @SuppressWarnings("deprecation")
                    ChangeBackgroundDialog dialog = new ChangeBackgroundDialog(
                            getActivity(), new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                    case 0:
                                        // Camera option: the photo is written to a timestamped
                                        // file in the temp directory. Its Uri is kept in origUri
                                        // so cropImage can crop it when request 424 returns.
                                        tempTakePhotoBackground = new File(
                                                tempBackgroundDir,
                                                "tempTakePhotoBackground_"
                                                        + System
                                                                .currentTimeMillis()
                                                        + ".png");
                                        Uri uri = Uri
                                                .fromFile(tempTakePhotoBackground);
                                        origUri = uri;
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                uri);
                                        startActivityForResult(intent,
                                                424);
                                        break;
                                    case 1:
                                        // Gallery option: tempBackground is named before the
                                        // picker starts, because the crop extras ask for the
                                        // cropped 9:5 result to be written there. It returns as
                                        // request 423.
                                        tempBackground = new File(
                                                tempBackgroundDir,
                                                "tempBackground_"
                                                        + System
                                                                .currentTimeMillis()
                                                        + ".png");
                                        Intent intent2 = new Intent(
                                                Intent.ACTION_PICK);
                                        intent2.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "image/*");
                                        intent2.putExtra(MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(tempBackground));
                                        // The picker is asked to write the file rather than return
                                        // a bitmap. onActivityResult still checks the "data" extra
                                        // first in case a bitmap comes back anyway.
                                        intent2.putExtra("return-data", false);
                                        intent2.putExtra("crop", "true");
                                        intent2.putExtra("aspectX", 9);
                                        intent2.putExtra("aspectY", 5);
                                        intent2.putExtra("scale", true);
                                        intent2.putExtra("scaleUpIfNeeded", true);
                                        startActivityForResult(intent2,
                                                423);
                                        break;
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    Toast.makeText(getActivity(),changeBackgroundStr, Toast.LENGTH_SHORT).show();
                }
            }

            break;
        }

    }

    /**
     * Full-screen popup offering camera or album. It starts no activity itself. It sends message 0
     * (camera) or 1 (album) to the fragment's Handler, then dismisses. A tap on the root outside
     * the choices just dismisses.
     */
    private class ChangeBackgroundDialog extends PopupWindow implements
            View.OnClickListener {

        private Context context;
        private Handler myHandler;
        private TextView takePhoto;
        private TextView album;
        private View root;

        /**
         * The content view is built in show(), not here, so the popup has no views until show is
         * called.
         */
        public ChangeBackgroundDialog(Context context, Handler myHandler) {
            this.myHandler = myHandler;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.root_layout:
                dismiss();
                break;
            case R.id.takePhoto:
                // The message carries only what; the empty Bundle holds no data for the handler.
                Message message = new Message();
                Bundle data = new Bundle();
                message.setData(data);
                message.what = 0;
                myHandler.sendMessage(message);
                dismiss();
                break;
            case R.id.album:
                Message message1 = new Message();
                Bundle data1 = new Bundle();
                message1.setData(data1);
                message1.what = 1;
                myHandler.sendMessage(message1);
                dismiss();
                break;
            default:
                break;
            }
        }

        /**
         * Inflates the content on each show and fills the window. It is focusable so touches go to
         * it, and it is centered over the activity's decor view, which requires the context to be
         * an Activity.
         */
        public void show() {
            View localView = LayoutInflater.from(context).inflate(
                    R.layout.mgc_dialog_change_background, null);
            this.setContentView(localView);
            // Alpha 50 of 255 over black gives a light dimming behind the choices.
            this.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            setFocusable(true);
            setWindowLayoutMode(WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.FILL_PARENT);
            takePhoto = (TextView) localView.findViewById(R.id.takePhoto);
            album = (TextView) localView.findViewById(R.id.album);
            root = localView.findViewById(R.id.root_layout);
            takePhoto.setOnClickListener(this);
            album.setOnClickListener(this);
            root.setOnClickListener(this);
            showAtLocation(((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Downloads a background off the main thread and then shows it. The target is chosen at run
     * time by currUserId == userId: newBackground for the own page, tempBackground otherwise. That
     * field must be set before execute().
     */
    private class GetBackgroundTask extends AsyncTask<String, Integer, String> {
        private String url;

        public GetBackgroundTask(String url) {
            this.url = url;
        }

        /**
         * The URL comes from the constructor, not from params. Any exception is printed and null
         * is returned, so onPostExecute also runs after a failed download.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                URL urlBackground = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlBackground
                        .openConnection();
                conn.setRequestMethod("GET");
                // A 5000 ms connect timeout. The whole body is buffered in memory by
                // readInputStream and written in one call.
                conn.setConnectTimeout(5000);
                InputStream inStream = conn.getInputStream();
                byte[] datas = readInputStream(inStream);
                // The same owner test as onPostExecute, so the file written is the file shown.
                if (currUserId == userId) {
                    FileOutputStream outStream = new FileOutputStream(
                            newBackground);
                    outStream.write(datas);
                    outStream.close();
                } else {
                    FileOutputStream outStream = new FileOutputStream(
                            tempBackground);
                    outStream.write(datas);
                    outStream.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
           
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. It sets the file Uri the same way whether
         * or not the download succeeded.
         */
        @Override
        protected void onPostExecute(String result) {
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (currUserId == userId) {
                background.setImageURI(Uri.fromFile(newBackground));
            } else {
                background.setImageURI(Uri.fromFile(tempBackground));
            }
        }
    }

    /**
     * Request codes: 424 is the camera capture, 423 the gallery pick with crop, 425 the crop of
     * the camera photo, and 303 with result 427 reloads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result goes straight to cropping without checking resultCode. The cropped
        // image comes back as request 425.
        if (requestCode == 424) {
            // take from camera
        	cropImage(origUri);
        } else if (requestCode == 423) {
            // choose from album
            if (data != null) {
                Bitmap photo = null;
                Bundle bundle = data.getExtras();
                // A bitmap in the "data" extra is preferred. Otherwise the returned Uri is
                // resolved to a file path and decoded.
                Uri originalUri = data.getData();
                if (bundle != null) {
                    photo = (Bitmap) bundle.getParcelable("data");
                }
                if (originalUri != null & photo == null) {
                    String thePath = ImageUtils
                            .getAbsolutePathFromNoStandardUri(originalUri);
					photo = ImageUtils.getBitmapByPath(thePath);
                }
                
                try {
                    // Re-encodes the image as PNG into tempBackground, the file named before the
                    // picker opened, and overwrites what the crop wrote there.
                    photo.compress(Bitmap.CompressFormat.PNG,
                            100,
                            new FileOutputStream(tempBackground));
                } catch (Exception e) {
                    LogHelper
                            .e("onActivityResult ::ACTIVITY_REQUEST_CROP_IMAGE ",
                                    e);
                }

                if (tempBackground != null && Uri.fromFile(tempBackground) != null) {
                    Map<String, String> mapString = new HashMap<String, String>();
                    mapString.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
                    MultiFileParams mulitiParams = new MultiFileParams();
                    
                    // A zero-length file means nothing usable was written. No upload is sent and
                    // the failure toast shows instead.
                    if (tempBackground.length() > 0) {
                        mulitiParams.put("image", tempBackground);
                        // Sent as multipart field "image" with the session id also as a form
                        // field. The response arrives in onSuccess or onFailure under
                        // protocolEditBackground.
                        asyncHttpClient.post(protocolEditBackground,
                                mapString,
                                mulitiParams, false);
                        showWaitingDialog();
                    } else {
                        Toast toast = Toast.makeText(getActivity(),uploadBackgroundFail,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(),uploadBackgroundFail,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        } else if (requestCode == 425) {
            // cropped camera photo
            if (data != null) {
                // Crop result: the bitmap comes from the extras, or is decoded from the crop
                // output path that getUploadTempFile stored.
                Bitmap photo = null;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = (Bitmap) bundle.getParcelable("data");
                }
                if (photo == null) {
                	photo = ImageUtils.getBitmapByPath(tempBackgroundPath);
                   
                }
                
                try {
                    photo.compress(Bitmap.CompressFormat.PNG,
                            100,
                            new FileOutputStream(tempBackground));
                } catch (Exception e) {
                    LogHelper
                            .e("onActivityResult ::ACTIVITY_REQUEST_CROP_IMAGE ",
                                    e);
                }
                
                if (tempBackground != null && Uri.fromFile(tempBackground) != null) {
                    Map<String, String> mapString = new HashMap<String, String>();
                    mapString.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
                    MultiFileParams mulitiParams = new MultiFileParams();
                    mulitiParams.put("image", tempBackground);
                    // As in the gallery branch, an empty file gives the failure toast instead of
                    // an upload.
                    if (tempBackground.length() > 0) {
                        asyncHttpClient.post(protocolEditBackground,
                                mapString,
                                mulitiParams, false);
                        showWaitingDialog();
                    } else {
                        Toast toast = Toast.makeText(getActivity(),uploadBackgroundFail,
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(),uploadBackgroundFail,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        } else if (requestCode == 303) {
            // reload the profile
            if(resultCode == 427) {
                // Reloads with the same parameters. handlePersonalDetailView first makes every
                // section visible again, so rows filled since the last load reappear.
                asyncHttpClient.get(protocol, map, false);
            }
        }
    }

    /**
	 * invoke system crop operation
	 * 
	 * @param data
	 */
	private void cropImage(Uri data) {
		// Sends the photo to the system crop action at a 900:500 ratio, the same 9:5 as the
		// gallery crop, with output going to a fresh temp file. If no activity handles the action,
		// the exception is caught and a toast is shown when still attached.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// set output's URI
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		// ask crop
		intent.putExtra("crop", "true");
        // 900:500 reduces to 9:5, matching the gallery branch's aspectX and aspectY.
        intent.putExtra("aspectX", 900);
        intent.putExtra("aspectY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
		// startActivityForResult throws when no activity handles the crop action, which lands in
		// the catch below.
		try {
			startActivityForResult(intent,
                    425);
		} catch (Exception e) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), getString(R.string.no_cut_image),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * get crop tempfile
	 * @param uri
	 * @return
	 */
	private Uri getUploadTempFile(Uri uri) {
		// The file name is "mgc_" plus a 14-digit local timestamp plus the format string
		// FileUtils.getFileFormat returns for the source path, or "png" when that is empty.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// get filename
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// If it's not a standard URI,It is not getting .
		// Then,we can get filepath by getAbsoluteImagePath
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(
					getActivity(), uri);
		}

		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "png" : ext;
		// get timestamp
		String cropFileName = "mgc_" + timeStamp + "." + ext;

		// Sets three fields together: the path used as the decode fallback for request 425,
		// tempBackground, which is written and uploaded, and cropUri, which is returned.
		tempBackgroundPath = tempBackgroundDir +File.separator+ cropFileName;
		tempBackground = new File(tempBackgroundPath);
		cropUri = Uri.fromFile(tempBackground);

		return cropUri;
	}

	/**
	 * Transform URI to bitmap
	 *
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Decodes the stream the content resolver opens for the Uri. It returns null when the
		// resolver cannot find it or the decode fails.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			return null;
		}

		return bitmap;
	}

    // background file named by the last path segment of the given name
    private static File backgroundFile(File dir, String name) {
        // A name such as "bg/abc.png" gives dir/abc.png, so server names that contain path
        // segments map to a flat file.
        return new File(dir, new File(name).getName());
    }

    //clear local background asyncfile dir
    private void clearBackgroundDir(File file) {
        // Deletes each entry one level deep without checking results. Subdirectories are not
        // recursed into.
        String[] str = file.list();
        for (int i = 0; i < str.length; i++) {
            File delFile =new File(file, str[i]);
            delFile.delete();
        }
    }
    
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes it, and returns all
     * bytes. The whole image is held in memory.
     */
    private static byte[] readInputStream(InputStream inStream) throws Exception {  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        while( (len=inStream.read(buffer)) != -1 ){  
            outStream.write(buffer, 0, len);  
        }  
        inStream.close();  
        return outStream.toByteArray();  
    }  
    
    /**
     * Drops the dialog from the background view shifted up by a fifth of its height. A 500 px view
     * gives -500 * 1 / 5 = -100; integer division truncates, so 7 px gives -1.
     */
    private void showWaitingDialog(){
        waitingDialog.showAsDropDown(background, 0, -background.getHeight() * 1 / 5,false);
    }
    
    /**
     * Returns the profile of the last successful load, or null before any.
     */
    public PUserHomeProfile getProfile() {
        return homeProfile;
    }
    
    /**
     * Deletes the temp and camera files but keeps the own-page cache in dirForBackground for the
     * next visit. It also clears the header image drawable before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (tempBackground != null && tempBackground.exists()) {
            tempBackground.delete();
        }
        if (tempTakePhotoBackground != null && tempTakePhotoBackground.exists()) {
            tempTakePhotoBackground.delete();
        }
        if (background != null) {
            background.setImageDrawable(null);
        }
        super.onDestroy();
    }

}
