/*
 * Runs topic moderation calls for the current session: changing a topic's handling status,
 * fetching a group's tags and saving the tags chosen for a topic. The status change goes straight
 * through the injected AsyncHttpClient with a private ResponseHandler, which keeps the topic id
 * and handle type so that transport, status and parse failures become failed
 * HandleTopicResultEvents. Fetching and saving tags use the inherited doGet, and the overridden
 * onReponseOk turns their replies into GetGroupTagsSuccessEvent or SubmitFinishEvent. All events
 * go through currEventManager, which setCurrEventManager assigns.
 */
package com.lenovo.mgc.controller.topicadmin;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.SubmitFinishEvent;
import com.lenovo.mgc.events.topicadmin.GetGroupTagsSuccessEvent;
import com.lenovo.mgc.events.topicadmin.HandleTopicResultEvent;
import com.lenovo.mgc.framework.http.AsyncHttpClient;
import com.lenovo.mgc.framework.http.AsyncHttpResponseHandler;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicAdminController extends HandleResposeHttpController {

	@Inject
	private AsyncHttpClient asyncHttpClient;
	
	@Inject
	private Context context;
	
	@Override
	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}
	
	/**
	 * handleType is sent as the "status" parameter, while tag is only echoed back in the result
	 * event, so the caller can match each result to its request.
	 */
	public void handleTopicRequest(long topicId, int handleType, long tag) {

		RequestParams params = new RequestParams();
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		String legcVersionCode="0";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {} 
		
		params.put("legcVersionCode",legcVersionCode);
		
		params.put("refId", topicId + "");
		params.put("status", handleType + "");
		
		// Any exception thrown while getting the base URL or starting the request becomes a failed
		// result event instead of reaching the caller.
		try {
			String baseUrl = LegcContextProxy.getLegcContext(context).getBaseUrl();
			// The endpoint string is appended to the base URL and is also given to the handler as
			// the protocol it passes on later.
			asyncHttpClient.get(null, baseUrl + "/legc3/topicadmin/handleTopic", params,new ResponseHandler("/legc3/topicadmin/handleTopic", tag, topicId, handleType));
		} catch (Exception e) {
			currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
		}
		
	}

	/**
	 * Carries the request's protocol, tag, topic id and handle type, so the async callbacks can
	 * build a result event for the right topic.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {

		private String protocol;
		private long tag;
		private long topicId;
		private int handleType;

		public ResponseHandler(String protocol, long tag, long topicId, int handleType) {

			this.protocol = protocol;
			this.tag = tag;
			this.topicId = topicId;
			this.handleType = handleType;
		}

		@Override
		public void onSuccess(int statusCode, String content) {


			// Only an HTTP 200 whose body deserializes to a PDataResponse reaches onReponseOk;
			// other status codes, other data types, deserialization errors and null-pointer errors
			// each post a failed event.
			if (statusCode == 200) {
				try {
					IData data = DataHelper.fromData(content);
					if (data instanceof PDataResponse) {
						TopicAdminController.this.onReponseOk(protocol, tag, topicId, handleType, (PDataResponse) data);
					}else{
						currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
					}
				} catch (DataDeserializeException | NullPointerException ex) {
					currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
				}
			} else {
				currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
			}
		}

		@Override
		public void onFailure(Throwable error) {
			
			currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
		}
	}

	public void onReponseOk(String protocol, long tag, long topicId, int handleType,PDataResponse response) {

		if (protocol == "/legc3/topicadmin/handleTopic") {
			if (response.getStatusCode() == 200) {
				currEventManager.post(new HandleTopicResultEvent(true, tag, topicId, handleType));
			}else if(response.getStatusCode() == 402){
				currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, response.getStatusCode(),handleType));
			}else{
				currEventManager.post(new HandleTopicResultEvent(false, tag, topicId, handleType));
			}
		}
	}
	public void getGroupTag(long groupId) {

		RequestParams params = new RequestParams();

		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		
		String legcVersionCode="0";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {}
		
		params.put("legcVersionCode",legcVersionCode);
		
		params.put("groupId", groupId + "");
		
		doGet(0, "/legc3/topicadmin/getGroupTags", params);
	}
	
	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {

		if (protocol == "/legc3/topicadmin/getGroupTags") {
			List<IData> groupTags = response.getData();
			currEventManager.post(new GetGroupTagsSuccessEvent(groupTags));
		}else if(protocol == "/legc3/topicadmin/saveTopicTag"){
			currEventManager.post(new SubmitFinishEvent());
		}
	}
	public void submitTopicTag(long topicId, List<PGroupTag> selectedTags) {

		RequestParams params = new RequestParams();

		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		String legcVersionCode="0";  
		try {  
			legcVersionCode=""+PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();  
		} catch (PackageManager.NameNotFoundException e) {}
		
		params.put("legcVersionCode",legcVersionCode);
		
		params.put("topicId", topicId + "");
		// The selected tags are reduced to their ids, and the list is sent as JSON in one "tagIds"
		// parameter; for example, tags with ids 5 and 9 send the JSON form of the list [5, 9].
		List<Long> tagIds = new ArrayList<Long>();
		for (PGroupTag tag : selectedTags) {
			tagIds.add(tag.getId());
		}
		
		String tagAry = DataHelper.toJson(tagIds);
		params.put("tagIds", tagAry);
		doGet(0, "/legc3/topicadmin/saveTopicTag", params);
	}
}
