/*
 * Requests a mobile page address for an announcement or a resource and reports the outcome as
 * events. Each request method sends a GET to the context's base URL plus a fixed path, with a
 * ResponseHandler that remembers the path, tag and id. The handler parses the body and passes any
 * PDataResponse to onReponseOk, which posts either a success event with a URL or a failure event.
 * setCurrEventManager must be called before a response arrives, because every outcome is posted
 * through it.
 */
package com.lenovo.mgc.controller.mainevent;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.mobilepage.P3gUrl;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.Mobile3gPageFailEvent;
import com.lenovo.mgc.events.mainevent.Mobile3gPageSuccessEvent;
import com.lenovo.mgc.framework.http.AsyncHttpClient;
import com.lenovo.mgc.framework.http.AsyncHttpResponseHandler;
import com.lenovo.mgc.framework.http.RequestParams;

import java.util.List;

/**
 * 请求3G页面地址
 */
public class Request3gPageController {
	private CurrEventManager currEventManager;
	@Inject
	private AsyncHttpClient asyncHttpClient;
	@Inject
	private Context context;

	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	/**
	 * Both protocol branches behave the same way and read only the first data element. An empty
	 * list, or a first element that is not a P3gUrl, posts a failure event.
	 */
	public void onReponseOk(String protocol, long tag, long refId, PDataResponse response) {
		if(protocol == "/legc3/3g/announcement3g") {
			List<IData> datas = response.getData();
			if(!datas.isEmpty()) {
				IData url = datas.get(0);
				if(url instanceof P3gUrl) {	//加载成功
					String p3gUrl = ((P3gUrl) url).getUrl();
					Mobile3gPageSuccessEvent ev = new Mobile3gPageSuccessEvent(tag, p3gUrl);
					post(ev);
				}else {
					Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
					post(ev);
				}
			}else {
				Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
				post(ev);
			}
		}else if(protocol == "/legc3/3g/resource3g") {
			List<IData> datas = response.getData();
			if(!datas.isEmpty()) {
				IData url = datas.get(0);
				if(url instanceof P3gUrl) {	//加载成功
					String p3gUrl = ((P3gUrl) url).getUrl();
					Mobile3gPageSuccessEvent ev = new Mobile3gPageSuccessEvent(tag, p3gUrl);
					post(ev);
				}else {
					Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
					post(ev);
				}
			}else {
				Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
				post(ev);
			}
		}
	}
	
	public void doRequestAnnoucement3gPage(long tag, long id){
		RequestParams params = new RequestParams();
		// The id is sent as a decimal string refId, together with the current session id.
		params.put("refId", ""+id);
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		// Exceptions thrown while building or starting the request are swallowed, so no event of
		// either kind is posted for them.
		try {
			String host = LegcContextProxy.getLegcContext(context).getBaseUrl();
			asyncHttpClient.get(null, host + "/legc3/3g/announcement3g",
					params, new ResponseHandler("/legc3/3g/announcement3g", tag, id));
		} catch (Exception e) {

		}
	}
	
	public void doRequestResource3gPage(long tag, long id, String packagename, String versionCode){
		RequestParams params = new RequestParams();
		// An id of -1 leaves refId out of the request entirely.
		if(id!=-1) {
			params.put("refId", ""+id);
		}
		// String concatenation turns a null package name or version code into the text "null"
		// instead of omitting the parameter.
		params.put("pakageName", ""+packagename);
		params.put("versionCode", ""+versionCode);
		params.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		try {
			String host = LegcContextProxy.getLegcContext(context).getBaseUrl();
			asyncHttpClient.get(null, host + "/legc3/3g/resource3g",
					params, new ResponseHandler("/legc3/3g/resource3g", tag, id));
		} catch (Exception e) {

		}
	}

	private void post(Object event) {
		currEventManager.post(event);
	}

	/**
	 * Holds the protocol, tag and id of one request, so the shared response path knows which page
	 * was asked for and can echo the tag in the success event.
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
			// Each of these ends in a single failure event: a status other than 200, an
			// undecodable body, a body that is not a PDataResponse, or a NullPointerException,
			// such as one from a null data list inside onReponseOk.
			if (statusCode == 200) {
				try {
					IData data = DataHelper.fromData(content);
					if (data instanceof PDataResponse) {
						onReponseOk(protocol, tag, refId, (PDataResponse) data);
					} else {
						Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
						post(ev);
					}
				} catch (DataDeserializeException e) {
					Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
					post(ev);
				} catch (NullPointerException e) {
					Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
					post(ev);
				}

			} else {
				Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
				post(ev);
			}
		}

		/**
		 * Transport failures post the same tagless failure event.
		 */
		@Override
		public void onFailure(Throwable error) {
			Mobile3gPageFailEvent ev = new Mobile3gPageFailEvent();
			post(ev);
		}
	}
}
