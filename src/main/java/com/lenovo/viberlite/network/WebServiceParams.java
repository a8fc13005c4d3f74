/*
 * Plain holder of a request URL and its name-value form parameters, read by NetConnection.getData.
 * Leaving the list null sends a POST without a body.
 */
package com.lenovo.viberlite.network;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 一次请求的地址和参数
 */
public class WebServiceParams {
	private String mUrl;
	private List<BasicNameValuePair> mParams;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public List<BasicNameValuePair> getParams() {
		return mParams;
	}

	public void setParams(List<BasicNameValuePair> params) {
		mParams = params;
	}
}
