/*
 * A process-wide singleton that sends one form-encoded POST per getData call, using an Apache HTTP
 * client created fresh for each request. The parameters are URL-encoded as UTF-8 when present;
 * otherwise the POST has no body. A 200 answer's body is decoded as UTF-8 and returned. Any other
 * status is logged with its status line, and any exception is logged; both yield null, so callers
 * must check for it. The call blocks the calling thread until the answer arrives.
 */
package com.lenovo.viberlite.network;

import com.lenovo.viberlite.utils.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 以表单 POST 请求服务，返回应答的正文
 */
public class NetConnection {
	private static NetConnection mInstance;

	public static synchronized NetConnection Instance() {
		if (mInstance == null) {
			mInstance = new NetConnection();
		}
		return mInstance;
	}

	/**
	 * @return 应答正文；连接失败或应答不是 200 时为 null
	 */
	public String getData(WebServiceParams params) {
		try {
			HttpPost httpRequest = new HttpPost(params.getUrl());
			if (params.getParams() != null) {
				httpRequest.setEntity(new UrlEncodedFormEntity(params.getParams(), "UTF-8"));
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
			LogUtil.error(NetConnection.class, "getData " + params.getUrl() + " : " + httpResponse.getStatusLine());
		} catch (Exception e) {
			LogUtil.error(NetConnection.class, "getData " + params.getUrl(), e);
		}
		return null;
	}
}
