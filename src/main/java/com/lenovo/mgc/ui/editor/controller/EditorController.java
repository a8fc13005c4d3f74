/*
 * Collects the pictures, attachments, target group and activity id chosen in an editor, enforces
 * count and combined-size limits as files are added, and posts a topic or comment as a multipart
 * request. addPic and addAtt check that the file exists, the per-list count and the running total
 * from allFilesLength before appending. submitTopic and submitComment build one JSON body, copy
 * the current selections into arrays and hand everything to doSubmit. doSubmit posts through the
 * client created by the two-argument constructor. clearCache resets the selection between edits.
 */
package com.lenovo.mgc.ui.editor.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class EditorController {
	
	/**
	 * Shared byte limit for all selected pictures and attachments together: 2 * 1024 * 1024 =
	 * 2,097,152 bytes.
	 */
	private static final int MAX_SIZE = 2 * 1024 * 1024;
	/**
	 * Attachments and pictures have separate count caps, but MAX_SIZE covers both lists combined.
	 */
	private static final int ATT_MAX_COUNT = 5;
	private static final int IMAGE_MAX_COUNT = 4;
	
	/**
	 * Return codes of addPic and addAtt; any value other than RESULT_SUCCESS means the file was
	 * not added.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_OVER_MAXSIZE = 1;
	public static final int RESULT_OVER_MAXCOUNT = 2;
	public static final int RESULT_FILE_NOTFOUND = 3;
	
	private Context context;
	private Gson gson = new Gson();
	private LoginManager loginManager;
	
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private DefaultMgcAsyncHttpClient.ResponseListener responseListener;
	
	/**
	 * Target group of a topic; submitTopic does nothing while this is null.
	 */
	private PGroup selectGroup;
	
	/**
	 * Stays -1 until setActivityId is called; copied into every topic built by submitTopic.
	 */
	private Long activityId = -1L;
    /**
     * Each list is guarded by synchronizing on the list object itself.
     */
    private List<File> selectPics = new ArrayList<File>();
    private List<File> selectAtts = new ArrayList<File>();
    
    /**
     * Creates no HTTP client; doSubmit posts through the client that only the two-argument
     * constructor creates.
     */
    public EditorController(Context context){
		this.context = context;
	}
	public EditorController(Context context,DefaultMgcAsyncHttpClient.ResponseListener taskListener) {
		this.context = context;
		this.responseListener= taskListener;
		asyncHttpClient = new DefaultMgcAsyncHttpClient(context, responseListener);
	} 
	
	/**
	 * 计算文件总大小
	 * @return
	 */
	private long allFilesLength(){
		// Sums File.length() over both lists, each under its own lock; a file that no longer
		// exists counts as 0 bytes, since File.length returns 0 for it.
		long length = 0;
		synchronized(selectPics) {
			for(File f: selectPics){
				length += f.length();
			}
		}
		
		synchronized(selectAtts) {
			for (File f: selectAtts) {
				length += f.length();
			}
		}
		
		return length;
	}
	
	/**
	 * 添加图片
	 * @param file
	 * @return
	 */
	public int addPic(File file){
		// Example: with 1,500,000 bytes already selected, a 700,000-byte picture gives 2,200,000 >
		// 2,097,152 and returns RESULT_OVER_MAXSIZE. The count is checked first, so a fifth
		// picture gets RESULT_OVER_MAXCOUNT whatever its size.
		int ret = RESULT_SUCCESS;
		// Missing paths and directories both give RESULT_FILE_NOTFOUND. The same file is not
		// checked for and can be added twice, counting twice in the total.
		if(file.exists() && file.isFile()) {
			if(selectPics.size() >= IMAGE_MAX_COUNT)
				ret = RESULT_OVER_MAXCOUNT;
			else if((allFilesLength() + file.length()) > MAX_SIZE)
				ret = RESULT_OVER_MAXSIZE;
			else synchronized(selectPics){ selectPics.add(file);}
		} else {
			ret = RESULT_FILE_NOTFOUND;
		}
		return ret;
	}
	
	/**
	 * List.remove drops only the first entry equal to the file.
	 */
	public void removePic(File file) {
		synchronized(selectPics) { selectPics.remove(file);}
	}
	public void removeAtt(File file) {
		synchronized(selectAtts) { selectAtts.remove(file);}
	}
	
	/**
	 * Same checks as addPic, but the count cap is ATT_MAX_COUNT (5), so a sixth attachment is
	 * refused.
	 */
	public int addAtt(File file){
		int ret = RESULT_SUCCESS;
		if(file.exists() && file.isFile()){
			if(selectAtts.size() >= ATT_MAX_COUNT) {
				ret = RESULT_OVER_MAXCOUNT;
			} else if((allFilesLength() + file.length()) > MAX_SIZE) {
				ret = RESULT_OVER_MAXSIZE;
			} else {
				synchronized(selectAtts){selectAtts.add(file);}
			}
		} else {
			ret = RESULT_FILE_NOTFOUND;
		}
		return ret;
	}
	
	/**
	 * File.equals compares path names, so two different path strings for the same file on disk do
	 * not match.
	 */
	public boolean isSelectedPic(File file){
		boolean ret = false;
		synchronized(selectPics) {
			for (File f: selectPics) {
				if(file.equals(f)) { ret = true; break;}
			}
		}
		return ret;
	}
	
	public boolean isSelectedAtt(File file){
		boolean ret = false;
		synchronized(selectAtts) {
			for(File f: selectAtts) {
				if(f.equals(file)) {ret = true; break;}
			}
		}
		return ret;
	}
	
	/**
	 * Returns a snapshot array; later adds or removes do not change it.
	 */
	public File[] getSelectedPics(){
		synchronized(selectPics) { return selectPics.toArray(new File[selectPics.size()]); }
	}
	
	public File[] getSelectedAtts(){
		synchronized(selectAtts) {return selectAtts.toArray(new File[selectAtts.size()]);}
	}
	
	public void setSelectedGroup(PGroup group){
		selectGroup = group;
	}
	
	public PGroup getSelectedGroup(){
		return selectGroup;
	}
	
	/**
	 * 是否已选择社区
	 * @return
	 */
    public boolean isSelectedGroup(){
    	return selectGroup != null;
	}
	
    /**
     * Sends the session id, this app's version code and, when below 7, the task status as params,
     * then serializes a PTopic with DataHelper. loginManager is assigned here and read again by
     * doSubmit for the topic protocol.
     */
    public void submitTopic(String title){
    	if(selectGroup != null){
			// 构造参数
	    	RequestParams params = new RequestParams();
			
			// 1.sessionid
			params.put("mSessionId", MgcContextProxy.getLegcContext(context).getSessionId());
			// 2.mgc基础版本
			String legcVersionCode = "0";
			try {
				// Version code of this app itself. It stays "0" if the package lookup throws.
				legcVersionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
			} catch (PackageManager.NameNotFoundException e) {/*ignored*/}
			params.put("legcVersionCode", legcVersionCode);
			loginManager = new LoginManager(context);
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			// 3.任务状态
			if(loginInfo.getTaskStatus() < 7){
				params.put("taskStatus", loginInfo.getTaskStatus()+"");
			}
			
			// 构造json
			PTopic topicContainer = new PTopic();
			// If the group's package lookup fails, the topic is sent without app info and the
			// exception is swallowed.
			PAppInfo appInfo = new PAppInfo();
			try {
				appInfo = PackageInfoUtils.getAppInfo(context, selectGroup.getPackageName());//所选社区对应的app包信息
				topicContainer.setAppInfo(appInfo);
            } catch (Exception e1) { /* ignored */ }
			topicContainer.setTitle(title);
			topicContainer.setActivityId(activityId);
			topicContainer.setDeviceInfo(DeviceInfoCollector.collectDeviceInfo(context));
			topicContainer.setGroupId(selectGroup.getId());
			String json = DataHelper.toJson(topicContainer);
			
			// The topic is sent with id 0, no headers, one JSON part and every currently selected
			// picture and attachment.
			doSubmit(0,"/legc3/index/submitTopic",params,null,new String[]{json},getSelectedPics(),getSelectedAtts());
		}
    }
	
	
	/**
	 *　提交评论
	 * @param type
	 * @param refId
	 * @param replyTo
	 * @param content
	 */
	public void submitComment(String type,long refId,long replyTo,String content){
		// 构造参数
		RequestParams params = new RequestParams();
		
		// 1.sessionid
		params.put("mSessionId", MgcContextProxy.getLegcContext(context).getSessionId());
		//2.mgc基础版本
		String legcVersionCode = "0";
		try{
			legcVersionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		}catch(PackageManager.NameNotFoundException e){/*ignored*/}
		params.put("legcVersionCode", legcVersionCode);
		
		PComment comment = new PComment();
		comment.setRefType(type);
		comment.setContent(content);
		comment.setRefId(refId);
		// A replyTo of 0 means a plain comment; any other value becomes the user id of the reply
		// target.
		if(replyTo != 0){
			PUser replyToUser = new PUser();
			replyToUser.setUserId(replyTo);
			comment.setReplyTo(replyToUser);
		}
		
		// Comments are serialized with Gson, while topics use DataHelper.toJson.
		String json = gson.toJson(comment);
		doSubmit(0,"/legc3/comment/submitComment",params,null,new String[]{json},getSelectedPics(),getSelectedAtts());
	}
	
	/**
	 * Parts are added in a fixed order: each JSON string as "json", images as "image", attachments
	 * as "att", then "taskStatus" for the topic protocol only. A null array adds nothing for that
	 * kind.
	 */
	public void doSubmit(long id, String protocol, RequestParams params,Header[] headers,String[] jsons,File[] images,File[] atts){
		MultipartEntity entity = new MultipartEntity();
		if(jsons != null) {
			for(String json: jsons){
				try {
					// If the encoding is rejected, the stack trace is printed and that JSON part
					// is left out.
					entity.addPart("json", new StringBody(json,Charset.forName("utf-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(images != null){
			for(File f: images) {
				entity.addPart("image", new FileBody(f));
			}
		}
		
		if(atts != null){
			for(File f: atts) {
				entity.addPart("att", new FileBody(f));
			}
		}
		
		// Repeats submitTopic's rule that task status is sent only when below 7, this time as a
		// multipart field. It reads the loginManager set by submitTopic.
		if("/legc3/index/submitTopic".equals(protocol)) {
			TLoginInfo loginInfo = loginManager.getLoginInfo();
			if(loginInfo.getTaskStatus() < 7) {
				String taskStatus = loginInfo.getTaskStatus() + "";
				try {
					entity.addPart("taskStatus", new StringBody(taskStatus, Charset.forName("utf-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		asyncHttpClient.post(protocol, headers, entity, false, null);
	}
	
	/**
	 * Clears attachments only; pictures, group and activity id are kept.
	 */
	public void clearAtts() {
		if(selectAtts != null) selectAtts.clear();
	}
	
	/**
	 * 清除输入痕迹
	 */
	public void clearCache(){
		// activityId is not reset here, so it carries over to the next topic.
		selectGroup = null;
		selectPics.clear();
		selectAtts.clear();
	}
	
	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}
	public Long getActivityId(){
		return activityId;
	}
	/**
	 * Clears pictures only, leaving attachments and group untouched.
	 */
	public void clearPics() {
		if(selectPics != null) selectPics.clear();
	}
	
}
