/*
 * Builds the side menu for a group's topic screen: member count, activeness, a collapsible
 * description, admin and member avatar rows, and links to member lists, version history and
 * leaving. initView reads the PGroup from the hosting GroupTopicNewActivity. onActivityCreated
 * sends the group-info request, and its response in onSuccess drives initData and isShowView.
 * Leaving goes through a confirmation dialog, quitGroup and the leave request. On success it
 * clears cached data, marks the search history entry not joined and finishes with result 419.
 * groupInfo stays null until the info response arrives.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PPackageInfo;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.group.PGroupInfo;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.manager.SearchGroupHistoryManager;
import com.lenovo.mgc.db.table.TSearchGroupHistory;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.groups.GroupMemberActivity;
import com.lenovo.mgc.ui.versionpublish.GroupHisVersionActivity;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicMenuFragment extends BaseFragment implements View.OnClickListener,
        DefaultMgcAsyncHttpClient.ResponseListener {
    /**
     * Created in onActivityCreated with this fragment as listener, so every response comes back
     * through onSuccess or onFailure.
     */
    private DefaultMgcAsyncHttpClient asyncHttpClient;//异步请求

    private ImageView arrowDown;
    private ImageView arrowUp;
    private int densityDpi;//屏幕密度
    /**
     * True while the full description is shown instead of the short one; taps on desLayout flip
     * it, and each onCreateView resets it to false.
     */
    private boolean isShowTotal;
    private LinearLayout groupAdminAvatarLayout;
    private LinearLayout groupMemberAvatarLayout;

    private RelativeLayout groupAdminLayout;
    private RelativeLayout groupMemberLayout;
    private RelativeLayout desLayout;
    private RelativeLayout groupQuit;
    private MgcContext mgcContext;
    private MainFactoryManager mainFactoryManager;
    private PGroup pGroup;
    private TextView groupIntroductionTotal;
    /**
     * onSuccess and onFailure tell responses apart by comparing the returned URL with these two
     * paths, so they must equal the strings handed to the client.
     */
    private String groupInfoUrl = "/hunter/group/info";//组信息
    private String leaveGroupUrl = "/legc3/group/leaveGroup";//退组
    private PGroupInfo groupInfo = null;//组信息
    private TextView memberInfo;
    private TextView activeLevel;
    private TextView groupIntroduction;
    /**
     * Set from the group's status in initView and cleared after a successful leave; it is sent
     * back in the result intent.
     */
    private boolean isJoined;
    private int position = -1;
    private RelativeLayout versionHistroy;
    /**
     * Shown when the group is not joined and the quit row is hidden, hidden when the quit row is
     * shown.
     */
    private View bottomLineForBackup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the container's layout params are not applied at this point.
        View view = inflater.inflate(R.layout.mgc_fragment_group_topic_menu, null);
        initView(view);
        isShowTotal = false;
        return view;

    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        groupAdminLayout = (RelativeLayout) findViewById(view, R.id.adminLayout);
        groupMemberLayout = (RelativeLayout) findViewById(view, R.id.memberLayout);
        groupAdminAvatarLayout = (LinearLayout) findViewById(view, R.id.group_admin_avatar_layout);
        groupMemberAvatarLayout = (LinearLayout) findViewById(view, R.id.group_member_avatar_layout);

        groupIntroduction = (TextView) findViewById(view, R.id.group_introduction);
        groupIntroductionTotal = (TextView) findViewById(view, R.id.group_description_total);

        arrowDown = (ImageView) findViewById(view, R.id.arrowIconDown);
        arrowUp = (ImageView) findViewById(view, R.id.arrowIconUp);
        desLayout = (RelativeLayout) findViewById(view, R.id.desLayout);

        groupQuit = (RelativeLayout) findViewById(view, R.id.group_quit);

        memberInfo = (TextView) findViewById(view,R.id.memberInfo);

        activeLevel = (TextView) findViewById(view,R.id.activeLevel);

        bottomLineForBackup = findViewById(view,R.id.bottom_line_backUp);

        versionHistroy = (RelativeLayout) findViewById(view, R.id.version_history);

        groupAdminLayout.setOnClickListener(this);
        groupMemberLayout.setOnClickListener(this);
        versionHistroy.setOnClickListener(this);


        groupQuit.setOnClickListener(this);
        desLayout.setOnClickListener(this);

        // The cast requires the host to be GroupTopicNewActivity; its getpGroup parses the
        // intent's group JSON on first call.
        GroupTopicNewActivity detailActivity = (GroupTopicNewActivity) getActivity();
        pGroup = detailActivity.getpGroup();

        // status 2: joined, status 1: not joined
        if(2 == pGroup.getStatus()) {
            groupQuit.setVisibility(View.VISIBLE);
            bottomLineForBackup.setVisibility(View.GONE);
            isJoined = true;
        }else if(1 == pGroup.getStatus()) {
            groupQuit.setVisibility(View.GONE);
            bottomLineForBackup.setVisibility(View.VISIBLE);
            isJoined = false;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client, context and manager must exist before loadData runs, because the request and
        // both callbacks use them.
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
        mgcContext = MgcContextProxy.getLegcContext(getActivity());
        mainFactoryManager = MainFactoryManager.getInstance(getActivity()
                .getApplicationContext());
        position = getActivity().getIntent().getIntExtra(ConstantUtils.POSITION, -1);

        loadData();

    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData,
                          String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Responses are routed by URL; for group info only the first element of the data list is
        // used, and only if it is a PGroupInfo.
        if (groupInfoUrl.equals(url)) {
            List<IData> iDataList = responseData.getData();
            if (iDataList != null && iDataList.size() != 0) {
                IData iData = iDataList.get(0);
                if (iData instanceof PGroupInfo) {
                    groupInfo = (PGroupInfo) iData;
                    initData();
                }
            }
        } else if (leaveGroupUrl.equals(url)) {
            // The leave succeeded: drop the stored message keyed by the group id as a string, the
            // cached main-factory rows for this group and user, and the group in the application's
            // list.
            getMgcApplication().removeMainPhomemessage(groupInfo.getId() + "");
            String strUserId = MgcContextProxy.getLegcContext(getActivity()).getLoginUserId() + "";
            mainFactoryManager.delTMainFactoryCacheByGroupKey(groupInfo.getId() + "", strUserId);
            MgcApplication.getInstance().removeOneGroup(groupInfo);
            isJoined = false;
            // mark the group as not joined in the search history cache
            SearchGroupHistoryManager historyManager = SearchGroupHistoryManager
                    .getInstance(getActivity());
            // History entries store each group as JSON; each is parsed, and the first one with the
            // same id gets status 1 written back, after which the loop stops.
            List<TSearchGroupHistory> historyDatas = historyManager
                    .getHistoryData("group");
            if (historyDatas != null) {
                for (TSearchGroupHistory historyData : historyDatas) {
                    try {
                        PGroup group;
                        IData data = DataHelper.fromData(historyData.getJson());
                        if (data != null && data instanceof PGroup) {
                            group = (PGroup) data;
                            if (group.getId() == groupInfo.getId()) {
                                group.setStatus(1);
                                historyData.setJson(DataHelper.toJson(group));
                                historyManager.updateHistoryData(historyData);
                                break;
                            }
                        }
                    } catch (DataDeserializeException e) {

                        // An entry that cannot be parsed is logged and skipped; the remaining
                        // entries are still checked.
                        e.printStackTrace();
                    }

                }
                // Result 419 carries the group id and isJoined, now false, back to whoever started
                // this activity.
                if (this.pGroup != null) {
                    Intent intentBack = new Intent();
                    intentBack.putExtra(ConstantUtils.GROUP_ID_JOINED, this.pGroup.getId());
                    intentBack.putExtra(ConstantUtils.IS_JOINED, isJoined);
                    getActivity().setResult(419, intentBack);
                    getActivity().finish();
                    return;
                }
                getActivity().finish();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, MgcException exception, String url) {
        // Every failure shows a toast. For a failed leave, the status that quitGroup set to 1 is
        // put back to 2 and the quit and member rows are shown again.
        exception.makeToast(getActivity());
        if (leaveGroupUrl.equals(url)) {
            groupInfo.setStatus(2);
            isShowView();
        }
    }

    /**
     * Builds the group-info request from the session id, the group id (0 when the activity has no
     * group) and, when the group names a package, the device's package info as JSON.
     */
    protected void loadData() {
        GroupTopicNewActivity detailActivity = (GroupTopicNewActivity) getActivity();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
        PGroup group = detailActivity.getpGroup();
        long groupId = 0;
        if (group != null) {
            groupId = group.getId();
        }

        String packageInfo = getPackageInfoToStr();

        if (packageInfo != null) {
            params.put("packageInfo", packageInfo);
        }

        params.put(ConstantUtils.GROUP_ID_KEY, groupId + "");
        asyncHttpClient.refresh(groupInfoUrl, -1, -1, params, false);
    }

    private void initData() {
        // Runs only while the fragment is attached, since it reads resources and strings; a
        // response that arrives after detach is dropped.
        if (isAdded()) {
            densityDpi = this.getResources().getDisplayMetrics().densityDpi;

            // E.g. a count of 12 shows "12" followed by the person string, and activeness 80 shows
            // the activeness label followed by "80%".
            memberInfo.setText(new StringBuilder().append(groupInfo.getMemberCount()).append(getString(R.string.person)));

            activeLevel.setText(new StringBuilder().append(getString(R.string.activeness)).append(groupInfo.getActiveLevel()).append("%"));

            // Both the short and the full description views get the same trimmed text; the
            // desLayout toggle picks which one is visible.
            groupIntroduction.setText(groupInfo.getDescription().trim());
            groupIntroductionTotal.setText(groupInfo.getDescription().trim());
            List<PUser> adminUsers = groupInfo.getAdminUsers();

            if (adminUsers != null) {
                // Cleared first so that a repeated response rebuilds the row instead of appending
                // duplicate avatars.
                groupAdminAvatarLayout.removeAllViews();

                for (int i = 0; i < adminUsers.size(); i++) {
                    PUser pUser = adminUsers.get(i);
                    PImage userImage = pUser.getAvatar();
                    // Users without an avatar add no view but still use up an index.
                    if (userImage != null) {

                        View picView = AndroidSysUtils.getLayoutInflater(getActivity(), R.layout.mgc_item_group_detail__member_pic, null);
                        String userImageUrl = mgcContext.getImageUrl(userImage.getFileName(), true);
                        ImageView imageView = (ImageView) picView.findViewById(R.id.pic);
                        ImageUtils.displayImage(userImageUrl, imageView);
                        groupAdminAvatarLayout.addView(picView);
                        // Caps the row by index: at 320 dpi or more the loop stops after index 3,
                        // otherwise after index 2. Since skipped users count, a 320 dpi screen
                        // with no avatar at index 1 shows three avatars, not four.
                        if (densityDpi >= 320) {
                            if (i == 3) {
                                break;
                            }
                        } else {
                            if (i == 2) {
                                break;
                            }
                        }
                    }
                }
            }

            isShowView();
        }
    }


    /**
     * Shows the quit row and member avatars when the fetched status is 2, then rebuilds the member
     * avatar row with the same skip and index cap as the admin row. It never hides either view,
     * and it does nothing when no activity is attached.
     */
    private void isShowView() {
        if (getActivity() != null) {
            if (2 == groupInfo.getStatus()) {
                groupQuit.setVisibility(View.VISIBLE);
                groupMemberAvatarLayout.setVisibility(View.VISIBLE);
            }
            List<PUser> pUsers = groupInfo.getMemberUsers();
            if (pUsers != null) {
                groupMemberAvatarLayout.removeAllViews();
                for (int i = 0; i < pUsers.size(); i++) {
                    PUser pUser = pUsers.get(i);
                    PImage userImage = pUser.getAvatar();
                    if (userImage != null) {
                        View picView = AndroidSysUtils.getLayoutInflater(getActivity(), R.layout.mgc_item_group_detail__member_pic, null);
                        String userImageUrl = mgcContext.getImageUrl(
                                userImage.getFileName(), true);
                        ImageView imageView = (ImageView) picView
                                .findViewById(R.id.pic);
                        ImageUtils.displayImage(userImageUrl, imageView);
                        groupMemberAvatarLayout.addView(picView);
                        if (densityDpi >= 320) {
                            if (i == 3) {
                                break;
                            }
                        } else {
                            if (i == 2) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取包信息
     *
     * @return
     */
    private String getPackageInfoToStr() {
        String packageInfoStr = null;
        GroupTopicNewActivity detailActivity = (GroupTopicNewActivity) getActivity();
        PGroup group = detailActivity.getpGroup();
        if (group == null || StringUtils.isBlank(group.getPackageName())) {
            return packageInfoStr;
        }

        PPackageInfo packageInfo = new PPackageInfo();
        packageInfo.setModel(Build.MODEL);
        packageInfo.setPackageName(group.getPackageName());
        packageInfo.setSdkInt(Build.VERSION.SDK_INT);

        // Describes the named package on this device: model, SDK level, signature, installed
        // version and a ROM version parsed from the incremental build string.
        String signature = SignatureUtil.getSignatureSN(getActivity(), group.getPackageName());
        packageInfo.setSignature(signature);

        int versionCode = GroupVersionFilterUtils.getVersionCode(getActivity(), group.getPackageName());
        // A version code of 0 is read as not installed; the code itself is still sent unchanged.
        if (versionCode == 0) {
            packageInfo.setInstall(false);
        } else {
            packageInfo.setInstall(true);
        }

        packageInfo.setVersionCode(versionCode);

        int romVersion = GroupVersionFilterUtils.getVibeRomVersionByIncremental(Build.VERSION.INCREMENTAL);
        packageInfo.setVibeRomVersion(romVersion);

        packageInfoStr = DataHelper.toJson(packageInfo);

        return packageInfoStr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every tap, including the description toggle, does nothing until groupInfo has loaded.
        if (groupInfo != null) {
            switch (id) {
                case R.id.group_quit:
                    // Leaving needs confirmation; quitGroup runs only from the dialog's callback.
                    QuitGroupDialog dialog = new QuitGroupDialog(getActivity(), new DialogOnClickListener() {

                        @Override
                        public void onClickAlertDialog(View view, Object obj) {
                            quitGroup();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.adminLayout:
                    Intent admin = new Intent(getActivity(), GroupMemberActivity.class);
                    admin.putExtra(ConstantUtils.GROUP_ID_KEY, groupInfo.getId());
                    // CALLITEMPARAMKEY_2 is 1 for the admin list and 0 for the member list. COUNT
                    // is passed as a string: here the number of admin users, or "0" when that list
                    // is null.
                    admin.putExtra(ConstantUtils.CALLITEMPARAMKEY_2, 1);
                    List<PUser> adminList = groupInfo.getAdminUsers();
                    String adminMember = (adminList != null ? adminList.size() : 0) + "";
                    admin.putExtra("COUNT", adminMember);
                    getActivity().startActivity(admin);
                    break;
                case R.id.memberLayout:
                    Intent member = new Intent(getActivity(), GroupMemberActivity.class);
                    member.putExtra(ConstantUtils.GROUP_ID_KEY, groupInfo.getId());
                    member.putExtra(ConstantUtils.CALLITEMPARAMKEY_2, 0);
                    member.putExtra("COUNT", groupInfo.getMemberCount() + "");
                    getActivity().startActivity(member);
                    break;
                case R.id.desLayout:
                    // Swaps between the short text with a down arrow and the full text with an up
                    // arrow; the flag records which pair is visible.
                    if (isShowTotal) {
                        groupIntroductionTotal.setVisibility(View.GONE);
                        arrowUp.setVisibility(View.GONE);
                        groupIntroduction.setVisibility(View.VISIBLE);// 文字副行显示
                        arrowDown.setVisibility(View.VISIBLE);
                        isShowTotal = false;
                    } else {
                        groupIntroductionTotal.setVisibility(View.VISIBLE);
                        arrowUp.setVisibility(View.VISIBLE);
                        groupIntroduction.setVisibility(View.GONE);
                        arrowDown.setVisibility(View.GONE);
                        isShowTotal = true;
                    }
                    break;

                case R.id.version_history:
                    // Passes the activity's PGroup to the version history screen as the
                    // serializable "group" extra.
                    Intent groupVersionIntent = new Intent(getActivity(), GroupHisVersionActivity.class);
                    GroupTopicNewActivity groupActivity = (GroupTopicNewActivity) getActivity();
                    PGroup group = groupActivity.getpGroup();
                    group.setId(group.getId());
                    group.setPackageName(group.getPackageName());
                    group.setName(group.getName());
                    groupVersionIntent.putExtra("group", group);
                    getActivity().startActivity(groupVersionIntent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 退出组
     */
    private void quitGroup() {
        // The status becomes 1 before the request is sent; onFailure puts it back to 2 if the
        // leave fails.
        groupInfo.setStatus(1);
        asyncHttpClient.get(leaveGroupUrl, getParams(), false);
    }

    /**
     * Sends the app's own version code, the session id and the group id; it reads groupInfo, which
     * onClick's null check has already required.
     */
    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        int versionCode = this.getMgcApplication().getPackageInfo().versionCode;
        params.put("legcVersionCode", versionCode + "");
        params.put("mSessionId", mgcContext.getSessionId());
        // 组Id
        params.put(ConstantUtils.GROUP_ID_KEY, groupInfo.getId() + "");
        return params;
    }

}
