/*
 * Shows one group's details and lets the user join, leave or open it. After the host activity
 * exists, loadData sends a request for the group's info, and onSuccess routes each reply by its
 * URL. The info reply fills the shared groupInfo and draws the screen through initData and
 * isShowView. Join and leave requests change groupInfo's status, and isShowView redraws the screen
 * from that status. Clicks do nothing until groupInfo has arrived, so every click path can assume
 * it is non-null.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PPackageInfo;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.group.PGroupInfo;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.groups.dialog.GroupJoinNoticeDialog;
import com.lenovo.mgc.ui.versionpublish.GroupHisVersionActivity;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.SignatureUtil;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and as the response listener of its HTTP client, so every view
 * click and every server reply comes back to this one object.
 */
public class GroupDetailFragment extends BaseFragment implements View.OnClickListener, DefaultMgcAsyncHttpClient.ResponseListener {
	private ImageView groupAvatar;
	private TextView groupName;
	private TextView groupMemberCount;
	private LinearLayout groupAdminAvatarLayout;
	private LinearLayout groupMemberAvatarLayout;
	private TextView groupIntroduction;
	private TextView groupMemberNotice;
	private TextView groupAnnouncement;
	private TextView groupVersion;
	private LinearLayout groupVersionLayout;
	private LinearLayout groupAnnouncementLayout;
	private LinearLayout groupSetting;
	private LinearLayout groupQuit;
	private ImageView memberArrow;
	private ImageView adminArrow;
	private LinearLayout groupApplyOrInto;
	private TextView groupApplyOrIntoTv;
	/**
	 * Filled from string resources in initView; isShowView uses them as the label of the
	 * join/enter button for each membership state.
	 */
	private String groupIntoStr = "";
	private String applyAddGroupStr = "";
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private MgcContext mgcContext;
	/**
	 * These three paths are both request targets and keys: onSuccess and onFailure compare the
	 * reply's URL against them to decide which handler runs.
	 */
	private String groupInfoUrl = "/hunter/group/info";
	private String leaveGroupUrl = "/legc3/group/leaveGroup";
	private String joinGroupUrl = "/hunter/group/joinGroup";
	/**
	 * Stays null until the first group-info reply holds a PGroupInfo; onClick checks for null
	 * before using it.
	 */
	private PGroupInfo groupInfo = null;
	private LoginManager loginManager;
	/**
	 * Set by filterUser from the group's join notices; it decides whether joining first shows a
	 * dialog.
	 */
	private boolean isShowNotice = false;
	/**
	 * Written only in filterUser, which runs only for non-members; the join click reads it
	 * together with isHave.
	 */
	private boolean deviceFilterEmpty;
	/**
	 * Set true in filterUser when the device model matches one of the group's required models.
	 */
	private boolean isHave = false;
	private TextView noJoinTitle;
	private LinearLayout addNewUser;
	private MainFactoryManager mainFactoryManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params in the XML are not applied.
		View view = inflater.inflate(R.layout.mgc_fragment_group_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		groupAvatar=(ImageView)findViewById(view, R.id.group_avatar);
		groupName=(TextView)findViewById(view, R.id.group_name);
		groupMemberCount=(TextView)findViewById(view, R.id.group_member_count);
		groupAdminAvatarLayout=(LinearLayout)findViewById(view, R.id.group_admin_avatar_layout);
		groupMemberAvatarLayout=(LinearLayout)findViewById(view, R.id.group_member_avatar_layout);
		groupIntroduction=(TextView)findViewById(view, R.id.group_introduction);
		groupMemberNotice=(TextView)findViewById(view, R.id.group_member_notice);
		groupAnnouncement=(TextView)findViewById(view, R.id.group_announcement);
		groupVersion=(TextView)findViewById(view, R.id.group_version);
		groupVersionLayout=(LinearLayout)findViewById(view, R.id.group_version_layout);
		groupAnnouncementLayout=(LinearLayout)findViewById(view, R.id.group_announcement_layout);
		groupSetting=(LinearLayout)findViewById(view, R.id.group_setting);
		groupQuit=(LinearLayout)findViewById(view, R.id.group_quit);
		memberArrow = (ImageView)findViewById(view, R.id.member_arrow_iv);
		adminArrow = (ImageView)findViewById(view, R.id.admin_arrow_iv);
		noJoinTitle = (TextView)findViewById(view, R.id.no_join_title);
		addNewUser = (LinearLayout)findViewById(view, R.id.add_new_user);
		groupApplyOrInto = (LinearLayout)findViewById(view, R.id.group_apply_or_into);
		groupApplyOrIntoTv = (TextView)findViewById(view, R.id.group_apply_or_into_tv);
		
		groupAdminAvatarLayout.setOnClickListener(this);
		groupMemberAvatarLayout.setOnClickListener(this);
		addNewUser.setOnClickListener(this);
		groupAnnouncementLayout.setOnClickListener(this);
		groupVersionLayout.setOnClickListener(this);
		groupSetting.setOnClickListener(this);
		groupQuit.setOnClickListener(this);
		groupApplyOrInto.setOnClickListener(this);
		
		groupIntoStr = getString(R.string.group_into);
		applyAddGroupStr = getString(R.string.apply_add_group);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onCreateView because it needs the activity; loadData below
		// depends on it.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(),this);
		mgcContext = MgcContextProxy.getLegcContext(getActivity());
		mainFactoryManager = MainFactoryManager.getInstance(getActivity().getApplicationContext());
		loginManager = new LoginManager(getActivity().getApplicationContext());
		loadData();
	}
	@Override
	public void onSuccess(int statusCode, PDataResponse pack, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Only the first element of the info reply is used, and only when it is a PGroupInfo; an
		// empty list leaves the screen as it is.
		if(groupInfoUrl.equals(url)){
			List<IData> iDataList=pack.getData();
			if(iDataList==null||iDataList.size()== 0){
				return;
			}
			IData iData=iDataList.get(0);
			if(iData instanceof PGroupInfo){
				groupInfo=(PGroupInfo)iData;
				initData();
			}
		}else if(leaveGroupUrl.equals(url)){
			// When the leave succeeds, the group is removed from the app's home messages, the
			// cached home entry keyed by group id and login user id is deleted, and the group is
			// dropped from the app's group list. The UI was already switched in quitGroup.
			getMgcApplication().removeMainPhomemessage(groupInfo.getId()+"");
			String key=MgcContextProxy.getLegcContext(getActivity()).getLoginUserId()+"";
			mainFactoryManager.delTMainFactoryCacheByGroupKey(groupInfo.getId()+"", key);
			MgcApplication.getInstance().removeOneGroup(groupInfo);
		}else if (joinGroupUrl.equals(url)) {
			List<IData> iDataList = pack.getData();
			// An empty join reply is treated as not joined: the status is reset to 1 and the
			// screen is redrawn.
			if(iDataList==null||iDataList.size()== 0){
				groupInfo.setStatus(1);
				isShowView();
				return;
			}
			IData iData = iDataList.get(0);
			// A successful join returns a string that is parsed to a long and stored as the client
			// max id of a new home message of type 2. The message is cached in the app and
			// persisted under the login user id, and the group is added to the followed groups.
			if(iData instanceof PStringObject){
				PStringObject strMsgId=(PStringObject)iData;
				String clientMax = strMsgId.getStr();
				PHomeMessage phm=new PHomeMessage();
				phm.setAvatar(groupInfo.getLogo());
				phm.setType(2);
				phm.setGroupId(groupInfo.getId());
				phm.setPackageName(groupInfo.getPackageName());
				phm.setName(groupInfo.getName());
				phm.setClientMaxId(StringUtils.toLong(clientMax));
				String key=MgcContextProxy.getLegcContext(getActivity()).getLoginUserId()+"";
				getMgcApplication().setMainPhomeMessaes(phm);
				mainFactoryManager.saveOrUpdate(key, phm);
				PGroup pGroup = MgcApplication.getInstance().transferPGroupInfoToPGroup(groupInfo);
				if(pGroup!=null){
					MgcApplication.getInstance().addOneFollowedGroup(pGroup);
				}
				groupInfo.setStatus(2);
				isShowView();
				// mark the join-group task as done
				TLoginInfo loginInfo = loginManager.getLoginInfo();
				int task = loginInfo.getTaskStatus();
				// Bit 0 of the task status records the join-group task. For example, task 4
				// becomes 4|1 = 5 and is saved; if task is already 5, nothing is written.
				if ((task&1)==0) {
					task = task|1;
					loginInfo.setTaskStatus(task);
					loginManager.updateLoginInfo(loginInfo);
				}
			}else{
				groupInfo.setStatus(1);
				isShowView();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, MgcException error, String url) {
		// Failures undo the status change made before the request: a failed leave goes back to 2
		// and a failed join goes back to 1, and the screen is then redrawn.
		error.makeToast(getActivity());
		if(leaveGroupUrl.equals(url)){
			groupInfo.setStatus(2);
			isShowView();
		}else if(joinGroupUrl.equals(url)){
			groupInfo.setStatus(1);
			isShowView();
		}
	}

	protected void loadData() {
		// The cast requires this fragment to be hosted by GroupDetailActivity. If that activity
		// has no group, groupId stays 0 and 0 is sent.
		GroupDetailActivity groupDetailActivity = (GroupDetailActivity)getActivity();
		Map<String,String> params = new HashMap<String,String>();
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		PGroup pg = groupDetailActivity.getGroup();
		long groupId = 0;
		if(pg != null){
			groupId = pg.getId();
		}
		//need add the packageInfo
		String parmaStr = getPackageInfoToStr();
		if(parmaStr != null){
			params.put("packageInfo", parmaStr);
		}
		params.put(ConstantUtils.GROUP_ID_KEY,groupId+"");
		asyncHttpClient.refresh(groupInfoUrl, -1, -1, params, false);
	}
	
	private void initData(){
		PImage pImage = groupInfo.getLogo();
		String avatarUrl = mgcContext.getImageUrl(pImage.getFileName(), false);
		ImageUtils.displayImage(avatarUrl, groupAvatar);
		groupName.setText(groupInfo.getName());
		groupIntroduction.setText(groupInfo.getDescription().trim());
		if(groupInfo.getNotice()!=null){
			groupMemberNotice.setText(groupInfo.getNotice().trim());
		}
		groupMemberCount.setText(groupInfo.getMemberCount()+"");
		List<PUser> adminUsers = groupInfo.getAdminUsers();
		// Both arrows are hidden every time the data is rendered, whatever the user count.
		adminArrow.setVisibility(View.GONE);
		memberArrow.setVisibility(View.GONE);
		if(adminUsers!=null && getActivity()!=null){
			// Cleared first so that re-rendering does not add the avatars a second time.
			groupAdminAvatarLayout.removeAllViews();
			for(int i=0;i<adminUsers.size();i++){
				PUser pUser=adminUsers.get(i);
				View view = AndroidSysUtils.getLayoutInflater(getActivity(), R.layout.mgc_item_group_detail__member_pic, null);
				PImage userImage = pUser.getAvatar();
				String userImageUrl = mgcContext.getImageUrl(userImage.getFileName(), true);
				ImageView image = (ImageView)view.findViewById(R.id.pic);
				ImageUtils.displayImage(userImageUrl, image);
				groupAdminAvatarLayout.addView(view);
				// Stops after index 6, so at most seven avatars are shown; a list of ten admins
				// shows seven.
				if (i == 6) {
					break;
				}
			} 
		}
		
		isShowView();
	}
	
	
	/**
	 * Redraws the membership-dependent views from groupInfo's status. It is called after every
	 * status change, including the optimistic changes made before a request is sent. It returns
	 * early once the fragment is detached, because getString and inflation need an activity.
	 */
	private void isShowView() {
		if (getActivity() == null) {
			return;
		}
		// status 1: not a member of the group
		if (1 == groupInfo.getStatus()) {
			groupQuit.setVisibility(View.GONE);
			groupMemberAvatarLayout.setVisibility(View.VISIBLE);
			groupApplyOrIntoTv.setText(applyAddGroupStr);
			filterUser();//处理非用户手机型号不符合的
			groupAnnouncement.setText(getString(R.string.group_detail_no_joingroup_announcement));
			groupVersion.setText(getString(R.string.group_detail_no_joingroup_version));
		} else {
			groupQuit.setVisibility(View.VISIBLE);
			groupMemberAvatarLayout.setVisibility(View.VISIBLE);
			addNewUser.setVisibility(View.GONE);
			groupApplyOrIntoTv.setText(groupIntoStr);
			PAnnouncement pAnnouncement = groupInfo.getAnnouncement();
			if (pAnnouncement != null) {
				groupAnnouncement.setText(pAnnouncement.getTitle());
			}
			PResource pr = groupInfo.getResource();
			if(pr != null){
				groupVersion.setText(pr.getAppName() + "\t" + pr.getVersionName());
			}

		}
		// Member avatars are rebuilt the same way as admin avatars in initView, capped at seven
		// and cleared first to avoid duplicates.
		List<PUser> pUsers=groupInfo.getMemberUsers();
		if(pUsers!=null){
			groupMemberAvatarLayout.removeAllViews();
			for(int i=0;i<pUsers.size();i++){
				PUser pUser=pUsers.get(i);
				View view = AndroidSysUtils.getLayoutInflater(getActivity(), R.layout.mgc_item_group_detail__member_pic, null);
				PImage userImage = pUser.getAvatar();
				String userImageUrl = mgcContext.getImageUrl(userImage.getFileName(), true);
				ImageView image = (ImageView)view.findViewById(R.id.pic);
				ImageUtils.displayImage(userImageUrl, image);
				groupMemberAvatarLayout.addView(view);
				if (i == 6) {
					break;
				}
			} 
		}
	}
	
	private void filterUser(){
		// The requirement is a ';'-separated list of models compared with the device model,
		// ignoring case; for example "A1;B2" matches a device model "b2".
		String deviceRequire = groupInfo.getDeviceModelRequire().trim();
		deviceFilterEmpty = StringUtils.isEmpty(deviceRequire);
		if (!deviceFilterEmpty) {
			String[] ds = deviceRequire.split(";");
			String mModel = DeviceInfoCollector.getDeviceInfo(getActivity()).getModel();
			for(int i=0;i<ds.length;i++){
					if ( ds[i].toLowerCase().equals(mModel.toLowerCase())) {
						isHave = true;
						break;
				}
			}
			if(!isHave){
				// When no model matches, the button text only changes colour; the actual refusal
				// happens in onClick.
				groupApplyOrIntoTv.setTextColor(getResources().getColor(R.color.reqeust_send_color));
			}
		}
		
		boolean isEmpty = StringUtils.isEmpty(groupInfo.getNoticesToJoin());
		if(!isEmpty){
			isShowNotice = true;
		}else{
			isShowNotice = false;
		}
	}
	
	
	/**
	 * Builds the JSON packageInfo for the info request from the device model, SDK level, the app's
	 * signature and version code, and a ROM version taken from the incremental build string.
	 */
	private String getPackageInfoToStr(){
		String str = null;
		GroupDetailActivity groupDetailActivity = (GroupDetailActivity)getActivity();
		PGroup pgroup = groupDetailActivity.getGroup();
		if(pgroup!= null && !StringUtils.isBlank(pgroup.getPackageName())){
			PPackageInfo pPackageInfo = new PPackageInfo();
			pPackageInfo.setModel(Build.MODEL);
			pPackageInfo.setPackageName(pgroup.getPackageName());
			pPackageInfo.setSdkInt(Build.VERSION.SDK_INT);
			String signature = SignatureUtil.getSignatureSN(getActivity(), pgroup.getPackageName());
			pPackageInfo.setSignature(signature);
			int versionCode = GroupVersionFilterUtils.getVersionCode(getActivity(), pgroup.getPackageName());
			// A version code of 0 from GroupVersionFilterUtils is taken to mean the package is not
			// installed.
			if(versionCode == 0){
				pPackageInfo.setInstall(false);
			}else{
				pPackageInfo.setInstall(true);
			}
			pPackageInfo.setVersionCode(versionCode);
			int vibeVersion = GroupVersionFilterUtils.getVibeRomVersionByIncremental(Build.VERSION.INCREMENTAL);
			pPackageInfo.setVibeRomVersion(vibeVersion);
			str = DataHelper.toJson(pPackageInfo);
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		int key=v.getId();
		// Every branch below reads groupInfo, so clicks made before the info reply arrives are
		// ignored.
		if (groupInfo != null) {
			switch (key) {
				case R.id.group_admin_avatar_layout:
					Intent intentAdmin = new Intent(getActivity(), GroupMemberActivity.class);
					intentAdmin.putExtra(ConstantUtils.GROUP_ID_KEY, groupInfo.getId());
					// CALLITEMPARAMKEY_2 tells GroupMemberActivity which list to show: 1 for the
					// admin layout and 0 for the member layout.
					intentAdmin.putExtra(ConstantUtils.CALLITEMPARAMKEY_2, 1);
					getActivity().startActivity(intentAdmin);
					break;
				case R.id.group_member_avatar_layout:
					Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
					intent.putExtra(ConstantUtils.GROUP_ID_KEY, groupInfo.getId());
					intent.putExtra(ConstantUtils.CALLITEMPARAMKEY_2, 0);
					getActivity().startActivity(intent);
					break;
				case R.id.group_announcement_layout:
					// The announcement and version history screens open only when the status is
					// not 1; otherwise isShowView has put placeholder text in those rows.
					if (1 != groupInfo.getStatus()) {
						Intent groupAnnIntent = new Intent(getActivity(), GroupAnnouncementActivity.class);
						groupAnnIntent.putExtra(ConstantUtils.GROUP_ID_KEY, groupInfo.getId());
						getActivity().startActivity(groupAnnIntent);
					}
					break;
				case R.id.group_version_layout:
					if (1 != groupInfo.getStatus()) {
						Intent groupVersionIntent = new Intent(getActivity(), GroupHisVersionActivity.class);
						PGroup pGroup = new PGroup();
						pGroup.setId(groupInfo.getId());
						pGroup.setPackageName(groupInfo.getPackageName());
						pGroup.setName(groupInfo.getName());
						groupVersionIntent.putExtra("group", pGroup);
						getActivity().startActivity(groupVersionIntent);
					}
					break;
				case R.id.group_quit: {
					quitGroup();
					break;
				}
				case R.id.group_apply_or_into: {// status 1 is not joined
					if (1 == groupInfo.getStatus()) {
						// The join path depends on the flags that filterUser set: if there is no
						// model requirement or the model matched, the user may apply; otherwise a
						// toast shows the required models.
						if(deviceFilterEmpty){//不需要过滤
							applyAddGroup(isShowNotice);
						}else{//需要过滤手机型号
							if(isHave){//包含机型 申请
								applyAddGroup(isShowNotice);
							}else{//不包含 提示
									String requireStr = getString(R.string.add_group_limit,groupInfo.getDeviceModelRequire());
									Toast.makeText(getActivity(), requireStr, Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// A member goes to the group screen, using a PGroup that carries only the
						// id, name, package name and logo.
						PGroup pgroup = new PGroup();
						pgroup.setId(groupInfo.getId());
						pgroup.setName(groupInfo.getName());
						pgroup.setPackageName(groupInfo.getPackageName());
						pgroup.setLogo(groupInfo.getLogo());
						UIHelper.startGroupActivity(getActivity(), pgroup);
					}
					break;
				}
			}
		}
	}
	
	private void quitGroup() {
		// The UI switches to non-member before the request is sent; onFailure restores status 2 if
		// the leave fails.
		groupInfo.setStatus(1);
		isShowView();
		asyncHttpClient.get(leaveGroupUrl, getParams(), false);
	}
	
	
	private void applyAddGroup(boolean isShowNotice){
		// When join notices exist, the request is not sent here. The dialog receives mHandler, and
		// the join request goes out only when that handler gets message 1.
		if(isShowNotice){
			new GroupJoinNoticeDialog(getActivity(), mHandler, getString(R.string.add_group_know),
					groupInfo.getNoticesToJoin()).show();
		}else{
			asyncHttpClient.get(joinGroupUrl, getParams(), false);
		}
	}
	
	/**
	 * Message 1 sends the join request that applyAddGroup deferred; all other messages are
	 * ignored.
	 */
	private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			case 1:
				asyncHttpClient.get(joinGroupUrl, getParams(), false);
				break;
			default:
				break;
			}
		};
	};
	

	/**
	 * Builds the parameters shared by the join and leave requests. It requires groupInfo and
	 * loginManager to be set.
	 */
	private Map<String,String> getParams(){
		Map<String,String> params = new HashMap<String,String>();
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode",versionCode+"");
		params.put("mSessionId", mgcContext.getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY,groupInfo.getId()+"");
		int taskState = loginManager.getLoginInfo().getTaskStatus();
		// The task status is sent only while it is below 7; for example, 5 is sent and 7 is left
		// out.
		if (taskState < 7) {
			params.put("taskStatus",taskState+"");
		}
		return params;
	}
}
