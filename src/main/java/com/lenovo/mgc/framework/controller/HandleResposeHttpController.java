/*
 * Turns each outcome of an HttpController request into an event on the attached EventManager.
 * Transport, server, local and parse failures become RequestFailEvents with a numeric kind and a
 * localized message. A parsed response is switched on its body status code: 200 and 201 go to the
 * subclass's onReponseOk, 202 posts a NoupdateEvent, and every other code posts a failure event.
 * Messages are read from resources once a context is supplied, through either the constructor or
 * setContext, and events are dropped while no EventManager is set.
 */
package com.lenovo.mgc.framework.controller;

import android.content.Context;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.controller.event.NoupdateEvent;
import com.lenovo.mgc.framework.controller.event.RequestFailEvent;
import com.lenovo.mgc.utils.LogHelper;

public abstract class HandleResposeHttpController extends HttpController {
	private String msgLocalException;
	private String msgNetworkException;
	private String msgServerException;
	private String msgDataDeserializeException;
	private String msgUnauthorized;
	private String msgProtocolInvalid;
	private String msgRequestErr;

	/**
	 * Set only through setEventManager; while it is null, post discards every event.
	 */
	protected EventManager eventManager;

	public HandleResposeHttpController() {
		super();
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		// The messages are loaded here because the no-argument constructor leaves the context
		// null, and getStringMsg returns empty strings until a context exists.
		init();
	}

	public HandleResposeHttpController(Context context) {
		super(context);
		init();
	}

	private void init() {
		msgLocalException = getStringMsg(R.string.errmsg_local_exception);
		msgNetworkException = getStringMsg(R.string.errmsg_network_exception);
		msgServerException = getStringMsg(R.string.errmsg_server_exception);
		msgDataDeserializeException = getStringMsg(R.string.errmsg_data_deserialize_exception);
		msgUnauthorized = getStringMsg(R.string.errmsg_unauthorized);
		msgProtocolInvalid = getStringMsg(R.string.errmsg_protocol_invalid);
		msgRequestErr = getStringMsg(R.string.errmsg_request_err);
	}

	/**
	 * 如果本地调用HTTP接口失败的话调用.例如系统参数错误等
	 * 
	 * @param protocol
	 *            协议路径
	 * @param tag
	 *            tag不为0时说明是有效的请求失败返回
	 * @param throwable
	 *            throwable
	 */
	@Override
	protected void onLocalException(String protocol, long tag, Throwable throwable) {
		// Kind 1 marks a failure while building or sending the request, before any response
		// arrived.
		post(new RequestFailEvent(protocol, tag, 1, msgLocalException));
	}

	/**
	 * 网络请求失败时调用.例如手机没网,请求的服务失联等.
	 * 
	 * @param protocol
	 *            协议路径
	 * @param tag
	 *            tag不为0时说明是有效的请求失败返回
	 * @param throwable
	 *            throwable
	 */
	@Override
	protected void onNetworkException(String protocol, long tag, Throwable throwable) {
		post(new RequestFailEvent(protocol, tag, 2, msgNetworkException));
		LogHelper.d("HandleReponseHttpController::onNetworkException protocol=" + protocol + " tag=" + tag, throwable);
	}

	/**
	 * 服务器返回的http状态码不为200时调用
	 * 
	 * @param protocol
	 *            协议路径
	 * @param tag
	 *            tag不为0时说明是有效的请求失败返回
	 * @param statusCode
	 *            http状态码
	 * @param content
	 *            http内容
	 */
	@Override
	protected void onServerException(String protocol, long tag, int statusCode, String content) {
		post(new RequestFailEvent(protocol, tag, 3, msgServerException));
		LogHelper.d("HandleReponseHttpController::onServerException protocol=" + protocol + " tag=" + tag
				+ " code=" + statusCode + " content=" + content);
	}

	/**
	 * 数据解析异常的时候调用
	 * 
	 * @param protocol
	 *            协议路径
	 * @param tag
	 *            tag不为0时说明是有效的请求失败返回
	 * @param discription
	 *            异常描述
	 * @param content
	 *            http响应内容
	 */
	@Override
	protected void onDataDeserializeException(String protocol, long tag, String discription, String content) {
		post(new RequestFailEvent(protocol, tag, 4,
				msgDataDeserializeException));
	}

	/**
	 * HTTP请求成功并且解析完成后调用
	 * 
	 * @param protocol
	 *            协议路径
	 * @param tag
	 *            tag不为0时说明是有效的请求返回
	 * @param reponse
	 *            解析后的响应
	 */
	@Override
	protected void onSuccess(String protocol, long tag, PDataResponse reponse) {
		handlerResponse(protocol, tag, reponse);
	}

	/**
	 * Reads the status code inside the response body, not the HTTP status, which HttpController
	 * has already required to be 200. Codes 200 and 201 both reach onReponseOk, and any code
	 * without its own case, such as 404, is reported like 500, with kind 3 and the server message.
	 */
	public void handlerResponse(String protocol, long tag, PDataResponse reponse) {
		int code = reponse.getStatusCode();
		switch (code) {
		case 200:
			onReponseOk(protocol, tag, reponse);
			break;
		case 201:
			onReponseOk(protocol, tag, reponse);
			break;
		case 202:
			post(new NoupdateEvent(protocol, tag));
			break;
		case 401:
			post(new RequestFailEvent(protocol, tag, 5, msgUnauthorized));
			break;
		case 900:
			post(new RequestFailEvent(protocol, tag, 6, msgProtocolInvalid));
			break;
		case 500:
			post(new RequestFailEvent(protocol, tag, 3, msgServerException));
			break;
		case 400:
			post(new RequestFailEvent(protocol, tag, 7, msgRequestErr));
			break;
		default:
			post(new RequestFailEvent(protocol, tag, 3, msgServerException));
			break;
		}
	}


	/**
	 * 请求成功后会调用到这个方法
	 * 
	 * @param protocol
	 * @param tag
	 * @param reponse
	 */
	public abstract void onReponseOk(String protocol, long tag, PDataResponse reponse);

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	/**
	 * With no EventManager set the event is silently dropped; otherwise it is delivered later on
	 * the main looper thread.
	 */
	protected void post(Object event) {
		if (eventManager != null) {
			eventManager.post(event);
		}
	}

}
