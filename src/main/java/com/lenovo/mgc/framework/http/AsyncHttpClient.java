package com.lenovo.mgc.framework.http;

/**
 * The older controllers' HTTP client: loopj's AsyncHttpClient.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
