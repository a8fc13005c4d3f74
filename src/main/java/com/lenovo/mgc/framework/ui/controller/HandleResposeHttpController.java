/*
 * Turns each outcome reported by HttpController into an event posted through the CurrEventManager
 * set by setCurrEventManager. Success outcomes are checked again against the status code inside
 * the response body, and only codes 200 and 201 reach the subclass through onReponseOk. Every
 * failure posts a RequestFailEvent with a numeric kind and an injected message string: 1 local, 2
 * network, 3 server, 4 deserialize, 5 unauthorized, 6 protocol invalid, 7 request error. Nothing
 * is posted until an event manager is set.
 */
package com.lenovo.mgc.framework.ui.controller;

import android.content.Context;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.NoupdateEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.utils.Log;

import roboguice.inject.InjectResource;

public abstract class HandleResposeHttpController extends HttpController {

	@Inject
	private Context context;

	@InjectResource(R.string.errmsg_local_exception)
	private String msgLocalException;
	@InjectResource(R.string.errmsg_network_exception)
	private String msgNetworkException;
	@InjectResource(R.string.errmsg_server_exception)
	private String msgServerException;
	@InjectResource(R.string.errmsg_data_deserialize_exception)
	private String msgDataDeserializeException;

	@InjectResource(R.string.errmsg_unauthorized)
	private String msgUnauthorized;
	@InjectResource(R.string.errmsg_protocol_invalid)
	private String msgProtocolInvalid;

	@InjectResource(R.string.errmsg_request_err)
	private String msgRequestErr;

	@Override
	protected void onLocalException(String protocol, long tag, Throwable e) {
		// Kind 1 covers exceptions thrown while the request was being built or handed to the
		// client, before any response exists.
		post(new RequestFailEvent(protocol, tag, 1,
				msgLocalException));
	}

	@Override
	protected void onNetworkException(String protocol, long tag, Throwable e) {
		post(new RequestFailEvent(protocol, tag, 2,
				msgNetworkException));
		// Only network and server failures are logged here, and the network log carries the
		// throwable.
		Log.d("HandleReponseHttpController::onNetworkException" + " protocol="
				+ protocol + " tag=" + tag, e);
	}

	@Override
	protected void onServerException(String protocol, long tag, int code,
			String content) {
		post(new RequestFailEvent(protocol, tag, 3,
				msgServerException));
		Log.d("HandleReponseHttpController::onServerException" + " protocol="
				+ protocol + " tag=" + tag + " code=" + code + " content="
				+ content);
	}

	@Override
	protected void onDataDeserializeException(String protocol, long tag,
			String discription, String content) {
		post(new RequestFailEvent(protocol, tag, 4,
				msgDataDeserializeException));
	}

	@Override
	protected void onSuccess(String protocol, long tag, PDataResponse response) {
		handlerResponse(protocol, tag, response);
	}

	public abstract void onReponseOk(String protocol, long tag,
			PDataResponse response);

	/**
	 * Routes on the status code carried in the deserialized body, not the HTTP status, which was
	 * already 200 to get here. 202 posts NoupdateEvent instead of calling the subclass. Any
	 * unlisted code falls to default; for example, 404 posts kind 3 with the server message,
	 * exactly as 500 does.
	 */
	public void handlerResponse(String protocol, long tag,
			PDataResponse response) {
		int code = response.getStatusCode();
		switch (code) {
		case 200:
			onReponseOk(protocol, tag, response);
			break;
		case 201:
			onReponseOk(protocol, tag, response);
			break;
		case 202:
			post(new NoupdateEvent(protocol, tag));
			break;
		case 400:
			post(new RequestFailEvent(protocol, tag, 7,
					msgRequestErr));
			break;
		case 500:
			post(new RequestFailEvent(protocol, tag, 3,
					msgServerException));
			break;
		case 900:
			post(new RequestFailEvent(protocol, tag, 6,
					msgProtocolInvalid));
			break;
		case 401:
			post(new RequestFailEvent(protocol, tag, 5,
					msgUnauthorized));
			break;
		default:
			post(new RequestFailEvent(protocol, tag, 3,
					msgServerException));
			break;
		}
	}

	/**
	 * Stays null until setCurrEventManager is called; post then drops events silently.
	 */
	protected CurrEventManager currEventManager;

	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	/**
	 * Unlike the PullToRefreshController version, a missing manager is not logged.
	 */
	protected void post(Object event) {
		if (currEventManager != null)
			currEventManager.post(event);
	}
}
