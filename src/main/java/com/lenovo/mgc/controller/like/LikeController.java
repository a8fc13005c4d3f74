/*
 * Sends like and unlike changes to the server and turns each reply into an event on the injected
 * CurrEventManager. doLike builds the request and hands a ResponseHandler to AsyncHttpClient. The
 * handler parses the body and passes a PDataResponse to onReponseOk, which posts a LikeResultEvent
 * for a PLike. Bad status codes, parse errors, empty data and request exceptions all post a
 * LikeFailEvent with the same tag and refId. setCurrEventManager must be called before any
 * request, because every event is posted through that field.
 */
package com.lenovo.mgc.controller.like;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.like.LikeFailEvent;
import com.lenovo.mgc.events.like.LikeResultEvent;
import com.lenovo.mgc.framework.http.AsyncHttpClient;
import com.lenovo.mgc.framework.http.AsyncHttpResponseHandler;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.List;

public class LikeController {
	
	@Inject
	private Context context;
    @Inject
    private AsyncHttpClient asyncHttpClient;
    
    /**
     * Set only through setCurrEventManager; post dereferences it directly.
     */
    private CurrEventManager currEventManager;
	
	public LikeController(){
		
	}
	
	public void setCurrEventManager(CurrEventManager currEventManager){
		this.currEventManager = currEventManager;
	}

	public void onReponseOk(String protocol, long tag, long refId,
			PDataResponse responseData) {
		
		if(protocol == "/legc3/like/changeLike") {
			List<IData> datas = responseData.getData();
			
			if (!datas.isEmpty()) {
				
				final IData data = datas.get(0);
				
				// Only a PLike as the first element counts as success; any other type ends in
				// LikeFailEvent.
				if(data instanceof PLike) {
					post(new LikeResultEvent(tag, (PLike) data));
				} else {
					// the topic no longer exists, so it cannot be liked
					if(data instanceof TopicInexistence){
						try{
							// The toast is posted to the main looper because this method may run
							// on the HTTP callback thread.
							Handler mainthread = new Handler(Looper.getMainLooper());
							mainthread.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(context, R.string.topic_already_del_nolike, Toast.LENGTH_SHORT).show();
									
								}
								
							});
						}catch (Exception e) {
							Log.e(e.getMessage());
						}
					}
					
					post(new LikeFailEvent(tag, refId));
				}
				
			} else {
				
				post(new LikeFailEvent(tag, refId));
			}
		}
	}
	
	/**
	 * Sends refId, type and inc as strings, for example inc true becomes "true". The tag and refId
	 * return with the resulting event so the caller can match it to its request.
	 */
	public void doLike(long tag, long refId, int type, boolean inc) {
		
		RequestParams params = new RequestParams();
		
		params.put("refId", refId + "");
		params.put("type", type + "");
		params.put("isLike", inc + "");
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		
		String versionCode = "0";
		try {
			versionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode(); 
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		
		params.put("legcVersionCode", versionCode);

		
		// An exception while getting the base URL or starting the request is reported as a
		// LikeFailEvent instead of being thrown.
		try {
			String baseUrl = LegcContextProxy.getLegcContext(context).getBaseUrl();
			asyncHttpClient.get(null, baseUrl + "/legc3/like/changeLike", params, new ResponseHandler("/legc3/like/changeLike", tag, refId));
		} catch (Exception e) {
			post(new LikeFailEvent(tag, refId));
		}
	}
	
	private void post(Object event){
		currEventManager.post(event);
	}
	
	/**
	 * Carries one request's protocol path, tag and refId so the asynchronous reply can be matched
	 * to it.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {
		private String protocol;
		private long tag;
		private long refId;

		public ResponseHandler(String protocol, long tag, long refId) {
			this.protocol = protocol;
			this.tag = tag;
			this.refId = refId;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// Only status 200 is parsed. A NullPointerException during parsing is also turned into
			// a failure event.
			if (statusCode == 200) {
				try {
					IData data = DataHelper.fromData(content);
					if (data instanceof PDataResponse) {
						onReponseOk(protocol, tag, refId,
								(PDataResponse) data);
					} else {
						post(new LikeFailEvent(tag, refId));
					}
				} catch (DataDeserializeException e) {
					post(new LikeFailEvent(tag, refId));
				} catch (NullPointerException e) {
					post(new LikeFailEvent(tag, refId));
				} 
			} else {
				post(new LikeFailEvent(tag, refId));
			}
		}

		@Override
		public void onFailure(Throwable error) {
			post(new LikeFailEvent(tag, refId));
		}
	}
	
}
