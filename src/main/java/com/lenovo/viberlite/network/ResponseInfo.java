/*
 * Generic JSON reply read by ItcodeUtils: status code, message and a string payload.
 */
package com.lenovo.viberlite.network;

public class ResponseInfo {
	 //0 请求成功，非0 请求错误
	 public int ret;
	 //String 具体的错误信息
	 public String msg;
	 //请求成功的数据
	 public String data;
}
