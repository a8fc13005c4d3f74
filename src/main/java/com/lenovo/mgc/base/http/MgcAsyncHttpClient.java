package com.lenovo.mgc.base.http;

import android.content.Context;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class MgcAsyncHttpClient {
    /**
     * One static loopj client serves the whole app, so timeout, user agent and redirect settings
     * apply to every request.
     */
    protected static AsyncHttpClient asyncHttpClient = null;
    /**
     * The timeout is in milliseconds, so 20 * 1000 is 20 seconds.
     */
    protected static int DEFAULT_SOCKET_TIMEOUT = 20 * 1000;
    private Context context;

    static {
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(DEFAULT_SOCKET_TIMEOUT);
        // The user agent is set only when one is configured. Otherwise the library default stays.
        if (StringUtils.isNotEmpty(AppConfig.appUserAgent)) {
            LogHelper.d("userAgent:" + AppConfig.appUserAgent);
            asyncHttpClient.setUserAgent(AppConfig.appUserAgent);
        }
        // Redirects are turned off so that 3xx replies reach ResponseHandlerImpl.onFailure. That
        // code decides whether the target may receive the session header.
        asyncHttpClient.setEnableRedirects(false, false, false);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Perform a HTTP GET request.
     * 
     * @param url
     *            the URL to send the request to.
     * @param params
     *            additional GET parameters to send with the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     */
    public void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        get(url, null, params, responseHandler);
    }

    /**
     * Perform a HTTP GET request with customized headers
     * 
     * @param url
     *            the URL to send the request to.
     * @param headers
     *            set headers only for this request
     * @param params
     *            additional GET parameters to send with the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     */
    public void get(String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler) {
        Header[] headerTemp = getHeader(headers); // 构造headers

        // A null Context is passed, so these requests cannot be cancelled through the library's
        // per-context cancel.
        asyncHttpClient.get(null, url, headerTemp, params, responseHandler);
    }

    /**
     * Perform a HTTP POST request with the given entity.
     * 
     * @param url
     *            the URL to send the request to.
     * @param entity
     *            the body of the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     * @param contentType
     *            the content type of the payload you are sending, for example application/json if sending a json payload.
     */
    public void post(String url, HttpEntity entity, ResponseHandlerInterface responseHandler, String contentType) {
        post(url, null, entity, responseHandler, contentType);
    }

    /**
     * Perform a HTTP POST request with the given entity. Set headers only for this request
     * 
     * @param url
     *            the URL to send the request to.
     * @param headers
     *            set headers only for this request
     * @param entity
     *            the body of the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     * @param contentType
     *            the content type of the payload you are sending, for example application/json if sending a json payload.
     */
    public void post(String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String contentType) {
        Header[] headerTemp = getHeader(headers); // 构造headers
        asyncHttpClient.post(null, url, headerTemp, entity, contentType, responseHandler);
    }

    /**
     * Perform a HTTP POST request.
     * 
     * @param url
     *            the URL to send the request to.
     * @param params
     *            additional POST parameters to send with the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     */
    public void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        post(url, null, params, responseHandler);
    }

    /**
     * Perform a HTTP POST request. Set headers only for this request
     * 
     * @param url
     *            the URL to send the request to.
     * @param headers
     *            set headers only for this request
     * @param params
     *            additional POST parameters to send with the request.
     * @param responseHandler
     *            the response handler instance that should handle the response.
     */
    public void post(String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler) {
        Header[] headerTemp = getHeader(headers); // 构造headers
        asyncHttpClient.post(null, url, headerTemp, params, null, responseHandler);
    }

    public AsyncHttpClient getAsyncHttpClient() {
        return asyncHttpClient;
    }

    /**
     * mSessionId is always taken from MgcApplication and placed first. A caller-supplied
     * BasicHeader with that name is dropped so the app's session wins. Other Header
     * implementations with that name are kept.
     */
    private Header[] getHeader(Header[] headerParams) {
        List<Header> headers = new ArrayList<Header>();
        String sessionId = MgcApplication.getInstance().getSessionId();
        headers.add(new BasicHeader("mSessionId", sessionId));
        if (headerParams != null) {
            for (Header header : headerParams) {
                if (header instanceof BasicHeader && "mSessionId".equals(((BasicHeader) header).getName())) {
                    continue;
                }
                headers.add(header);
            }
        }

        Header[] headerTemp = headers.toArray(new Header[headers.size()]);
        return headerTemp;
    }
}
