/*
 * Shows a community detail list whose content is chosen by the protocol path and parameters taken
 * from the hosting activity's intent, with refresh and paging handed to DetailController. Four
 * injected controllers share this fragment's event manager, so their results come back as events
 * to the @Subscribe handlers here, which edit list items in place and then call
 * notifyDataSetChanged. For the resource-detail protocol it starts DownloadService and listens for
 * its client broadcasts, while download, install and open requests are dispatched by status code.
 * Install outcomes return through onActivityResult, keyed by resource id, and ROM downloads pass a
 * certification step before the URL opens in a browser.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.chat.PMessage;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.detail.DetailController;
import com.lenovo.mgc.controller.detail.ThanksController;
import com.lenovo.mgc.controller.personalcenter.CertificationRequestController;
import com.lenovo.mgc.controller.topicadmin.TopicAdminController;
import com.lenovo.mgc.downloadservice.client.DefaultClientDownloadReceiver;
import com.lenovo.mgc.downloadservice.client.DownloadChangeListener;
import com.lenovo.mgc.downloadservice.client.ResponseDownloadBroadcastData;
import com.lenovo.mgc.service.download.DownloadService;
import com.lenovo.mgc.events.detail.ThanksRequestEvent;
import com.lenovo.mgc.events.detail.TopicInexistenceEvent;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.events.personalcenter.CertificationSuccessRequestEvent;
import com.lenovo.mgc.events.rom.RomDownloadEvent;
import com.lenovo.mgc.events.topicadmin.HandleTopicEvent;
import com.lenovo.mgc.events.topicadmin.HandleTopicResultEvent;
import com.lenovo.mgc.events.topicadmin.StartTopicTagActivityEvent;
import com.lenovo.mgc.framework.ui.content.McPullToRefreshListContent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.detail.items.CommentRawData;
import com.lenovo.mgc.ui.detail.items.ResourceDetailRawData;
import com.lenovo.mgc.ui.detail.items.ResourceDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicDetailRawData;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.topicadmin.TopicTagActivity;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 社区详情界面版面
 */
public class DetailList extends McPullToRefreshListContent implements DownloadChangeListener  {
	
	/**
	 * Request code for TopicTagActivity; onActivityResult checks this value first, and every other
	 * request code is read as a resource id from install().
	 */
	private final int TOPIC_TAG_ACTIVITY_REQUEST =501;

	@Inject
	private DetailController detailController;

	@Inject
	private ThanksController thanksController;

	@Inject
	private CertificationRequestController certificationRequestController;

	@Inject
	private TopicAdminController topicAdminController;

	/**
	 * Intent parameters read in onActivityCreated and forwarded unchanged on every refresh and
	 * load-more.
	 */
	private Map<String, String> paramsMap;

	/**
	 * Protocol path from the intent; it selects what DetailController loads and decides whether
	 * the download service and receiver are wired up.
	 */
	private String protocol;
	
	/**
	 * Kept from the ROM download event until the certification reply arrives, because the reply
	 * event does not carry the URL; if it is still null, nothing is downloaded.
	 */
	private String romDownloadUrl;
	
	/**
	 * Dialog title string, loaded once in onCreate and used by the profile-completion dialog.
	 */
	private String userdetailinfo;
    
	/**
	 * Created and registered at most once, in onResume, and unregistered and cleared in onDestroy;
	 * the null check stops repeated resumes from registering it twice.
	 */
	private DefaultClientDownloadReceiver defaultClientDownloadReceiver ;

	/**
	 * 界面加载
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userdetailinfo = getString(R.string.userdetailinfo);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// protocol is set in onActivityCreated, which runs before onStart, so the comparison sees
		// the intent's value; the service is started on every start.
		if("/legc3/notification/getResourceDetail".equals(protocol)){
			Intent intent = new Intent(getActivity(),DownloadService.class);
			getActivity().startService(intent);	
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if("/legc3/notification/getResourceDetail".equals(protocol)){
		    // Only resource-detail screens receive the client download broadcasts, which arrive in
		    // onReceive through DownloadChangeListener.
		    if(defaultClientDownloadReceiver==null){
		    	defaultClientDownloadReceiver = new DefaultClientDownloadReceiver(this);
		    	IntentFilter myintentFilter = new IntentFilter();   
		    	myintentFilter.addAction("com.lenovo.mgc.download.intent.action.clientBroadcast");
		    	this.getActivity().registerReceiver(defaultClientDownloadReceiver, myintentFilter);	
		    }
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		try{
			// Unregistering stops the controllers' later events from reaching this fragment after
			// it is gone; any exception from either teardown step is ignored.
			if (currEventManager != null) {
				currEventManager.unregister(this);
			}
			
			if(defaultClientDownloadReceiver!=null){
				getActivity().unregisterReceiver(defaultClientDownloadReceiver);
				defaultClientDownloadReceiver = null;
			}
		}catch(Exception  e){
			
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The event manager is made once and given to all four controllers before super runs, so
		// events they post reach the @Subscribe methods of this fragment.
		if (currEventManager == null) {
			initCurrEventManager();
			currEventManager.register(this);
			detailController.setCurrEventManager(currEventManager);
			thanksController.setCurrEventManager(currEventManager);
			certificationRequestController.setCurrEventManager(currEventManager);
			topicAdminController.setCurrEventManager(currEventManager);
		}
		super.onActivityCreated(savedInstanceState);
	
		getActivity().registerForContextMenu(getListView());
		// Protocol and parameters come from the activity's intent and are passed to the base list
		// through setProtocol.
		protocol = ActivityHelper.getProtocolFromIntent(getActivity());
		paramsMap = ActivityHelper.getParamsMapFromIntent(getActivity());
		setProtocol(protocol);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode==TOPIC_TAG_ACTIVITY_REQUEST){
			// -1 is Activity.RESULT_OK; any other result for this request code is ignored.
			if(resultCode==-1){  
				long topicId = intent.getLongExtra("topicId", 0);
				String groupTagJson = intent.getStringExtra("groupTagJson");
				List<IData> tagsIdata = new ArrayList<IData>();
				// If the JSON fails to parse, tagsIdata stays an empty list, so the topic ends up
				// with no tags.
				try {
					tagsIdata = DataHelper.fromDataList(groupTagJson);
				} catch (DataDeserializeException e) {

				}
				List<PGroupTag> tags = new ArrayList<PGroupTag>();
				for(IData idata :tagsIdata ){
					if(idata instanceof PGroupTag){
						tags.add((PGroupTag)idata);
					}
				}

				@SuppressWarnings("unchecked")
				List<LeListItem> items = (List<LeListItem>) getItems();
				// Only the first TopicDetailRawData whose id matches gets the new tags; if none
				// matches, the list is only redrawn.
				for(LeListItem leListItem : items){
					RawData rawData = leListItem.getRawData();
					if(!(rawData instanceof TopicDetailRawData)){
						continue;
					}
					PTopic topic = ((TopicDetailRawData)rawData).getTopic();
					if(topic.getId() == topicId){
						topic.setTags(tags);
						break;					
					}			
				}	
				getAdapter().notifyDataSetChanged();
				return;
			}
		}else if(resultCode == 1){
			//未安装的进行强制安装
			long resourceId = requestCode;
			Toast.makeText(getActivity(), R.string.install_failure, Toast.LENGTH_SHORT).show();
			Intent myintent = new Intent(getActivity(),DownloadService.class);
			myintent.putExtra("com.lenovo.mgc.intent.recordData_rid", resourceId);
			myintent.putExtra("com.lenovo.mgc.intent.requeststatus", 5);
			// The service receives status 5 for this resource, as install() sends when its file
			// checks fail.
			this.getActivity().startService(myintent);
			
			ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
			downloadBroadcastData.resourceId = resourceId;
			downloadBroadcastData.status =8;
			// A local broadcast with status 8 is fed straight into onReceive so the row's install
			// state is reset without waiting for the service.
			this.onReceive(downloadBroadcastData);//恢复状态
		}else if(resultCode==303){
			//评论成功
			 PComment pcomment =(PComment) intent.getSerializableExtra("comment");
			 // A posted comment is appended as a new item at the end of the list; a missing extra
			 // leaves the list unchanged.
			 if(pcomment!=null){
				 CommentRawData rawData = new CommentRawData();
				 rawData.setComment(pcomment);
				 LeListItem item = new LeListItem(0,18,rawData);
				 @SuppressWarnings("unchecked")
				 List<LeListItem> items = (List<LeListItem>) getItems();
				 items.add(item);
				 getAdapter().notifyDataSetChanged();
			 }
		}
	}

	@Override
	protected void onFirestLoad() {
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		// Refresh and load-more pass the same protocol, minimum id, comment maximum id and
		// parameters; only the controller method differs.
		detailController.refresh(protocol, this.getMinId(), this.getCommentMaxId(), paramsMap);
	}
	
	@Subscribe
	public void onTopicInexistenceEvent(TopicInexistenceEvent topicInexistenceEvent){
		// Looks up the activity's fragment tagged "content" and hides its input bar only when it
		// is a DetailContent.
		Fragment fragment=getActivity().getSupportFragmentManager().findFragmentByTag("content");
		if(fragment instanceof DetailContent){
			((DetailContent)fragment).setLayoutInputBarVisibility(View.GONE);
		}
	}

	@Override
	protected void onLoadMore() {
		detailController.loadMore(protocol, this.getMinId(), this.getCommentMaxId(), paramsMap);
	}
	@Subscribe
	public void thanksRequest(ThanksRequestEvent event){
		String url = event.getUrl();
		// This local map hides the field paramsMap, so the detail screen's own parameters are not
		// sent with the thanks request.
		Map<String, String> paramsMap = new HashMap<String, String>();
		String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
		paramsMap.put("mSessionId", mSessionId);
		paramsMap.put("discussionId", event.getDiscussionId());
		paramsMap.put("commentId", event.getCommentId());
		thanksController.thanksRequest(url, paramsMap);
	}
	
	/**
	 * 收到设备认证请求后，检测设备关联的会话id并提交认证请求
	 * @param event 下载ROM的事件
	 */
	@Subscribe
	public void onRomDownloadUrlEvent(RomDownloadEvent event){
			romDownloadUrl = event.getUrl();
			// Certification is requested for the logged-in user; the reply arrives later as
			// CertificationSuccessRequestEvent.
			long userId = LegcContextProxy.getLegcContext(getActivity()).getLoginUserId();
	        String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("userId", userId+"");
			paramsMap.put("mSessionId", mSessionId);
			certificationRequestController.certificationRequest(userId,paramsMap,"/legc3/timeline/applyCertification");
	}
	
	
	/**
	 * 接受到认证回复并进行下载提醒
	 */
	@Subscribe
	public void certificationSuccessResponse(CertificationSuccessRequestEvent legcEvent){
		PMessage pMessage = legcEvent.getpMessage();
		// A certified user downloads at once; otherwise a profile completion of 98 or less shows
		// the dialog, and 99 or more still downloads.
		if(pMessage != null){
			if(pMessage.isCertificationflag())
				downloadFromExproler(romDownloadUrl);
			else{
				int profileCompleteInt = pMessage.getProfileComplete();
				if(profileCompleteInt <= 98)//98=98%
					showItcodeVCertFailureDialog(profileCompleteInt);
				else
					downloadFromExproler(romDownloadUrl);
			}
		}
		
	}

    private void showItcodeVCertFailureDialog(int percentageInteger){
    	
    	// Builds the message from the completion percentage, for example 60 gives a text
    	// containing 60%; the dialog's return listener does nothing.
    	String message = "您的资料完善进度为"+percentageInteger+"%，请完善资料后下载。";
    	EditableWindow dlg = EditableWindowHelper.getStringSpinner(getActivity(),
				userdetailinfo, new String[]{message},new ReturnListener(){
					@Override
					public void onReturn(Object inputDataItem) {
						
				}});
		dlg.show(getActivity());
   }  
    /**
    * 下载ROM到浏览器
    */
    private void downloadFromExproler(String url){     
    	LegcContextProxy.getLegcContext(getActivity()).getSessionId();
    	
    	// The URL is opened with ACTION_VIEW in a new task so a browser can fetch it; if no
    	// activity can start, a toast tells the user.
    	if(url != null){
    		Uri content_url =  Uri.parse(url);
    		
    		Intent intent = new Intent(Intent.ACTION_VIEW); 
    		intent.setData(content_url); 
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		try{
    			getActivity().startActivity(intent);
    		}catch(Exception e){
    			Log.d("Facade: start download fail!", e);
    			Toast.makeText(getActivity(), "无法使用浏览器下载！", Toast.LENGTH_SHORT).show();
    		}
    		
    	}
    }
    
    /**
     * 执行或发送执行请求
     */
    @Subscribe
    public void downloadEvent(DownloadCenterEvent downloadEvent) {
    	int installstatus = downloadEvent.getInstallStatus();
    	McDownloadInfo mcDownloadInfo = downloadEvent.getMcDownloadInfo();
		// Dispatches on the install status carried by the event; values not listed are ignored.
		switch (installstatus) {
			case 5:{
				install(mcDownloadInfo);
				break;
			}
			case 9:{
				DownloadUtils.startDownloadService(getActivity(),mcDownloadInfo);
				break;
			}
			case 11:{
				DownloadUtils.stopOrCancelDownloadService(getActivity(), mcDownloadInfo, false);
				break;
			}
			case 7:{
				DownloadUtils.stopOrCancelDownloadService(getActivity(), mcDownloadInfo, true);
				break;
			}
			case 10:{
				DownloadUtils.openApp(getActivity(), mcDownloadInfo.getPackageName());
				break;
			}
			case 14:{
				DownloadUtils.startContinueDownloadService(getActivity(),mcDownloadInfo);
				break;
			}
		}
    }
    
    private void install(McDownloadInfo mcDownloadInfo){
    	
    	// The install goes ahead only if the local file exists and PackageManager can read it as a
    	// package archive; any failed check takes the fallback branch.
    	File file = new File(mcDownloadInfo.getLocalFilePath()); 
    	boolean isinstall = true;
    	if(!(file.exists())){//文件不存在
    		isinstall = false;
    	}
    	PackageManager pm =getActivity().getPackageManager();
    	if(pm==null){
    		isinstall = false;
    	}
    	PackageInfo pi = pm.getPackageArchiveInfo(mcDownloadInfo.getLocalFilePath(),PackageManager.GET_ACTIVITIES );  
    	if(pi == null ){//文件源失效
    		isinstall = false;
    	}
    	if(isinstall){

    		// This app's own package is handed to DownloadService with status 9 and the file path
    		// instead of opening the system installer.
    		if("com.lenovo.mgc".equals(mcDownloadInfo.getPackageName())){
    			Intent myintent = new Intent(getActivity(),DownloadService.class);
    			myintent.putExtra("com.lenovo.mgc.intent.recordData_rid", mcDownloadInfo.getResourceId());
    			myintent.putExtra("com.lenovo.mgc.intent.requeststatus", 9);
    			myintent.putExtra("com.lenovo.mgc.intent.packagename", mcDownloadInfo.getPackageName());
    			myintent.putExtra("com.lenovo.mgc.intent.myinstallfile", mcDownloadInfo.getLocalFilePath());
    			this.getActivity().startService(myintent);			
    		}else{
    		
    			Uri uri = Uri.fromFile(file);
    			Intent intent = new Intent(Intent.ACTION_VIEW); 
    			intent.setDataAndType(uri, "application/vnd.android.package-archive"); 		
    			// The request code is the resource id cast to int; onActivityResult reads it back
    			// as the resource id when the installer returns result code 1.
    			this.getActivity().startActivityForResult(intent, (int)mcDownloadInfo.getResourceId());
    		}
    		
    	}else{//未安装的进行强制安装
    		// When the checks fail, the service receives status 5 and the row is reset to status 8
    		// through onReceive.
    		Intent myintent = new Intent(getActivity(),DownloadService.class);
    		myintent.putExtra("com.lenovo.mgc.intent.recordData_rid", mcDownloadInfo.getResourceId());
    		myintent.putExtra("com.lenovo.mgc.intent.requeststatus", 5);
    		myintent.putExtra("com.lenovo.mgc.intent.packagename", mcDownloadInfo.getPackageName());
    		this.getActivity().startService(myintent);
    		
    		ResponseDownloadBroadcastData downloadBroadcastData = new ResponseDownloadBroadcastData();
    		downloadBroadcastData.resourceId = mcDownloadInfo.getResourceId();
    		downloadBroadcastData.status =8;
    		this.onReceive(downloadBroadcastData);//恢复状态
    	}
    }
    
	
	@Subscribe
	public void onStartTopicTagActivityEvent(StartTopicTagActivityEvent event){
		PTopic pTopic = event.getpTopic();
		Intent intent = new Intent(getActivity(),TopicTagActivity.class);
		intent.putExtra("groupId", pTopic.getGroupId());
		intent.putExtra("topicId", pTopic.getId());
		// The current tags travel as JSON and return, edited, in groupTagJson with the same
		// topicId, handled by the 501 branch of onActivityResult.
		intent.putExtra("groupTagJson",DataHelper.toJson(pTopic.getTags()));
		this.startActivityForResult(intent,TOPIC_TAG_ACTIVITY_REQUEST);
	}
	
	
	@Subscribe
	public void onHandleTopicResultEvent(HandleTopicResultEvent topicEvent) {

		// On success only the first topic item with the returned id is updated; on failure only
		// response code 402 gives the user feedback.
		if (topicEvent.isSuccess()) {
			long topicId = topicEvent.getTopicId();
			@SuppressWarnings("unchecked")
			List<LeListItem> items = (List<LeListItem>) getItems();
			for(LeListItem leListItem : items){
				RawData rawData = leListItem.getRawData();
				if(!(rawData instanceof TopicDetailRawData)){
					continue;
				}
				PTopic topic = ((TopicDetailRawData)rawData).getTopic();
				if(topic.getId() != topicId){
					continue;
				}				
				topic.setStatus(topicEvent.getTopicStatus());
				// Per the existing comment, status 5 saves the topic to the special group, so the
				// item's group name, id and icon are replaced with fixed values.
				if(topicEvent.getTopicStatus()==5){   //保存到专题，设置专辑名称和图标
					topic.setGroupName("茶话会");
					topic.setGroupId(24);
					topic.setGroupIconName("legc_newyear_logo.png");
				}
				break;

			}
			getAdapter().notifyDataSetChanged();
		}else{
			if(topicEvent.getResponseCode()==402){
				Toast.makeText(getActivity(), R.string.no_permission, Toast.LENGTH_LONG)
				.show();
			}
		}
	}
	
	@Subscribe
	public void onHandleTopicEvent(HandleTopicEvent handleTopicEvent){
		long topicId = handleTopicEvent.getTopicId(); 
		int topicStatus = handleTopicEvent.getTopicStatus(); 
		 long userId = LegcContextProxy.getLegcContext(getActivity()).getLoginUserId();
		// The change is sent with the logged-in user's id; the result comes back as
		// HandleTopicResultEvent.
		topicAdminController.handleTopicRequest(topicId,topicStatus,userId);
	}
	/***
	 * 处理不同资源的下载或者安装
	 */
	@Override
	public void onReceive(ResponseDownloadBroadcastData downloadBroadcastData) {
		
		PullToRefreshListView pullListView = this.getListView();
		// A resourceId of -1 or a missing list view means there is nothing to update.
		if(null==pullListView  || downloadBroadcastData.resourceId == -1 ){
			return;
		}
        ListView alistView = pullListView.getRefreshableView();
		//获取屏幕上可视的资源，加快可视资源安装状态的更新，
		if(alistView!=null){
            AsynDownloadTask asynDownloadTask = new AsynDownloadTask();
            // doInBackground and onPostExecute are called directly, not through execute, so both
            // run on the thread that delivered the broadcast.
            asynDownloadTask.onPostExecute(asynDownloadTask.doInBackground(downloadBroadcastData));
		}
	}
	/***
	 * 在界面线程处理下载状态
	 */
    private final class AsynDownloadTask extends AsyncTask<ResponseDownloadBroadcastData, Integer, ResourceDetailViewHolder>{
    	@Override
       protected ResourceDetailViewHolder doInBackground(ResponseDownloadBroadcastData... params) {
    		ResourceDetailViewHolder resourceDetailViewHolder = null;
    		try{
    		 // Returns null on missing input, no list view or resourceId -1; onPostExecute then
    		 // does nothing.
    		 if(null==params||null==params[0]){
                  return  resourceDetailViewHolder;
              }
        	PullToRefreshListView pullListView = DetailList.this.getListView();
        	ResponseDownloadBroadcastData downloadBroadcastData = params[0] ;
        	if(null==pullListView || downloadBroadcastData.resourceId == -1 ){
        		return  resourceDetailViewHolder;
        	}
        
            ListView alistView = pullListView.getRefreshableView();
    		if(alistView!=null){
    			int childCount =  alistView.getChildCount();
    			View aview = null;
    			// Scans only the rows currently on screen, matching each row's hidden resource_id
    			// text, read as a long, against the broadcast's resource id; the first match's
    			// holder is updated and kept.
    			for(int i=0; i< childCount;i++){
    				aview = alistView.getChildAt(i);
    				if(aview!=null){
   					    TextView resIdtextView = (TextView) aview.findViewById(R.id.resource_id);
	   					if(resIdtextView!=null&&Long.valueOf(resIdtextView.getText().toString())==downloadBroadcastData.resourceId){
	   						resourceDetailViewHolder = (ResourceDetailViewHolder)aview.getTag();
	   						McDownloadInfo downloadInfo2 = resourceDetailViewHolder.rawData.getMcDownloadInfo();
							DownloadUtils.setInstallStatus(getActivity(),downloadBroadcastData.status,downloadInfo2, downloadBroadcastData.downloadSize, downloadBroadcastData.localFilePath);
	   						break;
	   					}
	   				}
    			}
    
   	     // A second pass updates the backing item's McDownloadInfo by resource id, so rows that
   	     // are off screen or recycled also hold the new status, size and file path.
   	     List<LeListItem> items = DetailList.this.getAdapter().getItems();
   	     if(items!=null){
   	     int itemsSize = items.size();
   	     
   	     for(int i=0;i<itemsSize;i++){  
   	    	 LeListItem leListItem = items.get(i);
   		     RawData rawData = leListItem.getRawData();  
   		     if(rawData instanceof ResourceDetailRawData){
   		    	     ResourceDetailRawData detailRawData = (ResourceDetailRawData) rawData;
   					 McDownloadInfo downloadInfo = detailRawData.getMcDownloadInfo();
   					 long rid = downloadInfo.getResourceId();
   					 if(downloadBroadcastData.resourceId==rid){
   					     DownloadUtils.setInstallStatus(getActivity(),downloadBroadcastData.status,downloadInfo, downloadBroadcastData.downloadSize, downloadBroadcastData.localFilePath);
   						 break;
   					 }
   		     }
   	     }
   	   }
    		  }
           
    		}catch(Exception  e){

           }
    		 // The holder found in the visible scan, or null; onPostExecute redraws its progress.
    		 return  resourceDetailViewHolder;
       }

       protected void onPostExecute(ResourceDetailViewHolder result) {
    	   if(result!=null){
    		    result.changeProgress();
    	   }
       }
    }
}
