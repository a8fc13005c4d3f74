/*
 * Builds GET, JSON POST, multipart POST and multipart form requests to the base URL from
 * MgcContextProxy plus a protocol path, and sends them all through one MgcAsyncHttpClient. Every
 * request gets its own ResponseHandler that carries its protocol and tag, so each callback can
 * tell which request it answers. On HTTP 200 the handler decodes the body as UTF-8, deserializes
 * it with DataHelper and passes a PDataResponse to onSuccess. Other outcomes go to
 * onServerException, onNetworkException, onDataDeserializeException or session handling in
 * CommonUtils, and exceptions thrown while building a request go to onLocalException.
 */
package com.lenovo.mgc.framework.controller;

import android.content.Context;
import android.util.Log;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.MgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.CommonUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * <pre>
 * 本类封装了http请求.并且把http请求返回的数据都转换为IData对象.
 * </pre>
 */
public abstract class HttpController {
	/**
	 * One client per controller, shared by every request and redirect follow-up this controller
	 * sends.
	 */
	private MgcAsyncHttpClient asyncHttpClient = new MgcAsyncHttpClient();
	protected Context context;

	public HttpController() {
	}

	public HttpController(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns an empty string until a context is set, so messages can be built by a controller
	 * made with the no-argument constructor without failing.
	 */
	public String getStringMsg(int resid) {
		if (context == null) {
			return "";
		}

		return context.getString(resid);
	}

	/**
	 * 发送一个http post请求
	 * 
	 * @param tag
	 *            本次请求的唯一标识符
	 * @param protocol
	 *            协议路径
	 * @param headers
	 *            请求头
	 * @param json
	 *            请求数据
	 */

	public void doPost(long tag, String protocol, Header[] headers, String json) {
		try {
			// Any exception from here through the client call, such as a null context or a failed
			// lookup, is reported to onLocalException with the same protocol and tag, and no
			// response callback follows.
			String baseUrl = MgcContextProxy.getLegcContext(this.context).getBaseUrl();
			HttpEntity entity = new StringEntity(json, "UTF-8");
			ResponseHandler handler = new ResponseHandler(protocol, tag);
			// The request runs asynchronously; the log lines below execute before any response
			// arrives.
			asyncHttpClient.post(baseUrl + protocol, headers, entity, handler, null);

			Log.d("HttpController.post", "tag:" + tag);
			Log.d("HttpController.post", "url:" + baseUrl + protocol);
			Log.d("HttpController.post", "header:" + (headers == null ? "" : Arrays.toString(headers)));
			Log.d("HttpController.post", "body:" + json);
		} catch (Exception e) {
			onLocalException(protocol, tag, e);
		}
	}

	/**
	 * 发送一个get请求
	 * 
	 * @param tag
	 *            本次请求的唯一标识符
	 * @param protocol
	 *            协议路径
	 * @param params
	 *            请求的参数
	 */
	public void doGet(long tag, String protocol, RequestParams params) {
		try {
			String baseUrl = MgcContextProxy.getLegcContext(this.context).getBaseUrl();
			ResponseHandler handler = new ResponseHandler(protocol, tag);
			asyncHttpClient.get(baseUrl + protocol, params, handler);

			Log.d("HttpController.get", "tag:" + tag);
			Log.d("HttpController.get", "url:" + baseUrl + protocol);
			// session id is masked in the log
			Log.d("HttpController.get",
					"params:" + String.valueOf(params).replaceAll("mSessionId=[^&]*", "mSessionId=***"));
		} catch (Exception e) {
			onLocalException(protocol, tag, e);
		}
	}

	/**
	 * 发送一个多请求post
	 * 
	 * @param tag
	 *            本次请求的唯一标识符
	 * @param protocol
	 *            协议路径
	 * @param headers
	 *            请求头
	 * @param params
	 *            请求数据
	 * @param files
	 *            需要上传的文件列表
	 */
	public void doMultiPost(long tag, String protocol, Header[] headers, String[] params, File[] files) {
		try {
			String baseUrl = MgcContextProxy.getLegcContext(this.context).getBaseUrl();

			MultipartEntity entity = new MultipartEntity();
			// Each string becomes its own part named json and each file a part named att; a null
			// params or files array throws here and is reported through onLocalException.
			for (String param : params) {
				entity.addPart("json", new StringBody(param, Charset.forName("utf-8")));
			}
			for (File att : files) {
				entity.addPart("att", new FileBody(att));

			}

			ResponseHandler handler = new ResponseHandler(protocol, tag);
			asyncHttpClient.post(baseUrl + protocol, headers, entity, handler, null);

			Log.d("HttpController.multipost", "tag:" + tag);
			Log.d("HttpController.multipost", "url:" + baseUrl + protocol);
			Log.d("HttpController.multipost", "params:" + (params == null ? "" : Arrays.toString(params)));
		} catch (Exception e) {
			onLocalException(protocol, tag, e);
		}
	}

	/**
	 * 发送一个表单请求
	 * 
	 * @param tag
	 *            本次请求的唯一标识符
	 * @param protocol
	 *            协议路径
	 * @param requestParams
	 *            请求url的参数
	 * @param headers
	 *            请求头
	 * @param params
	 *            请求数据
	 * @param images
	 *            需要上传的图片列表
	 * @param attachs
	 *            需要上传的附件列表
	 */
	public void doSubmit(long tag, String protocol, RequestParams requestParams, Header[] headers, String[] params,
			File[] images, File[] attachs) {
		try {
			String baseUrl = MgcContextProxy.getLegcContext(this.context).getBaseUrl();

			MultipartEntity entity = new MultipartEntity();
			// Each of params, images and attachs may be null and is then skipped; the parts are
			// named json, image and att, and repeated names produce repeated parts.
			if (params != null) {
				for (String param : params) {
					entity.addPart("json", new StringBody(param, Charset.forName(("utf-8"))));
				}
			}

			if (images != null) {
				for (File image : images) {
					entity.addPart("image", new FileBody(image));
				}
			}

			if (attachs != null) {
				for (File att : attachs) {
					entity.addPart("att", new FileBody(att));
				}
			}

			// The URL parameters are appended by hand because the body is multipart; for example,
			// protocol P with parameters "page=2" gives baseUrl + P + "?page=2", while an empty
			// parameter string adds no "?".
			String url = baseUrl + protocol;
			if (requestParams != null) {
				String paramStr = requestParams.toString();
				if (paramStr != null && !paramStr.equals("")) {
					url += "?" + paramStr;
				}
			}

			ResponseHandler handler = new ResponseHandler(protocol, tag);
			asyncHttpClient.post(url, headers, entity, handler, null);

			Log.d("HttpController.submit", "tag:" + tag);
			Log.d("HttpController.submit", "url:" + baseUrl + protocol);
			Log.d("HttpController.submit", "params:" + (params == null ? "" : Arrays.toString(params)));
		} catch (Exception e) {
			onLocalException(protocol, tag, e);
		}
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
	protected abstract void onLocalException(String protocol, long tag, Throwable throwable);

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
	protected abstract void onNetworkException(String protocol, long tag, Throwable throwable);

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
	protected abstract void onServerException(String protocol, long tag, int statusCode, String content);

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
	protected abstract void onDataDeserializeException(String protocol, long tag, String discription, String content);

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
	protected abstract void onSuccess(String protocol, long tag, PDataResponse reponse);

	/**
	 * Bound to one request: it keeps the protocol and tag passed to every callback, and a redirect
	 * creates a new handler that reuses the same tag.
	 */
	private class ResponseHandler extends AsyncHttpResponseHandler {
		private String protocol;
		private long tag;

		public ResponseHandler(String protocol, long tag) {
			this.protocol = protocol;
			this.tag = tag;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			// Content stays empty when the body is null, so parsing then runs on an empty string,
			// and any error from it goes to onDataDeserializeException.
			String content = "";
			if (binaryData != null) {
				try {
					content = new String(binaryData, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Only HTTP 200 is parsed; any other status delivered as a success is recorded through
			// MgcException and reported to onServerException with the raw content.
			if (statusCode == 200) {
				try {
					IData data = DataHelper.fromData(content);
					if (data instanceof PDataResponse) {
						PDataResponse reponse = (PDataResponse) data;
						// A body code of 901 skips onSuccess, so subclasses never see that request
						// and post no event for it; every other body code, error codes included,
						// goes to onSuccess for the subclass to sort.
						int code = reponse.getStatusCode();
						// 专门处理session;
						if (901 == code) {
							CommonUtils.sessionInvalid(context);
						} else {
							// 公共处理,比如502,503等
							HttpController.this.onSuccess(protocol, tag, reponse);
						}
					} else {
						onDataDeserializeException(protocol, tag,
								"isn't instance of PDataResponse but " + data.getClassName(), content);
					}
				} catch (Exception e) {
					// This also catches exceptions thrown by onSuccess, by sessionInvalid, or by a
					// null result from DataHelper, and reports them all as a deserialize failure.
					onDataDeserializeException(protocol, tag, "DataHelper deserialize fail", content);

					List<String> msgs = new ArrayList<String>();
					msgs.add("content:" + content);
					MgcException.saveExceptionInfo(e, msgs);
				}
			} else {
				List<String> msgs = new ArrayList<String>();
				msgs.add("statusCode:" + statusCode);
				msgs.add("content:" + content);
				MgcException.saveExceptionInfo(new Exception("server error"), msgs);

				onServerException(protocol, tag, statusCode, content);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			// Redirects arrive as failures. For 301, 302, 303 and 307 the first header whose name
			// is "location", ignoring case, is followed with a new GET. A missing header array or
			// a blank location is handled as an invalid session instead.
			if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
				if (headers != null) {
					int headsLength = headers.length;
					String url = "";
					for (int i = 0; i < headsLength; i++) {
						Header header = headers[i];
						if ("location".equals(header.getName().toLowerCase())) {
							url = header.getValue();
							break;
						}
					}

					if (StringUtils.isBlank(url)) {
						CommonUtils.sessionInvalid(context);
					} else {
						// The follow-up is always a GET with the original tag, and the full URL
						// takes the place of the protocol, even when the original request was a POST.
						ResponseHandler handler = new ResponseHandler(url, tag);
						asyncHttpClient.get(url, null, handler);
					}
				} else {
					CommonUtils.sessionInvalid(context);
				}
			} else {
				// Every other failing status is recorded through MgcException and reported as a
				// network exception with the library's error.
				MgcException.saveExceptionInfo(error, null);

				onNetworkException(protocol, tag, error);
			}
		}
	}
}
