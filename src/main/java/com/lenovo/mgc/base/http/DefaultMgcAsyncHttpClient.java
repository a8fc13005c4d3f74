package com.lenovo.mgc.base.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.utils.CommonUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Wraps {@link MgcAsyncHttpClient}: adds paging and session parameters to
 * requests, parses the responses and keeps a local list cache.
 */
public class DefaultMgcAsyncHttpClient {

	private ResponseListener responseListener;
	/**
	 * One client instance is static and shared by every DefaultMgcAsyncHttpClient, so calling
	 * setContext on any instance changes the context for all of them.
	 */
	private static MgcAsyncHttpClient asyncHttpClient = new MgcAsyncHttpClient();
	private String baseUrl;
	private ListCacheManager listCacheManager;
	protected Context context;
	private long defaultRefreshMaxSize = 10;
	protected long defaultLoadMoreMaxSize = 30;

	public DefaultMgcAsyncHttpClient() {
	}

	public DefaultMgcAsyncHttpClient(Context context,
			ResponseListener responseListener) {
		this.context = context;
		asyncHttpClient.setContext(context);
		this.responseListener = responseListener;
		baseUrl = MgcContextProxy.getLegcContext(context).getBaseUrl();
		listCacheManager = ListCacheManager.getInstance(context);
	}

	public void setContext(Context context) {
		this.context = context;
		asyncHttpClient.setContext(context);
		baseUrl = MgcContextProxy.getLegcContext(context).getBaseUrl();
		listCacheManager = ListCacheManager.getInstance(context);
	}

	public Context getContext() {
		return context;
	}

	public void setHttpResponseListener(ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	public interface ResponseListener {
		public void onFailure(int statusCode, MgcException excp, String url);

		public void onSuccess(int statusCode, PDataResponse dataResponse,
				String url, RequestMode requestMode);
	}

	public enum RequestMode {
		LOCALLOAD, REFRESH, LOADMORE, LOADBEFORE, OTHER
	}

	/**
	 * 读取本地缓存，没有缓存时刷新
	 * 
	 * @param url
	 *            要读取数据的url
	 * @param minId
	 *            最小值（仅在刷新时使用）
	 * @param maxId
	 *            最大值（仅在刷新时使用）
	 */
	public void localLoad(String url, Number minId, Number maxId,
			boolean autoSavelocal) {
		// An instance made with the no-arg constructor and never given a context has no cache
		// manager. In that case every local load falls back to the network.
		if (listCacheManager == null) {
			refresh(url, minId, maxId, autoSavelocal);
		} else {
			TListCache tListCache = listCacheManager.getListCache(url);
			if (tListCache == null) {
				refresh(url, minId, maxId, autoSavelocal);
			} else {
				AsyncHttpResponseHandler responseHandlerImpl = getResponseHandler(
						url, false, RequestMode.LOCALLOAD);
				// Cached JSON goes through the same handler as a live reply, with status 200 and
				// null headers, so it gets the same parsing and status-code handling. This runs on
				// the caller's thread. The handler is built with autoSave false, so the cache is
				// never written back onto itself.
				responseHandlerImpl.onSuccess(HttpStatus.SC_OK, null,
						tListCache.getJsonCache().getBytes());
			}
		}
	}

	/**
	 * 
	 * @param url
	 *            刷新数据服务
	 * @param minId
	 *            如果根据分页加载,由用户传入最小Id
	 * @param maxId
	 *            如果根据分页加载,由用户传入最大Id
	 */
	public void refresh(String url, Number minId, Number maxId,
			boolean autoSaveLocal) {
		refresh(url, minId, maxId, null, autoSaveLocal);
	}

	public void refresh(String url, Number minId, Number maxId,
			Map<String, String> paramsMap, boolean autoSaveLocal) {
		RequestParams params = new RequestParams(paramsMap);
		// A null id is sent as the text "null", because of the string concatenation.
		params.put("minId", minId + "");
		params.put("maxId", maxId + "");
		params.put("mode", "refresh");
		// Refresh asks for 10 items, while loadMore and loadBefore ask for defaultLoadMoreMaxSize
		// (30).
		params.put("maxSize", defaultRefreshMaxSize + "");
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(context).getSessionId());
		// If the package lookup fails, the version code "0" is sent.
		String versionCode = "0";
		try {
			versionCode = PackageInfoUtils.getAppInfo(context,
					context.getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("legcVersionCode", versionCode);
		AsyncHttpResponseHandler responseHandlerImpl = getResponseHandler(url,
				autoSaveLocal, RequestMode.REFRESH);
		asyncHttpClient.get(getUrl(url), params, responseHandlerImpl);
	}

	/**
	 * @param url
	 *            往上翻页数据服务
	 * @param minId
	 *            如果根据分页加载,由用户传入最小Id
	 * @param maxId
	 *            如果根据分页加载,由用户传入最大Id
	 */
	public void loadMore(String url, Number minId, Number maxId) {
		loadMore(url, minId, maxId, null);
	}

	public void loadMore(String url, Number minId, Number maxId,
			Map<String, String> paramsMap) {
		RequestParams params = new RequestParams(paramsMap);
		params.put("minId", minId + "");
		params.put("maxId", maxId + "");
		params.put("mode", "loadmore");
		params.put("maxSize", defaultLoadMoreMaxSize + "");
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(context).getSessionId());
		String versionCode = "0";
		try {
			versionCode = PackageInfoUtils.getAppInfo(context,
					context.getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("legcVersionCode", versionCode);
		AsyncHttpResponseHandler responseHandlerImpl = getResponseHandler(url,
				false, RequestMode.LOADMORE);
		asyncHttpClient.get(getUrl(url), params, responseHandlerImpl);
	}

	/**
	 * @param url
	 *            往下翻页数据服务
	 * @param minId
	 *            如果根据分页加载,由用户传入最小Id
	 * @param maxId
	 *            如果根据分页加载,由用户传入最大Id
	 * @param paramsMap
	 */
	public void loadBefore(String url, Number minId, Number maxId,
			Map<String, String> paramsMap) {
		RequestParams params = new RequestParams(paramsMap);
		params.put("minId", minId + "");
		params.put("maxId", maxId + "");
		params.put("mode", "loadbefore");
		params.put("maxSize", defaultLoadMoreMaxSize + "");
		params.put("mSessionId",
				MgcContextProxy.getLegcContext(context).getSessionId());
		String versionCode = "0";
		try {
			versionCode = PackageInfoUtils.getAppInfo(context,
					context.getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		params.put("legcVersionCode", versionCode);
		AsyncHttpResponseHandler responseHandlerImpl = getResponseHandler(url,
				false, RequestMode.LOADBEFORE);
		asyncHttpClient.get(getUrl(url), params, responseHandlerImpl);
	}

	/**
	 * Perform a HTTP GET request.
	 * 
	 * @param url
	 *            the URL to send the request to, relative to the base URL.
	 * @param paramsMap
	 *            additional GET parameters to send with the request.
	 * @param autoSaveLocal
	 *            whether the response is saved to the local cache.
	 */
	public void get(String url, Map<String, String> paramsMap,
			boolean autoSaveLocal) {
		RequestParams params = getParams(paramsMap);
		AsyncHttpResponseHandler responseHandler = getResponseHandler(url,
				autoSaveLocal, RequestMode.OTHER);
		asyncHttpClient.get(getUrl(url), params, responseHandler);
	}

	/**
	 * Perform a HTTP GET request with customized headers.
	 * 
	 * @param url
	 *            the URL to send the request to, relative to the base URL.
	 * @param headers
	 *            set headers only for this request
	 * @param paramsMap
	 *            additional GET parameters to send with the request.
	 * @param autoSaveLocal
	 *            whether the response is saved to the local cache.
	 */
	public void get(String url, Header[] headers,
			Map<String, String> paramsMap, boolean autoSaveLocal) {
		RequestParams params = getParams(paramsMap);
		AsyncHttpResponseHandler responseHandler = getResponseHandler(url,
				autoSaveLocal, RequestMode.OTHER);
		asyncHttpClient.get(getUrl(url), headers, params, responseHandler);
	}

	/**
	 * Perform a HTTP POST request with the given entity.
	 * 
	 * @param url
	 *            the URL to send the request to, relative to the base URL.
	 * @param entity
	 *            the body of the request.
	 * @param autoSaveLocal
	 *            whether the response is saved to the local cache.
	 * @param contentType
	 *            the content type of the payload you are sending, for example
	 *            application/json if sending a json payload.
	 */
	public void post(String url, HttpEntity entity, boolean autoSaveLocal,
			String contentType) {
		AsyncHttpResponseHandler responseHandler = getResponseHandler(url,
				autoSaveLocal, RequestMode.OTHER);
		asyncHttpClient.post(getUrl(url), entity, responseHandler, contentType);
	}

	/**
	 * Perform a HTTP POST request with the given entity. Set headers only for
	 * this request
	 * 
	 * @param url
	 *            the URL to send the request to, relative to the base URL.
	 * @param headers
	 *            set headers only for this request
	 * @param entity
	 *            the body of the request.
	 * @param autoSaveLocal
	 *            whether the response is saved to the local cache.
	 * @param contentType
	 *            the content type of the payload you are sending, for example
	 *            application/json if sending a json payload.
	 */
	public void post(String url, Header[] headers, HttpEntity entity,
			boolean autoSaveLocal, String contentType) {
		AsyncHttpResponseHandler responseHandler = getResponseHandler(url,
				autoSaveLocal, RequestMode.OTHER);
		asyncHttpClient.post(getUrl(url), headers, entity, responseHandler,
				contentType);
	}

	/**
	 * @param url
	 *            the URL to send the request to, relative to the base URL.
	 * @param paramsMap
	 *            additional POST parameters to send with the request.
	 * @param autoSaveLocal
	 *            whether the response is saved to the local cache.
	 */
	public void post(String url, Map<String, String> paramsMap,
			boolean autoSaveLocal) {
		RequestParams params = getParams(paramsMap);
		AsyncHttpResponseHandler responseHandler = getResponseHandler(url,
				autoSaveLocal, RequestMode.OTHER);
		asyncHttpClient.post(getUrl(url), params, responseHandler);
	}

	public void post(String url, Map<String, String> paramsMap,
			MultiFileParams multiFileParams, boolean autoSaveLocal) {
		HttpEntity multipartEntity = new MultipartEntity();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entity : paramsMap.entrySet()) {
				StringBody stringBody;
				try {
					// A value whose charset is not supported is skipped without notice, and the
					// remaining fields are still sent.
					stringBody = new StringBody(entity.getValue(),
							Charset.forName("UTF-8"));
					((MultipartEntity) multipartEntity).addPart(entity.getKey(),
							stringBody);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		if (multiFileParams != null) {
			Map<String, FileEntityList> mParam = multiFileParams
					.getFileParams();
			if (mParam.size() > 0) {
				for (Map.Entry<String, FileEntityList> entity : mParam
						.entrySet()) {
					String key = entity.getKey();
					FileEntityList fileEntityMap = entity.getValue();
					int size = fileEntityMap.size();
					if (size > 0) {
						List<FileBody> fileBodies = fileEntityMap
								.getFileBodies();
						// Each file becomes its own part, and all of them share the same field
						// name. For example, key "img" with 3 files gives 3 "img" parts.
						for (int i = 0; i < size; i++) {
							FileBody fileBody = fileBodies.get(i);
							((MultipartEntity) multipartEntity).addPart(key,
									fileBody);
						}
					}
				}
			}
		}
		// The content type is passed as null, and the entity itself is the body.
		post(url, multipartEntity, autoSaveLocal, null);
	}

	/**
	 * 
	 * @param url
	 * @param autoSaveLocal
	 *            是否自动保存到本地,只存储本地缓存内容
	 * @return
	 */
	private AsyncHttpResponseHandler getResponseHandler(String url,
			boolean autoSaveLocal, RequestMode requestMode) {
		ResponseHandlerImpl responseHandlerImpl = new ResponseHandlerImpl(url,
				requestMode, autoSaveLocal);
		return responseHandlerImpl;
	}

	/**
	 * 在请求路径前加上 baseUrl
	 * 
	 * @param url
	 *            需要请求的路径
	 * @return
	 */
	private String getUrl(String url) {
		String urlTemp = baseUrl + url;
		return urlTemp;
	}

	/**
	 * 判断地址是否与 baseUrl 同源（协议、主机、端口一致），相对地址视为同源
	 */
	private boolean isSameOrigin(String location) {
		if (baseUrl == null) {
			return false;
		}
		try {
			URI target = new URI(location.trim());
			if (!target.isAbsolute()) {
				return true;
			}
			URI base = new URI(baseUrl.trim());
			return target.getScheme() != null
					&& target.getScheme().equalsIgnoreCase(base.getScheme())
					&& target.getHost() != null
					&& target.getHost().equalsIgnoreCase(base.getHost())
					&& effectivePort(target) == effectivePort(base);
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private int effectivePort(URI uri) {
		int port = uri.getPort();
		if (port == -1) {
			if ("https".equalsIgnoreCase(uri.getScheme())) {
				return 443;
			}
			if ("http".equalsIgnoreCase(uri.getScheme())) {
				return 80;
			}
		}
		return port;
	}

	/**
	 * 构造请求参数
	 * 
	 * @param paramsMap
	 * @return
	 */
	private RequestParams getParams(Map<String, String> paramsMap) {
		RequestParams mParams = null;
		// A null map means the request carries no query parameters at all, so there is no
		// mSessionId and no legcVersionCode in the query either. The session still goes out as a
		// header.
		if (paramsMap == null) {
			mParams = null;
		} else {
			mParams = new RequestParams(paramsMap);
			mParams.put("mSessionId", MgcApplication.getInstance()
					.getSessionId());
			// Here the version comes from MgcApplication's package info. The paging calls use
			// PackageInfoUtils instead.
			int versionCode = MgcApplication.getInstance().getPackageInfo().versionCode;
			mParams.put("legcVersionCode", versionCode + "");
		}
		return mParams;
	}

	private class ResponseHandlerImpl extends AsyncHttpResponseHandler {

		private String url;
		private RequestMode requestMode;
		private boolean autoSaveLocal;

		public ResponseHandlerImpl(String url, RequestMode requestMode,
				boolean autoSaveLocal) {
			this.url = url;
			this.requestMode = requestMode;
			this.autoSaveLocal = autoSaveLocal;
		}

		/**
		 * Builds a parse error wrapped the same way for both parse-failure paths.
		 */
		private MgcException getDataDeserializeException() {
			DataDeserializeException dataDeserializeException = new DataDeserializeException(
					"data parse eror");
			MgcException mgcException = MgcException
					.parser(dataDeserializeException);
			return mgcException;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// This starts as "" so failure reports still have a content line when the bytes cannot
			// be decoded.
			String content = "";
			// With no listener set, the whole reply is ignored: nothing is cached and a 901
			// session expiry goes unhandled.
			if (responseListener != null) {
				IData data;
				if (statusCode == HttpStatus.SC_OK) {
					try {
						content = new String(responseBody, "UTF-8");
						data = DataHelper.fromData(content);
						if (data != null && data instanceof PDataResponse) {
							PDataResponse pDataResponse = (PDataResponse) data;
							MgcException mgcException;
							switch (pDataResponse.getStatusCode()) {
							case 400:
								mgcException = MgcException.dataResponseError(400);
								responseListener.onFailure(400, mgcException, url);
								break;
							case 401:
								mgcException = MgcException.dataResponseError(401);
								responseListener.onFailure(401, mgcException, url);
								break;
							// The server's 402 reaches the listener as 902. Every other error code
							// is passed on unchanged.
							case 402:
								mgcException = MgcException.dataResponseError(902);
								responseListener.onFailure(902, mgcException, url);
								break;
							case 500:
								mgcException = MgcException.dataResponseError(500);
								responseListener.onFailure(500, mgcException, url);
								break;
							case 900:
								mgcException = MgcException.dataResponseError(900);
								responseListener.onFailure(900, mgcException, url);
								break;
							// An invalid session (901) is passed only to
							// CommonUtils.sessionInvalid. The listener gets neither onSuccess nor
							// onFailure for this request.
							case 901:
								CommonUtils.sessionInvalid(context);
								break;
							default:
								// Only reply codes that reach the default branch are cached, and
								// the row is written before the listener is told. Error replies
								// and 901 never replace a good cached list.
								if (autoSaveLocal && listCacheManager != null) {
									saveData(url, content);
								}
								responseListener.onSuccess(
										pDataResponse.getStatusCode(),
										pDataResponse, url, requestMode);
								break;
							}
						} else {
							MgcException mgcException = getDataDeserializeException();
							List<String> msgs = new ArrayList<String>();
							msgs.add("statusCode:" + statusCode);
							msgs.add("content:" + content);
							MgcException.saveExceptionInfo(
									mgcException.getExcp(), msgs);
							// 5 is the code used for a reply that parsed to something other than a
							// PDataResponse. The catch below uses it too.
							responseListener.onFailure(5, mgcException, url);
						}
					} catch (Exception e) {
						LogHelper.e("ResponseHandlerImpl->onSuccess:", e);
						MgcException mgcException = getDataDeserializeException();
						List<String> msgs = new ArrayList<String>();
						msgs.add("statusCode:" + statusCode);
						msgs.add("content:" + content);
						MgcException.saveExceptionInfo(e, msgs);
						responseListener.onFailure(5, mgcException, url);
					}
				} else {
					// Any HTTP status other than 200 that reaches onSuccess is reported as 500.
					// The body is not read, so the content line stays empty.
					MgcException mgcException = MgcException.dataResponseError(500);
					List<String> msgs = new ArrayList<String>();
					msgs.add("statusCode:" + statusCode);
					msgs.add("content:" + content);
					MgcException.saveExceptionInfo(mgcException.getExcp(), msgs);
					responseListener.onFailure(500, mgcException, url);
				}
			}
		}

		private void saveData(String url, String content) {
			TListCache listCache = new TListCache();
			listCache.setTag(url);
			listCache.setJsonCache(content);
			listCacheManager.updateListCache(listCache);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Redirects are disabled in the client, so they are followed here
			if (statusCode == 301 || statusCode == 302 || statusCode == 303
					|| statusCode == 307) {
				if (headers != null) {
					int headersLen = headers.length;
					Header header;
					String url = "";
					for (int i = 0; i < headersLen; i++) {
						header = headers[i];
						// Header names are compared case-insensitively, so "Location" and
						// "location" both match. Only the first matching header is used.
						if ("location".equals(header.getName().toLowerCase())) {
							url = header.getValue();
							break;
						}
					}
					// A redirect with no headers or a blank Location is treated as an expired
					// session.
					if (StringUtils.isBlank(url)) {
						CommonUtils.sessionInvalid(context);
					} else if (isSameOrigin(url)) {
						url = URI.create(baseUrl.trim()).resolve(url.trim()).toString();
						asyncHttpClient.get(url, null,
								getResponseHandler(url, false, RequestMode.OTHER));
					} else {
						asyncHttpClient.getAsyncHttpClient().get(null, url,
								(Header[]) null, (RequestParams) null,
								getResponseHandler(url, false, RequestMode.OTHER));
					}
				} else {
					CommonUtils.sessionInvalid(context);
				}
			} else if (responseListener != null && error instanceof Exception) {
				Exception e = (Exception) error;
				MgcException mgcException = MgcException.network(e);
				MgcException.saveExceptionInfo(error, null);
				responseListener.onFailure(500, mgcException, url);
			}
		}
	}

}
