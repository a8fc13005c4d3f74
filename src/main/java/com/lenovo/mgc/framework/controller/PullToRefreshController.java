/*
 * Runs paged list requests for a pull-to-refresh list. refresh and loadMore build GET parameters
 * (id range, mode, page size, session id, app version code and caller extras) and send them
 * through doGet, each under a fresh tag. Only callbacks whose tag equals currentTag are handled;
 * they post list, no-more, no-update or failure events to the EventManager and reset
 * currentRequest to REQUEST_NONE. With auto-save on, a refresh result is cached by protocol in
 * ListCacheManager, and loadLocal replays that cache or asks for an AutoRefreshEvent when nothing
 * usable is stored.
 */
package com.lenovo.mgc.framework.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.http.ListCacheManager;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.controller.event.AutoRefreshEvent;
import com.lenovo.mgc.framework.controller.event.LoadMoreEvent;
import com.lenovo.mgc.framework.controller.event.LocalRefreshEvent;
import com.lenovo.mgc.framework.controller.event.NomoreEvent;
import com.lenovo.mgc.framework.controller.event.NoupdateEvent;
import com.lenovo.mgc.framework.controller.event.RefreshEvent;
import com.lenovo.mgc.framework.controller.event.RequestFailEvent;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PullToRefreshController extends HttpController {

	public static final int REQUEST_NONE = 0;
	public static final int REQUEST_REFRESH = 1;
	public static final int REQUEST_LOADMORE = 2;

	/**
	 * Incremented before each request and compared with every callback's tag, so once a newer
	 * request starts, a reply to an older one is ignored. It starts at 0, so the first request
	 * uses tag 1.
	 */
	protected long currentTag;
	protected EventManager eventManager;

	/**
	 * The min id of the last loadMore actually sent, or -1 before any. Neither refresh nor a
	 * failure clears it, so a second loadMore with the same min is refused even after the first
	 * one failed.
	 */
	private Number lastRequestMinId = -1;
	private long defaultRefreshMaxSize = 10;
	protected long defaultLoadMoreMaxSize = 30;

	/**
	 * REQUEST_REFRESH or REQUEST_LOADMORE while a request is pending; on a 200 or 201 body it
	 * decides which event is posted.
	 */
	protected int currentRequest = REQUEST_NONE;

	/**
	 * Only the Context constructor creates this; with the no-argument constructor it stays null,
	 * and saveData and loadLocal then fail.
	 */
	private ListCacheManager listCacheManager;

	private boolean autoSaveRefreshData = false;

	private Gson gson = new Gson();

	public PullToRefreshController() {
		super();
		currentTag = 0;
	}

	public PullToRefreshController(Context context) {
		super(context);
		currentTag = 0;
		listCacheManager = ListCacheManager.getInstance(context);
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	/**
	 * 下拉刷新
	 * 
	 * @param protocol
	 *            协议路径
	 * @param min
	 *            minid
	 * @param max
	 *            max id
	 */
	public void refresh(String protocol, Number min, Number max) {
		refresh(protocol, min, max, null);
	}

	/**
	 * 下拉刷新
	 * 
	 * @param protocol
	 *            协议路径
	 * @param min
	 *            minid
	 * @param max
	 *            max id
	 * @param paramsMap
	 *            客户参数
	 */
	public void refresh(String protocol, Number min, Number max,
			Map<String, String> paramsMap) {
		LogHelper.d("PullToRefreshController::refresh "
				+ DateUtil.getDateTimeStringWithSecond(System
						.currentTimeMillis()));

		RequestParams mParams = new RequestParams();
		mParams.put("minId", "" + min);
		mParams.put("maxId", "" + max);
		mParams.put("mode", "refresh");
		mParams.put("maxSize", "" + defaultRefreshMaxSize);
		// The session id is read at call time, so each request carries the current session.
		mParams.put("mSessionId", MgcContextProxy.getLegcContext(context)
				.getSessionId());

		// Falls back to "0" when the package lookup fails, whereas loadMore sends "unknow" in the
		// same case.
		String versionCode = "0";
		try {
			versionCode = ""
					+ PackageInfoUtils
							.getAppInfo(context, context.getPackageName())
							.getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
		}
		mParams.put("legcVersionCode", versionCode);

		// Caller entries are added after the fixed ones, so a key such as maxSize in paramsMap
		// replaces the built-in value.
		if (paramsMap != null) {
			Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> pair = iter.next();
				mParams.put(pair.getKey(), pair.getValue());
			}
		}

		// refresh does not check currentRequest, so it can start while a loadMore is pending; the
		// new tag makes that load's reply ignored, and the mode becomes REQUEST_REFRESH.
		currentTag = currentTag + 1;
		currentRequest = REQUEST_REFRESH;
		doGet(currentTag, protocol, mParams);
	}

	/**
	 * 加载更多接口
	 * 
	 * @param protocol
	 *            协议路径
	 * @param min
	 *            minid
	 * @param max
	 *            max id
	 */
	public void loadMore(String protocol, Number min, Number max) {
		loadMore(protocol, min, max, null);
	}

	/**
	 * 加载更多接口
	 * 
	 * @param protocol
	 *            协议路径
	 * @param min
	 *            minid
	 * @param max
	 *            maxid
	 * @param paramsMap
	 *            客户参数
	 */
	public void loadMore(String protocol, Number min, Number max,
			Map<String, String> paramsMap) {
		// Only one loadMore is allowed at a time; a pending refresh does not block it, and the
		// load then replaces the refresh as the current request.
		if (currentRequest == REQUEST_LOADMORE) {

			LogHelper
					.d("PullToRefreshController::loadMore request=loadmore return!");
			return;
		}

		// The == test covers both values being null or being the same object, and equals covers
		// equal boxed values: Integer 25 after Integer 25 is refused, but Long 25 after Integer 25
		// passes, since those are not equal.
		if (min == lastRequestMinId || (min != null && min.equals(lastRequestMinId))) {

			LogHelper.d("PullToRefreshController::loadMore minId==lastMinId=="
					+ lastRequestMinId + " return!");
			return;
		}

		LogHelper
				.d("PullToRefreshController::loadmore "
						+ DateUtil.getDateTimeStringWithSecond(System
								.currentTimeMillis()));

		// Recorded before the request is sent, so this min is refused next time even if this
		// request fails.
		lastRequestMinId = min;
		LogHelper.d("PullToRefreshController [loadmore] " + protocol + " min="
				+ min + " max=" + max);
		RequestParams mParams = new RequestParams();
		mParams.put("minId", "" + min);
		mParams.put("maxId", "" + max);
		mParams.put("mode", "loadmore");
		mParams.put("maxSize", "" + defaultLoadMoreMaxSize);
		mParams.put("mSessionId", MgcContextProxy.getLegcContext(context)
				.getSessionId());

		String versionCode = "unknow";
		try {
			versionCode = ""
					+ PackageInfoUtils
							.getAppInfo(context, context.getPackageName())
							.getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
		}
		mParams.put("legcVersionCode", versionCode);

		if (paramsMap != null) {
			Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> pair = iter.next();
				mParams.put(pair.getKey(), pair.getValue());
			}
		}
		currentTag = currentTag + 1;
		currentRequest = REQUEST_LOADMORE;
		doGet(currentTag, protocol, mParams);
	}

	/**
	 * 设置是否自动保存刷新的数据.
	 * 
	 * @param enable
	 *            是否自动保存(默认false:不保存数据)
	 */
	public void setAutoSaveRefreshData(boolean enable) {
		this.autoSaveRefreshData = enable;
	}

	/**
	 * 获取当前的请求类型
	 * 
	 * @return 当前的请求类型
	 */
	public int getCurrentRequest() {
		return currentRequest;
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
	protected void onLocalException(String protocol, long tag,
			Throwable throwable) {
		// A callback with an older tag is ignored entirely and leaves currentRequest as the newer
		// request set it.
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag,
					1,
					getStringMsg(R.string.errmsg_local_exception)));
			currentRequest = REQUEST_NONE;
		}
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
	protected void onNetworkException(String protocol, long tag,
			Throwable throwable) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag,
					2,
					getStringMsg(R.string.errmsg_network_exception)));
			LogHelper
					.d("PullToRefreshController::onNetWorkException "
							+ DateUtil.getDateTimeStringWithSecond(System
									.currentTimeMillis()), throwable);
			currentRequest = REQUEST_NONE;
		}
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
	protected void onServerException(String protocol, long tag,
			int statusCode, String content) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag,
					3,
					getStringMsg(R.string.errmsg_server_exception)));
			LogHelper.d("onServerException code=" + statusCode + " content="
					+ content);
			currentRequest = REQUEST_NONE;
		}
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
	protected void onDataDeserializeException(String protocol, long tag,
			String discription, String content) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag,
					4,
					getStringMsg(R.string.errmsg_data_deserialize_exception)));
			LogHelper.d("onDataDeserializeException discription="
					+ discription + " content=" + content);
			currentRequest = REQUEST_NONE;
		}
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
		// For body codes 200 and 201 the posted event carries the list from updateList and depends
		// on currentRequest. Codes 202, 401, 900, 500 and 400 post the same event whatever the
		// mode, and codes with no case, such as 503, post nothing.
		if (tag == currentTag) {
			LogHelper
					.d("PullToRefreshController::onSuccess "
							+ DateUtil.getDateTimeStringWithSecond(System
									.currentTimeMillis()));
			int code = reponse.getStatusCode();
			List<IData> dataList;
			switch (code) {
			case 200:
				dataList = updateList(protocol, tag, reponse);
				if (currentRequest == REQUEST_REFRESH) {
					post(new RefreshEvent(protocol, tag, dataList));
					// Only refresh results with code 200 are cached, keyed by protocol, and only
					// after setAutoSaveRefreshData(true); load-more pages and 201 results are not
					// stored.
					if (autoSaveRefreshData) {
						saveData(protocol, reponse);
					}
				} else if (currentRequest == REQUEST_LOADMORE) {
					post(new LoadMoreEvent(protocol, tag, dataList));
				}
				break;
			case 201:
				dataList = updateList(protocol, tag, reponse);
				if (currentRequest == REQUEST_REFRESH) {
					post(new NomoreEvent(protocol, tag, dataList,
							NomoreEvent.REFRESH));
				} else if (currentRequest == REQUEST_LOADMORE) {
					post(new NomoreEvent(protocol, tag, dataList,
							NomoreEvent.LOADMORE));
				}
				break;
			case 202:
				post(new NoupdateEvent(protocol, tag));
				break;
			case 401:
				post(new RequestFailEvent(protocol, tag,
						5,
						getStringMsg(R.string.errmsg_unauthorized)));
				break;
			case 900:
				post(new RequestFailEvent(protocol, tag,
						6,
						getStringMsg(R.string.errmsg_protocol_invalid)));
				break;
			case 500:
				post(new RequestFailEvent(protocol, tag,
						3,
						getStringMsg(R.string.errmsg_server_exception)));
				break;
			case 400:
				post(new RequestFailEvent(protocol, tag,
						7,
						getStringMsg(R.string.errmsg_request_err)));
			default:
				break;
			}
			// Reset for every body code of a current-tag reply, which ends the pending request and
			// lets the next loadMore through.
			currentRequest = REQUEST_NONE;
		}
	}

	/**
	 * The protocol string is the cache key. The whole response is written with Gson and later read
	 * back by loadLocal through DataHelper.fromData, so the two formats have to agree.
	 */
	private void saveData(String tag, PDataResponse dataResponse) {
		TListCache tListCache = new TListCache();
		tListCache.setTag(tag);
		tListCache.setJsonCache(gson.toJson(dataResponse));
		listCacheManager.updateListCache(tListCache);
	}

	/**
	 * Subclasses can override this to transform or merge the list, since its result is what
	 * refresh, load-more and local events carry; here it returns the response's data as it is.
	 */
	public List<IData> updateList(String protocol, long tag,
			PDataResponse response) {

		List<IData> list = response.getData();
		return list;
	}

	/**
	 * The argument is the protocol used as the cache key. Events from here carry tag 0L and leave
	 * currentTag and currentRequest untouched. An AutoRefreshEvent is posted when no row is
	 * cached, when parsing fails, when the result is not a PDataResponse, or when its list is
	 * null.
	 */
	public void loadLocal(String tag) {
		TListCache tListCache = listCacheManager.getListCache(tag);
		if (tListCache == null) {
			post(new AutoRefreshEvent(tag, 0L));
		} else {
			IData dataResponse = null;
			try {
				dataResponse = DataHelper.fromData(tListCache.getJsonCache());
			} catch (DataDeserializeException e) {
				post(new AutoRefreshEvent(tag, 0L));
				return;
			}
			if (dataResponse instanceof PDataResponse) {
				List<IData> data = updateList(tag, 0L,
						(PDataResponse) dataResponse);
				if (data == null) {
					post(new AutoRefreshEvent(tag, 0L));
				} else {
					post(new LocalRefreshEvent(tag, 0L, data));
				}
			} else {
				post(new AutoRefreshEvent(tag, 0L));
			}
		}
	}

	/**
	 * Public, unlike the base class's callbacks; events are dropped while no EventManager is set.
	 */
	public void post(Object event) {
		if (eventManager != null) {
			eventManager.post(event);
		}
	}

	public static class RefreshParam {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
}
