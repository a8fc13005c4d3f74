/*
 * Keeps the topic or comment editor's state: the chosen group and the picture and attachment files
 * picked for upload, with caps on count and combined size. Groups come from the server through
 * getGroups, or from the local product menu cache through getLocalGroups. Either path turns each
 * PGroup into a list item and posts an UpdateGroupsEvent. submitTopic and submitComment send the
 * JSON body together with the currently selected files. onReponseOk routes each reply by its
 * protocol path: group lists refresh the list and the cache, and submits post finish events.
 */
package com.lenovo.mgc.controller.editor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.db.ProductMenuManager;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.events.editor.SubmitCommentFinishEvent;
import com.lenovo.mgc.events.editor.SubmitFinishEvent;
import com.lenovo.mgc.events.editor.UpdateGroupsEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemRawData;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorController extends HandleResposeHttpController {

	private static final int ATT_MAX_COUNT = 5;
	
	private static final int IMAGE_MAX_COUNT = 4;
	
	/**
	 * The byte cap applies to pictures and attachments together: 2048 * 1024 = 2,097,152 bytes.
	 */
	private static final int MAX_SIZE = 2048 * 1024;
	
	/**
	 * Status codes returned by addPic and addAtt.
	 */
	public static final int RESULT_SUCCESS = 0;
	
	public static final int RESULT_OVER_MAXSIZE = 1;
	
	public static final int RESULT_OVER_MAXCOUNT = 2;
	
	public static final int RESULT_FILE_NOTFOUND = 3;
	
	@Inject
	private Context context;
	
	@Inject
	private Gson gson;
	/**
	 * Must be non-null before submitTopic sends anything; clearCache resets it.
	 */
	private PGroup selectGroup;
	/**
	 * Each selection list is locked on the list object itself while it is read or changed.
	 */
	private List<File> selectPics = new ArrayList<File>();
	
	private List<File> selectAtts = new ArrayList<File>();
	
	@Inject
	private ProductMenuManager productMenuManager;
	
	/**
	 * Raised before each group request, so every getGroups call uses a new request tag.
	 */
	private long currentTag;
	
	/**
	 * Sums the byte lengths of every selected picture and attachment, taking one list's lock at a
	 * time. It is the baseline for the MAX_SIZE checks in addPic and addAtt.
	 */
	private long allFilesLength(){
		
		long size = 0;
		
		synchronized (selectPics) {
			for(File tmp : selectPics){
				size += tmp.length();
			}
		}
		
		synchronized (selectAtts) {
			for(File tmp : selectAtts){
				size += tmp.length();
			}
		}
		
		return size;
	}
	
	/**
	 * The checks run in a fixed order, so a missing file reports RESULT_FILE_NOTFOUND even when
	 * the list is already full.
	 */
	public int addPic(File pic){
		
		if(!(pic.exists() && pic.isFile())){
			return RESULT_FILE_NOTFOUND;
		}
		
		if(selectPics.size() >= IMAGE_MAX_COUNT){
			return RESULT_OVER_MAXCOUNT;
		}
		
		// For example, with 1,572,864 bytes already selected, a 614,400-byte picture gives
		// 2,187,264 bytes, which is over 2,097,152, so RESULT_OVER_MAXSIZE is returned and nothing
		// is added.
		if(allFilesLength() + pic.length() > MAX_SIZE){
			return RESULT_OVER_MAXSIZE;
		}
		
		synchronized (selectPics) {
			selectPics.add(pic);
		}
		
		return RESULT_SUCCESS;
		
	} 
	
	public void removePic(File pic){
		synchronized (selectPics) {
			selectPics.remove(pic);
		}
		
	}
	
	public void removeAtt(File pic){
		synchronized (selectAtts) {
			selectAtts.remove(pic);
		}
		
	}
	
	
	
	
	/**
	 * Same checks as addPic, but against the attachment limit of five; the size budget is shared
	 * with pictures.
	 */
	public int addAtt(File pic){
		
		
		if(!(pic.exists() && pic.isFile())){
			return RESULT_FILE_NOTFOUND;
		}
		
		if(selectAtts.size() >= ATT_MAX_COUNT){
			return RESULT_OVER_MAXCOUNT;
		}
		
		if(allFilesLength() + pic.length() > MAX_SIZE){
			return RESULT_OVER_MAXSIZE;
		}
		
		synchronized (selectAtts) {
			selectAtts.add(pic);
		}
		
		return RESULT_SUCCESS;
		
	} 
	
	/**
	 * Matching uses File.equals, which compares pathnames, not file contents.
	 */
	public boolean isSelectedPic(File pic){
		boolean result = false;
		
		synchronized (selectPics) {
			for(File tmp : selectPics){
				
				if(pic.equals(tmp)){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public boolean isSelectedAtt(File pic){
		boolean result = false;
		
		synchronized (selectAtts) {
			for(File tmp : selectAtts){
				
				if(tmp.equals(pic)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a new array, so the caller can iterate it without holding the list lock.
	 */
	public File[] getSelectedPics(){
		synchronized (selectPics) {
			return selectPics.toArray(new File[selectPics.size()]);
		}
	}
	
	public File[] getSelectedAtts(){
		synchronized (selectAtts) {
			return selectAtts.toArray(new File[selectAtts.size()]);
		}
	}
	
	public void setSelectedGroup(PGroup group){
		this.selectGroup = group;
		
	}
	
	public boolean isSelectedGroup(){
		return selectGroup != null;
	}
	
	/**
	 * Asks the server for the user's groups with the session id and this app's version code. The
	 * reply arrives in onReponseOk and is handled there by updateList.
	 */
	public void getGroups(){
		
		currentTag ++;
		
		RequestParams params = new RequestParams();
		
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		
		// If the package lookup fails, the request goes out with the version code "0".
		String versionCode = "0";
		try {
			versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode(); 
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		params.put("legcVersionCode", versionCode);
		
		doGet(currentTag, "/legc3/group/getMyGroups", params);
	}
	
	/**
	 * Rebuilds the group list from the JSON that updateList last stored. If nothing is cached, the
	 * JSON is not a PDataResponse, or it fails to deserialize, no event is posted.
	 */
	public void getLocalGroups(){
		
		TEditorProductMenu menu =  productMenuManager.getProductMenu();
		if(menu != null){
			
			
			String json = menu.getJson();
			
			try {
				
				IData data = DataHelper.fromData(json);
				
				if(data instanceof PDataResponse){
					
					List<LeListItem> datas = new ArrayList<LeListItem>();
					
					for(IData tmp : ((PDataResponse) data).getData()){
						
						if(tmp instanceof PGroup){
							ProductItemRawData raw = new ProductItemRawData((PGroup) tmp);
							LeListItem item = new LeListItem(((PGroup) tmp).getId(), 4, raw);
							datas.add(item);
						}
						
					}
					
					post(new UpdateGroupsEvent(datas));
					
					
					
				}
			} catch (DataDeserializeException e) {
				
			}
		}
		
	}
	
	/**
	 * Does nothing unless a group has been chosen. The topic carries its title, device info, group
	 * id, and, when available, the app info of the group's package.
	 */
	public void submitTopic(String topicTitle){
		
		if(selectGroup != null){
			
			RequestParams params = new RequestParams();
			
			params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
			
			String versionCode = "0";
			try {
				versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode(); 
			} catch (PackageManager.NameNotFoundException e) {
				
			}
			
			params.put("legcVersionCode", versionCode);
			
			PTopic postTopic = new PTopic();
			
			PAppInfo appInfo = new PAppInfo();
			// If the group's package cannot be resolved, the topic is sent without app info.
			try {
				appInfo = PackageInfoUtils.getAppInfo(context, selectGroup.getPackageName());
				postTopic.setAppInfo(appInfo);
			}catch (Exception e) {
			
			}
			postTopic.setTitle(topicTitle);
			
			postTopic.setDeviceInfo(DeviceInfoCollector.collectDeviceInfo(context));
			
			postTopic.setGroupId(selectGroup.getId());
			
			String topicJson = DataHelper.toJson(postTopic);
			
			// Uses tag 0 and attaches the selected pictures and attachments as they are at this
			// moment.
			doSubmit(0, "/legc3/index/submitTopic", params, null, new String[]{topicJson}, this.getSelectedPics(), this.getSelectedAtts());
			
		}
		
	}
	
	/**
	 * Posts a comment on the item given by protocol and refId, using the currently selected files
	 * as well.
	 */
	public void submitComment(String protocol, long refId, long toUserId, String comment){
		
		RequestParams params = new RequestParams();
		
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		
		String versionCode = "0";
		try {
			versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode(); 
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		params.put("legcVersionCode", versionCode);
		
		PComment postComment = new PComment();
		
		postComment.setRefType(protocol);
		postComment.setContent(comment);
		postComment.setRefId(refId);
		// A toUserId of 0 means a plain comment; any other value makes it a reply to that user.
		if(toUserId != 0){
			
			PUser toUser = new PUser();
			toUser.setUserId(toUserId);
			postComment.setReplyTo(toUser);
		}
		
		String commentJson = gson.toJson(postComment);
		
		doSubmit(0, "/legc3/comment/submitComment", params, null, new String[]{commentJson}, this.getSelectedPics(), this.getSelectedAtts());
		
	}
	
	/**
	 * Treats a null data list as empty and converts each PGroup to a list item. It then posts the
	 * items and saves the whole response as JSON, which getLocalGroups reads back later.
	 */
	private void updateList(PDataResponse responseData){
		
		List<LeListItem> datas = new ArrayList<LeListItem>();
		
		for(IData tmp : responseData.getData() != null ? responseData.getData() : new ArrayList<IData>()){
			
			if(tmp instanceof PGroup){
				ProductItemRawData raw = new ProductItemRawData((PGroup) tmp);
				LeListItem item = new LeListItem(((PGroup) tmp).getId(), 4, raw);
				datas.add(item);
			}
			
		}
		
		
		
		post(new UpdateGroupsEvent(datas));
		
		TEditorProductMenu menu = new TEditorProductMenu();
		
		menu.setJson(gson.toJson(responseData));
		
		productMenuManager.setProductMenu(menu);
		
	}
	
	public void clearAtts(){
		
		if(this.selectAtts != null){
			this.selectAtts.clear();
		}
	}
	
	/**
	 * Resets every part of the editor state, including the chosen group.
	 */
	public void clearCache(){
		this.selectGroup = null;
		this.selectPics.clear();
		this.selectAtts.clear();
	}
	
	public void clearPics(){
		if(this.selectPics != null){
			this.selectPics.clear();;
		}
	}

	/**
	 * The tag is not checked; only the protocol path picks the branch.
	 */
	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		
		if("/legc3/group/getMyGroups".equals(protocol)){
			updateList(response);
		}else if("/legc3/index/submitTopic".equals(protocol)){
			currEventManager.post(new SubmitFinishEvent());
			
			Log.d("EditorController::submit success");
		}else if("/legc3/comment/submitComment".equals(protocol)){
			List<IData> datal = response.getData();
			PComment comment = new PComment();
			
			// A non-empty reply is taken to hold the saved comment first, and that comment is
			// passed along. Otherwise an empty finish event is posted.
			if(datal != null && datal.size() > 0){
				comment = (PComment) datal.get(0);
				currEventManager.post(new SubmitCommentFinishEvent(comment));
			}else{
				currEventManager.post(new SubmitCommentFinishEvent());
			}
			
			Log.d("EditorController::submit comment success");
		}
		
	}
	
}
