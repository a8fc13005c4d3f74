/*
 * Shows one activity's detail screen: a header whose WebView loads the activity page, a
 * scratch-card button for lottery draws, and a download control for a linked app.
 * onActivityCreated reads refId, notifyKey and commentId from the launching intent and builds the
 * header. onFirstLoad, like onRefresh, requests the detail protocol. onSuccess then dispatches on
 * the request URL to fill the header, update the login task bits, or handle a draw result.
 * Download progress arrives by broadcast from DownloadService. Transfers whose resource ID matches
 * the header's DownloadInfo are applied on a background task, and then the view holder redraws its
 * progress.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.legc.protocolv4.user.PUserSimpleProfile;
import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.os.MgcAsyncTask;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.service.download.DownloadServiceConn;
import com.lenovo.mgc.service.download.model.TransferBean;
import com.lenovo.mgc.ui.awardactivity.items.AwardActivityDetailHeaderViewHolder;
import com.lenovo.mgc.ui.detail.model.ResourceHeaderInfo;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.ui.scratchcard.NoCratchcardDialog;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.ui.versionpublish.model.DownloadInfo;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GroupVersionFilterUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常规活动详情Fragment
 */
public class AwardDetailFragment extends MgcPullToRefreshListFragment
							     implements DefaultMgcAsyncHttpClient.ResponseListener, CallbackItemListener,View.OnClickListener{

	public static final String ANNOUNCEMENT_3G_URL = "announcement_3g_url";//公告3g url 地址
	private AwardActivityDetailHeaderViewHolder viewHolder;
	
	protected DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * The same path is sent by onRefresh and onLoadMore and matched in onSuccess and onFailure, so
	 * these must stay in sync.
	 */
	protected String protocol="/hunter/activity/getActivityDetailWithTopicCount";
	protected long refId;
	protected long commentId;//评论ID
	protected String notifyKey;
	protected PActivity pActivity;
	private DownloadBroadcastReceiver myBroadcastReceiver;
	private ResourceHeaderInfo resourceHeaderInfo;
	private WebView contentWV;//webview加载url
	private View headView;
	private LinearLayout loadingTop;
	private ImageView scratchCardIv; 
	private NoCratchcardDialog cratchcardDialog;
	/**
	 * Reused across requests and never cleared, so a load-more still carries the notifyKey and
	 * commentId put there by the last refresh.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	private LoginManager loginManager;
	private String joinGroupUrl="/hunter/group/joinGroup";
	private String downloadRecordUrl="/hunter/downloadRecord";
	/**
	 * Set by joinGroup just before its request and read by the join success toast, so the toast
	 * names the last app a join was started for.
	 */
	private String groupName="";
	/**
	 * Stops a second draw request while one is pending. It is set on tap and cleared by a draw
	 * response, by any failure, and in onResume.
	 */
	private boolean isLottery = false;
	/**
	 * Taken from the last detail response, with 0 when the server sends null, and sent with each
	 * draw request.
	 */
	private long groupId;
	/**
	 * Bound in onStart and unbound in onDestroy.
	 */
	private ServiceConnection conn=new DownloadServiceConn();
	
	
	/**
	 * Recomputes the install state from one transfer off the main thread, then redraws progress on
	 * the UI thread. onPostExecute runs even when doInBackground skipped its work, so the redraw
	 * always happens.
	 */
	private final class AsynDownloadTask extends MgcAsyncTask<TransferBean, Integer, Void>{
		@Override
		protected Void doInBackground(TransferBean... params) {
			if(resourceHeaderInfo!=null && params!=null 
					&& params[0]!=null ){
				TransferBean current = params[0];
				DownloadInfo downloadInfo=resourceHeaderInfo.getDownloadInfo();
				// The same DownloadInfo object is passed to setInstallStatus and then stored in
				// both the view holder and the header info, so both see whatever state it leaves.
				DownloadUtils.setInstallStatus(getActivity(), downloadInfo, current);
				viewHolder.downloadInfo=downloadInfo;
				resourceHeaderInfo.setDownloadInfo(downloadInfo);
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			viewHolder.changeProgress();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The service is started as well as bound, so under Android rules it stays running after
		// unbindService in onDestroy.
		Intent intent = new Intent(getActivity(),DownloadService.class);
		getActivity().startService(intent);
		//绑定服务
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_award_activity_detail_content, null);
		scratchCardIv = (ImageView) findViewById(view, R.id.scratch_card_iv);
		scratchCardIv.setOnClickListener(this);
		loadingTop = (LinearLayout)findViewById(view, R.id.loading_top);
		// The fragment hides its own action bar area.
		findViewById(view, R.id.actionBarLayout).setVisibility(View.GONE);
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initHeader() {
		headView = getViewByLayoutInflater(R.layout.mgc_item_award_activity_announcement_header, null);
		viewHolder = new AwardActivityDetailHeaderViewHolder();
		viewHolder.create(getActivity(), this, headView);//headerView
		contentWV = (WebView)findViewById(headView, R.id.contentWV);
		contentWV.getSettings().setLoadsImagesAutomatically(true);
		contentWV.getSettings().setJavaScriptEnabled(true);
		contentWV.getSettings().setUseWideViewPort(true);//将图片调整到适合wv的大小
		contentWV.getSettings().setAppCacheEnabled(true);//启用应用缓存
		contentWV.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
		contentWV.setWebViewClient(new MyWebViewClient());	//设置WebViewClient类	
		String baseUrl = MgcContextProxy.getLegcContext(getActivity()).getBaseUrl();
		String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();	
		// For example, refId 42 gives baseUrl +
		// "/hunter/activity/getActivityPage?notitle=1&refId=42&mSessionId=" followed by the
		// current session id.
		String recruit3Gurl=baseUrl+"/hunter/activity/getActivityPage"+"?notitle=1"+"&refId="+refId+"&mSessionId="+mSessionId;
		contentWV.loadUrl(recruit3Gurl);
		getListView().addHeaderView(headView);
	}
	
	
	/**
	 * The order matters: the login manager and HTTP client exist before any click or response, and
	 * the intent values are read before initHeader builds the page URL.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cratchcardDialog = new NoCratchcardDialog(getActivity());
		loginManager = new LoginManager(getActivity().getApplicationContext());
		registerDefaultClientDownloadReceiver();
		asyncHttpClient=new DefaultMgcAsyncHttpClient(getActivity(), this);
		firstResume=true;
		firstRef=false;
		// A missing extra gives refId 0 and commentId -1, and these values are still sent with the
		// requests.
		refId=getActivity().getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0L);
		notifyKey=getActivity().getIntent().getStringExtra(ConstantUtils.NOTIFY_KEY);
		commentId = getActivity().getIntent().getLongExtra(ConstantUtils.COMMENT_ID, -1L);
		initHeader();
		// Pull gestures are off, so data arrives only through the first load.
		setMode(PullToRefreshBase.Mode.DISABLED);
		setListAdapter(new MgcMultiListAdapter(getActivity(), null, this));
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		// Clears the draw guard so that returning from ScratchCardActivity or elsewhere allows
		// another tap.
		isLottery = false;
	}

	private void registerDefaultClientDownloadReceiver(){
		myBroadcastReceiver = new DownloadBroadcastReceiver();
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	
	public void onDestroy() {
		if(myBroadcastReceiver!=null){
			// Nulled after unregistering so a second onDestroy call does not unregister twice.
			getActivity().unregisterReceiver(myBroadcastReceiver);
			myBroadcastReceiver=null;
		}
		// unbindService throws IllegalArgumentException when the connection is not bound, and any
		// such exception is ignored here.
		try {
			getActivity().unbindService(conn);
		 } catch (Exception e) {
			 
		 }
		super.onDestroy();
	}

	/**
	 * Acts only when a header DownloadInfo exists and its numeric resource ID, turned into a
	 * string, equals the transfer's string ID. For example, 1001 becomes "1001" and matches a bean
	 * carrying "1001".
	 */
	public void onReceive(TransferBean current) {
		if(resourceHeaderInfo!=null ){
			DownloadInfo downloadInfo=resourceHeaderInfo.getDownloadInfo();
			if(downloadInfo!=null){
				String resourceId=downloadInfo.getResourceId()+"";
				if(resourceId.equals(current.getResourceId())){//判断resourceId相等
					AsynDownloadTask asynDownloadTask=new AsynDownloadTask();
					asynDownloadTask.execute(current);
				}
			}
		}
	}
	
	private class DownloadBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				Serializable temp= intent.getSerializableExtra("transfer_bean");
				// Broadcasts whose "transfer_bean" extra is missing or of another type are
				// ignored.
				if(temp instanceof TransferBean){
					TransferBean current=(TransferBean) temp;
					AwardDetailFragment.this.onReceive(current);
				}
			}
		}
	}
	
	@Override
	public void onSuccess(int statusCode, PDataResponse response, String url,
			DefaultMgcAsyncHttpClient.RequestMode mode) {
		if(protocol.equals(url) && isAdded()){
			// Null data is treated as an empty list, so the code below never sees null.
			List<IData> datas =response.getData() != null ? response.getData() : new ArrayList<IData>();
			int size = datas.size();
			if(size != 0){
				// A fresh header info is built only when data is non-empty. Otherwise the previous
				// value, which may still be null, goes to updateView.
				resourceHeaderInfo=new ResourceHeaderInfo();
				IData idata0=datas.get(0);
				if(idata0 instanceof PActivity){
					PActivity pActivity=(PActivity)idata0;
					boolean isCanDrawLottery = pActivity.isCanDrawLottery();
					Long groupId = pActivity.getGroupId();
					this.groupId = groupId == null ? 0L : groupId;
					// The button is shown only while the server says a draw is allowed, and is
					// hidden again on every later detail response that says no.
					if (isCanDrawLottery && scratchCardIv != null) {
						scratchCardIv.setVisibility(View.VISIBLE);
					} else if (scratchCardIv != null) {
						scratchCardIv.setVisibility(View.GONE);
					}
					this.pActivity=pActivity;
					PUser pUser=pActivity.getOwner();
					pActivity.getTopicCount();
					if(pUser!=null ){
						resourceHeaderInfo.setNickName(pUser.getNickname());
					}
					resourceHeaderInfo.setTitle(pActivity.getTitle());
					resourceHeaderInfo.setCreateTime(pActivity.getCreateTime());
					resourceHeaderInfo.setActivityLevel(pActivity.getActiveLevel());
					resourceHeaderInfo.setClose(pActivity.isClose());
				}
				
				// An optional second item, a PResource, supplies the download entry, and it is
				// removed from the list once read.
				if(size >= 2) {
					IData idata=datas.get(1);
					if(idata instanceof PResource){
						PResource  resource = (PResource)idata;
						DownloadInfo downloadInfo = GroupVersionFilterUtils.getDownloadInfo(getActivity(), resource);
						//本应用自身且安装状态为2时不设置下载信息
						if(downloadInfo != null && (downloadInfo.getInitInstallStatus() != 2
								|| !downloadInfo.getPackageName().equals(AppConfig.CURR_PACKAGENAME))) {
							resourceHeaderInfo.setDownloadInfo(downloadInfo);
						}
						datas.remove(idata);
					}
				}
			}
			viewHolder.updateView(resourceHeaderInfo);
			// The list is emptied on purpose: all content lives in the header, and updateItems
			// just receives zero rows.
			datas.clear();
			updateItems(statusCode, datas, DefaultMgcAsyncHttpClient.RequestMode.OTHER);
		}else if(url.equals(joinGroupUrl)){
			String info = getString(R.string.add_group_success, groupName);
			Toast toast=Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			int taskStatus = loginInfo.getTaskStatus();
			// Bit 1 of taskStatus marks the join-group task. It is set and saved only once, so
			// repeated joins change nothing.
			if((taskStatus & 1) == 0 ){
				taskStatus |= 1;
				loginInfo.setTaskStatus(taskStatus);
				loginManager.updateLoginInfo(loginInfo);
			}
		}else if(downloadRecordUrl.equals(url)){
			if(response.getData()!=null && response.getData().size()>0){
				List<IData> idatas=response.getData();
				IData idata=idatas.get(0);
				if(idata!=null && idata instanceof PUserSimpleProfile){
					int realTaskStatus_down = loginManager.getLoginInfo().getTaskStatus();
					int taskStatus_down = ((PUserSimpleProfile)idata).getTaskStatus();
					TLoginInfo loginInfo = loginManager.getLoginInfo();
					// Bit 2 marks the download task. Only while the local status is below 7 and
					// bit 2 is unset does the server's status replace the local one. If its low
					// three bits then equal 7 (all three tasks done), the finish dialog is shown
					// and the task status is requested.
					if(realTaskStatus_down < 7 
							&& ((realTaskStatus_down & 2) == 0)){
						loginInfo.setTaskStatus(taskStatus_down);
						loginManager.updateLoginInfo(loginInfo);
						int completeTask = taskStatus_down & 7;
						if(completeTask == 7){
							//初始化新手完成提示框
							NewUserTaskFinishedDialog dialog = new NewUserTaskFinishedDialog(getActivity());
							dialog.show();
							Map<String, String> params = new HashMap<String, String>();
							asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
						}
					}
				}
			}
		}else if("/hunter/activity/drawLotteryV1".equals(url)){
			if(isAdded()){
				List<IData> iDatas = response.getData();
				if(iDatas != null && iDatas.size() > 0){
					IData idata = iDatas.get(0);
					if(idata instanceof PDrawLottery){
						processDrawLottery((PDrawLottery)idata);
					}
				}
			}
		}
	}
	 
	/**
	 * Result 1 shows the no-card dialog. Result 2 hides the button and toasts that a draw already
	 * happened. Results 3 and 4 hide the button and open ScratchCardActivity with the result,
	 * refId and share data. Other codes only clear the draw guard. pActivity is set by the same
	 * detail response that makes the button visible.
	 */
	public void processDrawLottery(PDrawLottery pdl){
		isLottery = false;
		int result = pdl.getResult();
		switch (result) {
			case 1:
				cratchcardDialog.show();
				break;
			case 2:
				if(scratchCardIv != null){					
					scratchCardIv.setVisibility(View.GONE);
				}
				UIHelper.toastMessage(getActivity(), R.string.already_lottery,Toast.LENGTH_SHORT);
				break;
			case 3:
			case 4:
				MobclickAgent.onEvent(getActivity(), "activity_detail_lottery_success");
				if(scratchCardIv != null){			
					scratchCardIv.setVisibility(View.GONE);
				}
				Intent intent = new Intent(getActivity(),ScratchCardActivity.class);
				intent.putExtra("result", result);
				intent.putExtra(ConstantUtils.REF_ID_KEY, refId);
				intent.putExtra("flag",true);
				intent.putExtra(ShareActivity.SHARE_3G_URL, pActivity.getExternalPageUrl());
				intent.putExtra(ShareActivity.GROUP_NAME, pActivity.getGroupName());
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onFailure(int statusCode, MgcException error, String url) {
		// Every failure while attached clears the draw guard, not just failed draws, so the button
		// can be tapped again.
		if(isAdded()){
			isLottery = false;
			if(protocol.equals(url)){
				int failMsgResId=error.getErrorResId();
				// A detail failure goes to the base class with the error's message resource, while
				// the two other listed URLs get their own toasts.
				onFailure(failMsgResId);
			}else if("/hunter/followTopic/changeFollow".equals(url)){
				UIHelper.toastMessage(getActivity(), R.string.support_or_cancel_support_error);
			}else if("/legc3/comment/thanksForReply".equals(url)){
				UIHelper.toastMessage(getActivity(), R.string.reply_comment_error);
			}
		}
	}


	@Override
	protected void onRefresh() {
		// minId and maxId come from the base list fragment.
		map.put("refId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		map.put(ConstantUtils.COMMENT_ID, commentId + "");
		asyncHttpClient.refresh(protocol, minId, maxId, map,false);
	}

	@Override
	protected void onLoadMore() {
		// Only refId is refreshed here; the other map entries keep their values from the last
		// refresh.
		map.put("refId", refId + "");
		asyncHttpClient.loadMore(protocol, maxId, minId, map);
	}
	
	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	
	
	private final class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link tapped in the page is handed to an outside app through ACTION_VIEW, and
			// returning true keeps the WebView from navigating itself.
			Uri content_url = Uri.parse(url); 
			Intent intent =new Intent(Intent.ACTION_VIEW);  
			intent.setData(content_url);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			try{
				startActivity(intent);
			}catch(Exception e){
				LogHelper.d("Facade: start download fail!",e);
				Toast.makeText(getActivity(), R.string.not_iedownload, Toast.LENGTH_SHORT).show();
			}
	          return true;   //代表向系统通知我们处理     	
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading bar in the fragment layout is hidden once the header page finishes
			// loading.
			loadingTop.setVisibility(View.GONE);
		}
		
		@Override				
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);	
		}			
		@Override				
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);	
		}

	}


	@Override
	public void onCallBackItem(int callId, View view, Map<String, Object> map) {
		// The item sends its DownloadInfo and its install status. The status is parsed from
		// toString, so a non-numeric value throws NumberFormatException, and codes not listed are
		// ignored.
		DownloadInfo downloadInfo=(DownloadInfo) map.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int installstatus=Integer.parseInt(map.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (installstatus) {
			case 5:	//待安装
				install(downloadInfo);
				break;
			case 7://暂停下载
				DownloadUtils.stopOrCancelDownloadService(getActivity(), downloadInfo, true);
				break;
			case 9://开始下载
				MobclickAgent.onEvent(getActivity(), "award_download_app");
				DownloadUtils.startDownloadService(getActivity(), downloadInfo);
				// Starting a download also joins the app's group and records the download, and the
				// responses to these set task bits 1 and 2.
				joinGroup(downloadInfo);
				downloadRecord(downloadInfo.getResourceId()+"");
				break;
			case 12://继续下载
				DownloadUtils.startContinueDownloadService(getActivity(), downloadInfo);
				break;
			case 10://启动
				DownloadUtils.openApp(getActivity(), downloadInfo.getPackageName());
				break;
		}
	}
	
	private void joinGroup(DownloadInfo downloadInfo) {
		// Already-joined groups send no request, so no join toast appears.
		if(!downloadInfo.isJoined()){
			groupName = downloadInfo.getAppName();
			asyncHttpClient.get(joinGroupUrl, getParams(downloadInfo.getGroupId()+""), false);
		}
	}
	
	private void downloadRecord(String resourceId) {
		Map<String, String> params =new HashMap<String, String>();
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put("resIds", resourceId);
		params.put("model", DownloadUtils.getCurrmode());
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		// The status is sent only while below 7, meaning not all three task bits are set.
		if(taskStatus < 7){
			params.put("taskStatus", taskStatus+"");
		}
		asyncHttpClient.post(downloadRecordUrl, params, false);
	}
	
	private Map<String, String> getParams(String groupId) {
		Map<String, String> params = new HashMap<String, String>();
		// Builds the join parameters: app version code, session id, group id, and the task status
		// while it is below 7.
		int versionCode = getMgcApplication().getPackageInfo().versionCode;
		params.put("legcVersionCode", versionCode+"");
		params.put("mSessionId", MgcContextProxy.getLegcContext(getActivity()).getSessionId());
		params.put(ConstantUtils.GROUP_ID_KEY, groupId);
		int taskStatus = loginManager.getLoginInfo().getTaskStatus();
		if(taskStatus < 7){
			params.put("taskStatus", taskStatus+"");
		}
		return params;
	}

	/**
	 * 安装应用
	 * @param mcDownloadInfo
	 */
	private void install(DownloadInfo mcDownloadInfo){
		// Installs only when the local file exists and its package info can be read. Otherwise it
		// toasts, asks the service with request_type 5 for this download, and feeds a made-up
		// failed transfer through onReceive.
		File file= new File(mcDownloadInfo.getLocalFile());
		boolean isinstall = true;
		if(!file.exists()){
			isinstall = false;
		}
		PackageManager pm = getActivity().getPackageManager();
		if (pm == null){
			isinstall = false;
		}
        PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFile(), PackageManager.GET_ACTIVITIES);  
        if (pi == null){  
        	isinstall = false;
        }
		if(isinstall){
			DownloadUtils.installApp(getActivity(), file);
		}else{
			Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
			Intent intent =new Intent(getActivity(),DownloadService.class);
			intent.putExtra("download_id", mcDownloadInfo.getDownloadId());
			intent.putExtra("request_type", 5);
			intent.putExtra("request_resourceid", mcDownloadInfo.getResourceId()+"");
			getActivity().startService(intent);
			TransferBean current =new TransferBean();
			current.setResourceId(mcDownloadInfo.getResourceId()+"");
			current.setDownloadId(mcDownloadInfo.getDownloadId());
			current.setDownloadStatus(8);//下载失败状态
			// Going through onReceive applies the same resource-ID match and background update as
			// a real broadcast.
			onReceive(current);	
		}
	}

	public PActivity getpActivity() {
		return pActivity;
	}

	@Override
	public void onClick(View v) {
		// Only the scratch-card button is handled.
		switch(v.getId()){
		case R.id.scratch_card_iv:
			if(!isLottery){
				// Set before the request goes out, so fast repeated taps send a single draw
				// request.
				isLottery = true;
				MobclickAgent.onEvent(getActivity(),"activity_detail_lottery");
				Map<String, String> params = new HashMap<String, String>();
				params.put("activityId", refId + "");
				params.put("groupId", groupId + "");
				params.put("mSessionId",MgcApplication.getInstance().getSessionId());
				asyncHttpClient.get("/hunter/activity/drawLotteryV1", params, false);
			}
			break;
		}
	}
}
