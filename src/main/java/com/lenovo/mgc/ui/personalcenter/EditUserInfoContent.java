/*
 * Lets the user edit their own profile in a fragment and submit the changes. On creation it hooks
 * into the host activity's shared event manager and asks for the team list. It then deserializes
 * the profile passed in the launching intent and copies it into the form. Row clicks hand the
 * editing off to a helper. Avatar images go through a temp file, an optional system crop, and are
 * then marked for upload. A SubmitStartEvent copies the form back into the profile and saves only
 * if something changed. A SubmitFinishEvent updates the stored login info and closes the activity
 * with result 501.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PUserAvatarInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.personalcenter.EditUserInfoController;
import com.lenovo.mgc.controller.products.TeamController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.SubmitStartEvent;
import com.lenovo.mgc.events.personalcenter.SubmitFinishEvent;
import com.lenovo.mgc.events.products.TeamsDataEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.dialog.WaitingDialog;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EditUserInfoContent extends RoboFragment {

    public static final String EXTRA_USER_ID = "userId";

    private CurrEventManager currEventManager;

    @Inject
    private EditUserInfoController editUserInfoController;

    @Inject
    private LoginManager loginManager;
    
    @Inject
    private TeamController teamController;

    @InjectView(R.id.loading)
    private View loading;

    @InjectView(R.id.contentCrollView)
    private View contentCrollView;

    @InjectView(R.id.avatarLayout)
    private View avatarLayout;

    @InjectView(R.id.nicknamelayout)
    private View nicknamelayout;

    @InjectView(R.id.sexLayout)
    private View sexLayout;

    @InjectView(R.id.ageLayout)
    private View ageLayout;

    @InjectView(R.id.educationLayout)
    private View educationLayout;

    @InjectView(R.id.occupationLayout)
    private View occupationLayout;

    @InjectView(R.id.industryLayout)
    private View industryLayout;

    @InjectView(R.id.locationLayout)
    private View locationLayout;

    @InjectView(R.id.usageInfoLayout)
    private View usageInfoLayout;

    @InjectView(R.id.usageTimeLayout)
    private View usageTimeLayout;

    @InjectView(R.id.phoneTimeLayout)
    private View phoneTimeLayout;

    @InjectView(R.id.networkEnvLayout)
    private View networkEnvLayout;
    
    /**
     * Bound to the team row, not a post row. Clicks on it open the team editor, and resultValue
     * reads the inline etTeam field inside it.
     */
    @InjectView(R.id.teamLayout)
    private View postLayout;

    @InjectView(R.id.sexLockIcon)
    private ImageView sexLockIcon;

    @InjectView(R.id.ageLockIcon)
    private ImageView ageLockIcon;

    @InjectView(R.id.educationLockIcon)
    private ImageView educationLockIcon;

    @InjectView(R.id.occupationLockIcon)
    private ImageView occupationLockIcon;

    @InjectView(R.id.industryLockIcon)
    private ImageView industryLockIcon;

    @InjectView(R.id.locationLockIcon)
    private ImageView locationLockIcon;

    @InjectView(R.id.avatar)
    private ImageView avatar;

    @InjectView(R.id.nickName)
    private EditText nickName;

    @InjectView(R.id.sex)
    private TextView sex;

    @InjectView(R.id.age)
    private EditText age;

    @InjectView(R.id.education)
    private TextView education;

    @InjectView(R.id.occupation)
    private EditText occupation;

    @InjectView(R.id.industry)
    private TextView industry;

    @InjectView(R.id.province)
    private TextView province;

    @InjectView(R.id.city)
    private TextView city;

    @InjectView(R.id.phoneModel)
    private EditText phoneModel;
    
    @InjectView(R.id.team)
    private TextView team;

    @InjectView(R.id.post)
    private EditText post;

    @InjectView(R.id.realName)
    private EditText realName;

    @InjectView(R.id.commonQq)
    private EditText commonQq;

    @InjectView(R.id.commonEmail)
    private EditText commonEmail;

    @InjectView(R.id.usageInfo)
    private TextView usageInfo;

    @InjectView(R.id.usageTime)
    private TextView usageTime;

    @InjectView(R.id.phoneTime)
    private TextView phoneTime;

    @InjectView(R.id.networkEnv)
    private TextView networkEnv;

    @InjectView(R.id.phoneNum)
    private EditText phoneNum;

    @InjectView(R.id.simOperators)
    private TextView simOperators;

    @InjectView(R.id.simOthers)
    private EditText simOthers;

    @InjectView(R.id.userDesc)
    private EditText userDesc;

    /**
     * Working copy that resultValue changes before a submit. After initViewRefresh it is never
     * null: a blank profile replaces a failed load. onDestroy clears it.
     */
    private PUserProfile userProfile;

    /**
     * A fixed file under the external download directory, shared by image capture, crop input and
     * crop output. It stays null when external storage is not mounted.
     */
    private File tempAvatar;

    /**
     * Stays null until an image result has been written to or read from tempAvatar. It is passed
     * to saveUserInfo together with the profile.
     */
    private File newAvatar = null;

    /**
     * toString snapshot of the profile as loaded. On submit it is compared with the current
     * toString to detect edits. It stays empty when deserialization fails.
     */
    private String pUserProfileStr = "";

    private EditUserInfoContentHelp contentHelp = null;

    /**
     * Editor windows handed to contentHelp on each matching row click.
     */
    private EditableWindow avatarEditor;
    private EditableWindow sexEditor;
    private EditableWindow educationEditor;
    private EditableWindow industryEditor;
    private EditableWindow locationEditor;
    private EditableWindow teamEditor;
    private EditableWindow usageInfoEditor;
    private EditableWindow usageTimeEditor;
    private EditableWindow phoneTimeEditor;
    private EditableWindow networkEnvEditor;
    private EditableWindow simEditor;
    /**
     * Filled by TeamsDataEvent. While it is null, a click on the team row switches to free-text
     * entry instead of a list picker.
     */
    private String[] teamArray; 

    /**
     * Forces a save even when the serialized profile matches the snapshot. Any RESULT_OK activity
     * result sets it, and so does a nickname or description change found in resultValue.
     */
    private boolean needSave = false;

    /**
     * True when the matching *Public value is anything other than 1. refreshLock reads these flags
     * to pick the eye icon.
     */
    private boolean sexLock;
    private boolean ageLock;
    private boolean educationLock;
    private boolean occupationLock;
    private boolean industryLock;
    private boolean locationLock;
    /**
     * Created for each accepted submit and dismissed in finishEventRequest.
     */
    WaitingDialog waitingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class fills the @InjectView fields only after this view exists, so they are
        // first used from onActivityCreated.
        return inflater.inflate(R.layout.activity_user_profile, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs first so teamController already holds the event manager when the group request
        // below is issued. The reply then arrives as a TeamsDataEvent.
        initCurrEventManager();
        
        // Group list request: both ids are -1, mode is refresh, at most 50 entries, plus the
        // current session id.
        RequestParams mParams = new RequestParams();
        mParams.put("minId", "-1");
        mParams.put("maxId", "-1");
        mParams.put("mode", "refresh");
        mParams.put("maxSize", "50");
        mParams.put("mSessionId", LegcContextProxy.getLegcContext(getActivity())
                .getSessionId());
        teamController.doGet(1L, "/legc3/group/getGroups", mParams);
        
        // Order matters here. initData sets userProfile before the helper is built and before
        // initViewRefresh reads it, and initView sets tempAvatar and the row listeners.
        initData();
        contentHelp = new EditUserInfoContentHelp(this);
        initView();
        initViewRefresh();
        hidePostView();
    }

    private void initData() {
        // The profile arrives as a serialized string extra. If deserialization fails, the error is
        // logged, userProfile stays null and the snapshot stays empty.
        String userProfileJson = getActivity().getIntent().getStringExtra("userProfile");
        PUserProfile pUserProfile = null;
        try {
            pUserProfile = (PUserProfile) DataHelper.fromData(userProfileJson);
        } catch (DataDeserializeException e) {
            Log.e(e.getMessage());
        }
        this.userProfile = pUserProfile;
        if (pUserProfile != null) {
            this.pUserProfileStr = pUserProfile.toString();
        }
    }
    
    private void hidePostView() {
        // The username is trimmed and lower-cased so the checks ignore case. A domain prefix in
        // either slash form, or the matching email suffix, reveals the post header and fields; any
        // other login keeps their layout visibility.
        TLoginInfo loginInfo = loginManager.getLoginInfo();
        String userName = loginInfo.getUsername().trim().toLowerCase();
        if(userName.startsWith("corp/")||
                userName.startsWith("corp\\")||
                userName.endsWith("@corp.example")) {
            getView().findViewById(R.id.postInfoHeader).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.postInfoModel).setVisibility(View.VISIBLE);
        }
    }

    private void initViewRefresh() {
        if (userProfile != null) {
            PUser puser = userProfile.getUser();

            nickName.setText(puser.getNickname());
            sex.setText(userProfile.getSexStr());
            // Concatenating with an empty string turns the age into text for the EditText.
            age.setText(userProfile.getAge() + "");
            education.setText(userProfile.getEducation());
            occupation.setText(userProfile.getOccupation());
            industry.setText(userProfile.getIndustry());
            province.setText(userProfile.getProvince());
            city.setText(userProfile.getCity());
            phoneModel.setText(userProfile.getPhoneModel());
            team.setText(userProfile.getTeam());
            post.setText(userProfile.getPost());
            realName.setText(userProfile.getRealName());
            commonQq.setText(userProfile.getCommonQq());
            commonEmail.setText(userProfile.getCommonEmail());
            usageInfo.setText(userProfile.getUsageInfo());
            usageTime.setText(userProfile.getUsageTime());
            phoneTime.setText(userProfile.getPhoneTime());
            networkEnv.setText(userProfile.getNetworkEnv());
            phoneNum.setText(userProfile.getPhoneNum());
            simOthers.setText(userProfile.getSimOthers());
            // Operators are stored comma-separated and shown one per line. resultValue reverses
            // this, so "A,B" displays as two lines and saves back as "A,B".
            simOperators.setText(userProfile.getSimOperators() != null ? userProfile.getSimOperators().replaceAll(",", "\r\n") : null);
            userDesc.setText(userProfile.getUserDesc());
            // refresh lock
            this.sexLock = userProfile.getSexPublic() == 1 ? false : true;
            this.ageLock = userProfile.getAgePublic() == 1 ? false : true;
            this.educationLock = userProfile.getEducationPublic() == 1 ? false : true;
            this.occupationLock = userProfile.getOccupationPublic() == 1 ? false : true;
            this.industryLock = userProfile.getIndustryPublic() == 1 ? false : true;
            this.locationLock = userProfile.getLocationPublic() == 1 ? false : true;
            // avatar
            if (puser != null && puser.getAvatar() != null) {
                // The avatar file name is turned into a full image URL by the context and drawn
                // with rounded display options.
                String avatarUrl = LegcContextProxy.getLegcContext(getActivity()).getImageUrl(
                        puser.getAvatar().getFileName(), false);
                ImageLoader.getInstance().displayImage(avatarUrl, avatar, DisplayOptionHelper.getRoundedOption());
            }
        } else {
            // A blank profile with an empty user lets resultValue write fields without null
            // checks. pUserProfileStr stays empty in this case.
            PUser puser = new PUser();
            userProfile = new PUserProfile();
            userProfile.setUser(puser);
        }
    }

    private void cropImage() {
        // Asks the system crop activity for a 1:1, 150x150, scaled result. return-data makes the
        // crop return the bitmap in the "data" extra, which the request-400 branch reads. If no
        // activity can handle the intent, the user only gets a short toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(tempAvatar), "image/*");
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, 400);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK marks needSave, even if the later decode or write fails.
        if (resultCode == Activity.RESULT_OK) {
            needSave = true;
            // A request-300 result is passed on to cropping, and cropImage reads its source from
            // tempAvatar.
            if (requestCode == 300) {
                cropImage();
            } else if (requestCode == 350) {
                // A request-350 result skips cropping: tempAvatar is decoded as it is, shown, and
                // becomes the avatar to upload.
                Bitmap avatarBitMap = BitmapFactory.decodeFile(tempAvatar
                        .getAbsolutePath());
                try {
                    avatar.setImageBitmap(avatarBitMap);
                    newAvatar = tempAvatar;
                } catch (Exception e) {
                    Log.e("onActivityResult ::ACTIVITY_REQUEST_CAPTURE_IMAGE ", e);
                }
            } else if (requestCode == 400 && data != null) {
                // The crop returns a bitmap, which is shown and then written over tempAvatar as
                // PNG, so newAvatar points at the cropped image. PNG ignores the quality value of
                // 100.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap avatarBitMap = extras.getParcelable("data");
                    avatar.setImageBitmap(avatarBitMap);
                    try {
                        newAvatar = tempAvatar;
                        avatarBitMap.compress(Bitmap.CompressFormat.PNG, 100,
                                new FileOutputStream(newAvatar));
                    } catch (Exception e) {
                        Log.e("onActivityResult ::ACTIVITY_REQUEST_CROP_IMAGE ", e);
                    }
                }
            }
        }
    }

    private void initView() {
        // Each row gets its own listener instance, and every instance dispatches on the clicked
        // view's id.
        avatarLayout.setOnClickListener(new EditUserOnClickListener());
        sexLayout.setOnClickListener(new EditUserOnClickListener());
        educationLayout.setOnClickListener(new EditUserOnClickListener());
        occupationLayout.setOnClickListener(new EditUserOnClickListener());
        industryLayout.setOnClickListener(new EditUserOnClickListener());
        postLayout.setOnClickListener(new EditUserOnClickListener());
        locationLayout.setOnClickListener(new EditUserOnClickListener());
        usageInfoLayout.setOnClickListener(new EditUserOnClickListener());
        usageTimeLayout.setOnClickListener(new EditUserOnClickListener());
        phoneTimeLayout.setOnClickListener(new EditUserOnClickListener());
        networkEnvLayout.setOnClickListener(new EditUserOnClickListener());
        simOperators.setOnClickListener(new EditUserOnClickListener());
        // Without mounted external storage, tempAvatar stays null and the avatar flow has no file
        // to work with.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File rootDir = new File(sdCardRoot + File.separator + "download");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            // The same file name is used every time, so each new pick or crop overwrites the
            // previous one.
            tempAvatar = new File(rootDir, "tempAvatar.png");
        }
    }
    
    public void initCurrEventManager() {
        // The null guard keeps registration to a single time. The cast requires the fragment to be
        // hosted by EditUserInfoActivity.
        if (currEventManager == null) {
            final EditUserInfoActivity editorActivity = (EditUserInfoActivity) getActivity();
            currEventManager = editorActivity.getCurrEventManager();
            currEventManager.register(this);
            editUserInfoController.setCurrEventManager(currEventManager);
            teamController.setCurrEventManager(currEventManager);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops bus events from reaching this destroyed fragment. The other fields
        // are reset to their initial values.
        super.onDestroy();
        userProfile = null;
        newAvatar = null;
        needSave = false;
        if (waitingDialog != null) {
            waitingDialog = null;
        }
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }
    
    private class EditUserOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each case passes the matching editor window and its display view to contentHelp. Ids
            // with no case, including the occupation row, fall through to default.
            switch (v.getId()) {
                case R.id.avatarLayout: {
                    contentHelp.showAvatarMenu(avatarEditor, tempAvatar);
                    break;
                }
                case R.id.sexLayout: {
                    contentHelp.showSexEditor(sexEditor, sex);
                    break;
                }
                case R.id.educationLayout: {
                    contentHelp.showEducationEditor(educationEditor, education);
                    break;
                }
                case R.id.industryLayout: {
                    contentHelp.showIndustryEditor(industryEditor, industry);
                    break;
                }
                case R.id.locationLayout: {
                    contentHelp.showLocationEditor(locationEditor, province, city);
                    break;
                }
                case R.id.simOperators: {
                    contentHelp.showSimEditor(simEditor, simOperators);
                    break;
                }
                case R.id.teamLayout: {
                    // Once teams are loaded, a list picker opens. Otherwise the label is hidden
                    // and the row's etTeam field is shown with the current text; because team is
                    // then GONE, resultValue reads etTeam.
                    if(teamArray != null) {
                        contentHelp.showTeamEditor(teamEditor, team, teamArray);
                    } else {
                        EditText ev = (EditText) v.findViewById(R.id.etTeam);
                        if(ev != null) {
                            ev.setText(team.getText());
                            team.setVisibility(View.GONE);
                            ev.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case R.id.usageInfoLayout: {
                    contentHelp.showUsageInfoEditor(usageInfoEditor, usageInfo);
                    break;
                }
                case R.id.usageTimeLayout: {
                    contentHelp.showUsageTimeEditor(usageTimeEditor, usageTime);
                    break;
                }
                case R.id.phoneTimeLayout: {
                    contentHelp.showPhoneTimeEditor(phoneTimeEditor, phoneTime);
                    break;
                }
                case R.id.networkEnvLayout: {
                    contentHelp.showNetworkEnvEditor(networkEnvEditor, networkEnv);
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    @Subscribe
    public void submitEventRequest(SubmitStartEvent event) {
        // The shared manager delivers every SubmitStartEvent, so only events whose meta class name
        // matches this fragment are handled.
        if (getClass().getName().equals(event.getMetaClassName())) {
            // Runs first so both the toString comparison and needSave reflect what is currently in
            // the form.
            resultValue();

            // With no detectable change, the save request is skipped and a finish event goes
            // straight to this fragment's own handler with no result data. For example, editing
            // only the age changes toString, so the profile is saved.
            if ((userProfile == null || userProfile.toString().equals(pUserProfileStr)) && !needSave) {
                SubmitFinishEvent finishEvent = new SubmitFinishEvent(getClass());
                finishEventRequest(finishEvent);
            } else {
                // Only the session id goes into paramsMap; the profile and the avatar file are
                // passed to the controller separately.
                String url = "/legc3/timeline/editUserProfile";
                Map<String, String> paramsMap = new HashMap<String, String>();
                String mSessionId = LegcContextProxy.getLegcContext(getActivity())
                        .getSessionId();
                paramsMap.put("mSessionId", mSessionId);
                String nickNameValue = nickName.getText().toString();
                // A blank nickname, or one failing checkBlank, only sets an error on the field. No
                // request is sent, no dialog opens and the activity stays open.
                if (StringUtil.isBlank(nickNameValue)) {
                    String nickNameHint = getString(R.string.nicknamenotnull);
                    nickName.setError(nickNameHint);
                } else if (StringUtil.checkBlank(nickNameValue)) {
                    String registerNicknameBlank = getString(R.string.register_nickname_blank);
                    nickName.setError(registerNicknameBlank);
                } else {
                    // The full-screen dialog stays up until finishEventRequest dismisses it.
                    waitingDialog = new WaitingDialog(getActivity());
                    waitingDialog.showAsFullScreen(getActivity());
                    editUserInfoController.saveUserInfo(url, paramsMap, userProfile, newAvatar);
                }
            }
        }
    }
    
    private void resultValue() {

        // The age is written only when the field is not empty; empty text keeps the previous age.
        if (StringUtil.isNotEmpty(age.getText().toString())) {
            userProfile.setAge(Integer.parseInt(age.getText()
                    .toString()));
        }
        String nickNameValue = nickName.getText().toString();
        String userDescValue = userDesc.getText().toString();
        // These checks run before the values are written back, since afterwards they would always
        // match. Only the nickname and description set needSave here; other fields depend on the
        // toString comparison.
        if (!nickNameValue.equals(userProfile.getUser().getNickname())) {
            needSave = true;
        }
        if (!userDescValue.equals(userProfile.getUserDesc())) {
            needSave = true;
        }
        userProfile.getUser().setNickname(nickNameValue);
        userProfile.setOccupation(occupation
                .getText().toString());
        userProfile.setPhoneModel(phoneModel.getText().toString());
        userProfile.setRealName(realName.getText().toString());
        userProfile.setCommonQq(commonQq.getText().toString());
        userProfile.setCommonEmail(commonEmail.getText().toString());
        userProfile.setPhoneNum(phoneNum.getText().toString());
        userProfile.setUserDesc(userDescValue);
        userProfile.setPost(post.getText().toString());
        // The team comes from the label while it is visible, otherwise from the inline etTeam
        // field that a team-row click revealed.
        if(team != null && team.getVisibility() == View.VISIBLE) {
            userProfile.setTeam(team.getText().toString());
        } else {
            EditText editText = (EditText) postLayout.findViewById(R.id.etTeam);
            userProfile.setTeam(editText.getText().toString());
        }
        // Turns the displayed line breaks back into commas, the reverse of initViewRefresh.
        userProfile.setSimOperators(simOperators.getText().toString().replaceAll("\r\n", ","));
        userProfile.setSimOthers(simOthers.getText().toString());
    }

    @Subscribe
    public void finishEventRequest(SubmitFinishEvent event) {
        // The same class-name filter as on submit. resultData may carry avatar info returned by
        // the save.
        if (getClass().getName().equals(event.getMetaClassName())) {
            IData idata = event.getResultData();
            // The stored nickname and avatar file name are read before any change, so the check
            // below can tell whether anything needs saving.
            TLoginInfo loginInfo = loginManager.getLoginInfo();
            String currNickName = userProfile.getUser().getNickname();
            String nickNameTemp = loginInfo.getNickname();
            String avatarFileNameTemp = loginInfo.getAvatarFilename();

            loginInfo.setNickname(currNickName);

            // instanceof also rules out null, so the large avatar name is stored only when the
            // save returned avatar info.
            if (idata != null && idata instanceof PUserAvatarInfo) {
                PUserAvatarInfo avatarInfo = (PUserAvatarInfo) idata;
                String largeAvatar = avatarInfo.getLargeAvatar();
                loginInfo.setAvatarFilename(largeAvatar);
            }

            // Login info is saved only when the nickname or avatar file name actually changed.
            if (!nickNameTemp.equals(currNickName)
                    || !avatarFileNameTemp.equals(loginInfo.getAvatarFilename())) {
                loginManager.updateLoginInfo(loginInfo);
            }
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            // Both the unchanged path and the saved path end here, returning result 501 with
            // parentRefresh set to "true" and closing the host activity.
            Intent intent = new Intent();
            intent.putExtra("parentRefresh", "true");
            getActivity().setResult(501, intent);
            getActivity().finish();
        }
    }
    
    @Subscribe
    public void finishEventRequest(TeamsDataEvent event) {
        // From now on a team-row click opens the list picker instead of inline text entry.
        teamArray = event.getTeams();
    }
    
    /**
     * Each true lock flag shows the closed-eye icon; each false one shows the open eye.
     */
    private void refreshLock() {
        if (sexLock) {
            sexLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            sexLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
        if (ageLock) {
            ageLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            ageLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
        if (educationLock) {
            educationLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            educationLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
        if (occupationLock) {
            occupationLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            occupationLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
        if (industryLock) {
            industryLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            industryLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
        if (locationLock) {
            locationLockIcon.setImageResource(R.drawable.icon_login_eye_close);
        } else {
            locationLockIcon.setImageResource(R.drawable.icon_login_eye);
        }
    }

    /**
     * Replacing the profile or the snapshot through these accessors changes what the next submit
     * compares and sends.
     */
    public PUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(PUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public String getpUserProfileStr() {
        return pUserProfileStr;
    }

    public void setpUserProfileStr(String pUserProfileStr) {
        this.pUserProfileStr = pUserProfileStr;
    }
}
