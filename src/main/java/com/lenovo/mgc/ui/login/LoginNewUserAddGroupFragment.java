/*
 * Runs the onboarding step where a new user picks recommended groups to join, and in the
 * background saves that user's profile. onActivityCreated sets up a list adapter that shows PGroup
 * items, hides the finish button and header, and starts the profile update. onFirstLoad calls
 * onRefresh to fetch the group list, and onSuccess shows the controls once it arrives. Tapping an
 * item reaches joinOrLeaveGroup through onCallBackItem. Every response comes back through
 * onSuccess or onFailure, which pick a branch by comparing the request url with the url fields.
 * tempAvatar is shared between the main thread and the download worker.
 */
package com.lenovo.mgc.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.AppManager;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.MultiFileParams;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.login.items.LoginNewUserAddGroupViewHolder;
import com.lenovo.mgc.ui.login.model.NewUser;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginNewUserAddGroupFragment extends MgcPullToRefreshListFragment implements
		View.OnClickListener, DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener {

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private Button finish;
	private LinearLayout headerTitle;
	private WaitingDialog waitingDialog;

	/**
	 * The response callbacks compare their url against these fields with equals, so the value
	 * passed to the client must match the value compared there.
	 */
	private String joinGroupUrl = "/hunter/group/joinGroup";
	private String leaveGroupUrl = "/legc3/group/leaveGroup";

	/**
	 * Stays null when external storage is not mounted, and is set back to null if the download
	 * fails; the profile upload attaches an image only when it is non-null.
	 */
	private File tempAvatar = null;
	private LoginManager loginMapper;

	/** 默认连接超时 */
	private static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
	/** 默认读取数据超时 */
	private static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
	/** sd卡下载目录 */
	public static final String DOWLOAD_DIR = "download";
	private String groupListUrl = "/hunter/index/getRecommandGroups";
	private String saveUserUrl = "/hunter/profile/editUserProfile";
	/**
	 * Set from the package channel in onActivityCreated and sent with every group-list request.
	 */
	private String channel = "";

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_login_new_user_add_group, null, false);
		finish = (Button) findViewById(view, R.id.finish);
		headerTitle = (LinearLayout) findViewById(view, R.id.header_title);
		finish.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loginMapper = new LoginManager(getActivity().getApplicationContext());
		channel = PackageInfoUtils.getUmentChannelCode(getActivity());
		waitingDialog = new WaitingDialog(getActivity());
		pullToRefreshListView.getListView().setBackgroundResource(
				R.color.white);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		firstRef = false;
		// 设置不能上拉或下拉刷新
		setMode(PullToRefreshBase.Mode.DISABLED);

		// 构建适配器
		Map<String, ViewTypeMapping> mappings = new HashMap<String, ViewTypeMapping>();
		// View type 0 is keyed by PGroup's class name, so PGroup entries in the loaded data are
		// rendered with this layout and holder.
		ViewTypeMapping vMapping = new ViewTypeMapping(
				0,
				R.layout.mgc_item_login_new_user_add_group,
				LoginNewUserAddGroupViewHolder.class);

		mappings.put(PGroup.class.getName(), vMapping);

		final MgcMultiListAdapter mgcMultiListAdapter = new MgcMultiListAdapter(
				getActivity(), mappings, this);

		// 设置适配器
		setListAdapter(mgcMultiListAdapter);
		// Both stay hidden until the group list arrives in onSuccess, so the user cannot finish
		// before any groups are shown.
		finish.setVisibility(View.GONE);
		headerTitle.setVisibility(View.GONE);
		updateUserData();
	}

	private void updateUserData() {
		NewUser newUser = new NewUser();
		Serializable obj = getActivity().getIntent().getSerializableExtra("newuser");
		if (obj != null) {
			if (obj instanceof NewUser) {
				newUser = (NewUser) obj;
			}
		}
		// Only loginStatus 1 triggers the profile update; a missing or wrongly typed "newuser"
		// extra leaves the default NewUser in place.
		if (newUser.getLoginStatus() == 1) {// 更新用户信息
			// 更新用户头像
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdCardRoot = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File rootDir = new File(sdCardRoot + File.separator
						+ DOWLOAD_DIR);
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
				tempAvatar = new File(rootDir, "tempAvatar.png");
			}
			final NewUser newUserTemp = newUser;
			final String avatarUrl = newUser.getAvatarUrl();
			try {
				// Created without a Looper argument on the calling thread, so handleMessage runs
				// back on the main thread after the worker ends. It posts the profile and then
				// writes the nickname and avatar filename into local login info without waiting
				// for the post's result.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						PUserHomeProfile homeProfile = new PUserHomeProfile();
						homeProfile.setNickname(newUserTemp.getNickName());
						homeProfile.setUserId(MgcContextProxy.getLegcContext(
								getActivity()).getLoginUserId());
						homeProfile.setSex(newUserTemp.getSex());
						String body = DataHelper.toJson(homeProfile);
						Map<String, String> mapString = new HashMap<String, String>();
						mapString.put("json", body);
						mapString.put("mSessionId", MgcContextProxy
								.getLegcContext(getActivity()).getSessionId());
						MultiFileParams mulitiParams = new MultiFileParams();
						if (tempAvatar != null) {
							mulitiParams.put("image", tempAvatar);
						}
						asyncHttpClient.post(saveUserUrl, mapString,
								mulitiParams, false);
						TLoginInfo loginInfo = loginMapper.getLoginInfo();
						loginInfo.setNickname(newUserTemp.getNickName());
						if (tempAvatar != null)
							loginInfo.setAvatarFilename(tempAvatar.getName());
						loginMapper.updateLoginInfo(loginInfo);
					}
				};
				// The worker downloads the avatar only when a target file exists. A failed
				// download clears tempAvatar so the upload goes without an image, and a message is
				// sent in every case so the profile is saved anyway.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (tempAvatar != null) {
							boolean b = getImage(avatarUrl);
							if (!b) {
								tempAvatar = null;
							}
						}
						handler.sendMessage(handler.obtainMessage(0));
					}
				}).start();
				
			} catch (Exception e) {
			}
		}

	}

	// 从服务器获取图片
	public boolean getImage(String urlPath) {
		// An empty URL returns false at once, which makes the caller drop tempAvatar.
		if (StringUtils.isEmpty(urlPath)) {
			return false;
		}
		boolean flag = false;
		InputStream inputStream = null;
		FileOutputStream outStream = null;
		try {
			// 获取图片的url地址
			URL url = new URL(urlPath);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
			httpURLConnection.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
			httpURLConnection.setRequestMethod("GET");
			int responseCode = httpURLConnection.getResponseCode();
			// Only a 200 response writes to tempAvatar; any other code leaves flag false without
			// opening the file.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				outStream = new FileOutputStream(tempAvatar);
				inputStream = httpURLConnection.getInputStream();
				// Copies the body in 1 KB chunks until read returns -1.
				byte buffer[] = new byte[1024];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		} finally {
			 // Each stream is closed on its own and close errors are ignored, so a failed input
			 // close still lets the output stream close.
			 if (inputStream != null) {
				 try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.finish:
			// 点击进入主界面
			waitingDialog.showAsFullScreen(getActivity());
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			AppManager.getAppManager().finishAllActivity();
			UIHelper.startMainActivity(getActivity());
			waitingDialog.dismiss();
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	// 发送加入或退出分组信息
	private void joinOrLeaveGroup(long groupId, int status) {
		Map<String, String> params = new HashMap<String, String>();
		// Every join or leave request carries the app version code and the session id along with
		// the group id.
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode", versionCode + "");
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity())
				.getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, groupId + "");
		// Status 2 sends a join request; any other value sends a leave request.
		if (status == 2) {
			// taskStatus is sent only while below 7: a stored 3 is sent as "3", while 7 or more is
			// left out.
			if (loginMapper.getLoginInfo().getTaskStatus() < 7) {
				params.put("taskStatus", loginMapper.getLoginInfo().getTaskStatus()+"");
			}
			asyncHttpClient.get(joinGroupUrl, params, false);
		} else {
			asyncHttpClient.get(leaveGroupUrl, params, false);
		}
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Only the group-list response fills the list and reveals the finish button and header.
		if (groupListUrl.equals(url)) {
			isfirstShowToast = false;
			List<IData> iDatas = responseData.getData();
			finish.setVisibility(View.VISIBLE);
			headerTitle.setVisibility(View.VISIBLE);
			updateItems(statusCode, iDatas, requestMode);
		} else if (saveUserUrl.equals(url)) {
			// nothing to do after the profile is saved
		} else if (joinGroupUrl.equals(url)) {
			TLoginInfo loginInfo = loginMapper.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();
			// Sets bit 0 of taskStatus once: a stored 6 becomes 7 and is saved, while 5 already
			// has the bit and triggers no write.
			if ((taskStatus & 1) == 0) {
				taskStatus |= 1;
				loginInfo.setTaskStatus(taskStatus);
				loginMapper.updateLoginInfo(loginInfo);
			}
		}

	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Only group-list failures reach the base class's error display; failed join, leave and
		// profile requests pass without notice.
		if (groupListUrl.equals(url)) {
			onFailure(exception.getErrorResId());
		}
	}

	@Override
	protected void onRefresh() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", channel);
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity())
				.getSessionId());
		asyncHttpClient.get(groupListUrl, params, false);
	}

	@Override
	protected void onLoadMore() {
	}

	@Override
	protected void onFirstLoad() {
		// The first load reuses the refresh request, since paging is disabled and onLoadMore does
		// nothing.
		onRefresh();
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		// Reads the PGroup stored under "group" and forwards its id and current status, which
		// decide between joining and leaving.
		PGroup group = (PGroup) params.get("group");
		long groupId = group.getId();
		int status = group.getStatus();
		joinOrLeaveGroup(groupId, status);
	}

}
