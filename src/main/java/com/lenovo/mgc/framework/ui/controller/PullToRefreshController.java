/*
 * Runs paged list requests over HttpController.doGet in two modes. A refresh fetches the newest
 * page, and loadMore fetches older items below a minimum id. The response is turned into list
 * events posted through the CurrEventManager. currentTag is incremented for every request, and
 * each callback whose tag differs from it is ignored, so only the latest request can post events
 * or change state. currentRequest records which mode is in flight. It blocks a second concurrent
 * loadMore, selects which event a success posts, and returns to REQUEST_NONE after the matching
 * callback. When autoSaveRefreshData is on, successful refresh responses are cached per protocol
 * in ListCacheManager. loadLocal later replays that cache without touching the request state.
 */
package com.lenovo.mgc.framework.ui.controller;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.db.ListCacheManager;
import com.lenovo.mgc.db.table.TListCache;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.AutoRefreshEvent;
import com.lenovo.mgc.events.mainevent.LoadMoreEvent;
import com.lenovo.mgc.events.mainevent.LocalRefreshEvent;
import com.lenovo.mgc.events.mainevent.NomoreEvent;
import com.lenovo.mgc.events.mainevent.NoupdateEvent;
import com.lenovo.mgc.events.mainevent.RefreshEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.inject.InjectResource;

public abstract class PullToRefreshController extends HttpController {

	/**
	 * The three values that currentRequest can hold; NONE means no tracked request is awaiting a
	 * callback.
	 */
	public final static int REQUEST_NONE = 0;

	public final static int REQUEST_REFRESH = 1;

	public final static int REQUEST_LOADMORE = 2;

	@Inject
	private ListCacheManager listCacheManager;

	@Inject
	private Gson gson;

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

	@Inject
	protected Context context;
	/**
	 * Compared with the next loadMore's min as strings, so Integer 42 and Long 42 both render "42"
	 * and count as the same page.
	 */
	private Number lastRequestMinId = -1;
	protected CurrEventManager currEventManager;
	/**
	 * Sent as maxSize: a refresh asks for 10 items, and a load-more asks for 30, which subclasses
	 * may change.
	 */
	private long defaultRefreshMaxSize = 10;
	protected long defaultLoadMoreMaxSize = 30;
	protected int currentRequest = REQUEST_NONE;
	private boolean autoSaveRefreshData = false;
	/**
	 * Starts at 0, so the first request gets tag 1. The loadLocal events use tag 0, which no
	 * network request ever receives.
	 */
	protected long currentTag;

	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	public void refresh(String protocol, Number min, Number max) {
		refresh(protocol, min, max, null);
	}

	/**
	 * Refresh does not check currentRequest. Because currentTag is incremented, it supersedes any
	 * pending request, and that request's later callback is dropped. The extra params are put
	 * after the built-in ones. If the package lookup fails, the version is sent as "0".
	 */
	public void refresh(String protocol, Number min, Number max,
			Map<String, String> params) {
		Log.d("PullToRefreshController::refresh "
				+ DateUtil.getDateTimeStringWithSecond(System
						.currentTimeMillis()));
		RequestParams mParams = new RequestParams();
		mParams.put("minId", min + "");
		mParams.put("maxId", max + "");
		mParams.put("mode", "refresh");
		mParams.put("maxSize", defaultRefreshMaxSize + "");
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context)
				.getSessionId());
		String lenovoseVersion = "0";
		try {
			lenovoseVersion = PackageInfoUtils.getAppInfo(context,
					context.getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		mParams.put("legcVersionCode", lenovoseVersion);
		if (params != null) {
			Set<Map.Entry<String, String>> entrys = params.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				mParams.put(entry.getKey(), entry.getValue());
			}
		}
		// Incrementing before doGet means a synchronous onLocalException from doGet already sees
		// its own tag as current.
		currentTag++;
		currentRequest = REQUEST_REFRESH;
		// A refresh starts the list again, so its first load-more repeats no page.
		lastRequestMinId = -1;
		doGet(currentTag, protocol, mParams);
	}

	public void loadMore(String protocol, Number min, Number max) {
		loadMore(protocol, min, max, null);
	}

	public void loadMore(String protocol, Number min, Number max,
			Map<String, String> params) {
		// Only one load-more can be in flight. A refresh is not blocked by this and resets the
		// state when its response arrives.
		if (currentRequest == REQUEST_LOADMORE) {
			Log.d("PullToRefreshController::loadMore request=loadmore return!");
			return;
		}
		// String.valueOf makes the comparison independent of the Number subclass. A null min
		// renders as "null", which is compared like any other value.
		if (String.valueOf(min).equals(String.valueOf(this.lastRequestMinId))) {
			Log.d("PullToRefreshController::loadMore minId==lastMinId=="
					+ this.lastRequestMinId + " return!");
			return;
		}
		Log.d("PullToRefreshController::loadmore "
				+ DateUtil.getDateTimeStringWithSecond(System
						.currentTimeMillis()));
		// Recorded before the request is sent, so it stays set until the next refresh even if the
		// request then fails.
		this.lastRequestMinId = min;
		Log.d("PullToRefreshController [loadmore] " + protocol + " min=" + min
				+ " max=" + max);
		RequestParams mParams = new RequestParams();
		mParams.put("minId", min + "");
		mParams.put("maxId", max + "");
		mParams.put("mode", "loadmore");
		mParams.put("maxSize", defaultLoadMoreMaxSize + "");
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context)
				.getSessionId());
		// When the package lookup fails, the fallback here is "unknow", not the "0" that refresh
		// sends.
		String lenovoseVersion = "unknow";
		try {
			lenovoseVersion = PackageInfoUtils.getAppInfo(context,
					context.getPackageName()).getVersionCode() + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		mParams.put("legcVersionCode", lenovoseVersion);
		if (params != null) {
			Set<Map.Entry<String, String>> entrys = params.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				mParams.put(entry.getKey(), entry.getValue());
			}
		}
		currentTag++;
		currentRequest = REQUEST_LOADMORE;
		doGet(currentTag, protocol, mParams);
	}

	public void setAutoSaveRefreshData(boolean save) {
		this.autoSaveRefreshData = save;
	}

	public int getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * Failures with a stale tag post nothing and leave currentRequest unchanged, because a newer
	 * request owns it.
	 */
	@Override
	protected void onLocalException(String protocol, long tag, Throwable e) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag, 1,
					msgLocalException));
			currentRequest = REQUEST_NONE;
		}
	}

	@Override
	protected void onNetworkException(String protocol, long tag, Throwable e) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag, 2,
					msgNetworkException));
			Log.d("PullToRefreshController::onNetWorkException "
					+ DateUtil.getDateTimeStringWithSecond(System
							.currentTimeMillis()), e);
			currentRequest = REQUEST_NONE;
		}

	}

	@Override
	protected void onServerException(String protocol, long tag, int code,
			String content) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag, 3,
					msgServerException));
			Log.d("onServerException code=" + code + " content=" + content);
			currentRequest = REQUEST_NONE;
		}
	}

	@Override
	protected void onDataDeserializeException(String protocol, long tag,
			String discription, String content) {
		if (tag == currentTag) {
			post(new RequestFailEvent(protocol, tag, 4,
					msgDataDeserializeException));
			Log.d("onDataDeserializeException discription=" + discription
					+ " content=" + content);
			currentRequest = REQUEST_NONE;
		}
	}

	/**
	 * The switch reads the status code inside the body. Code 200 builds the list and posts
	 * RefreshEvent or LoadMoreEvent according to the mode. Code 201 posts NomoreEvent with the
	 * mode flag, and 202 posts NoupdateEvent. Unlisted codes such as 404 post nothing here, unlike
	 * HandleResposeHttpController, but they still clear currentRequest.
	 */
	@Override
	protected void onSuccess(String protocol, long tag, PDataResponse response) {
		if (tag == currentTag) {
			Log.d("PullToRefreshController::onSuccess "
					+ DateUtil.getDateTimeStringWithSecond(System
							.currentTimeMillis()));
			List<LeListItem> list;
			int code = response.getStatusCode();
			switch (code) {
			case 200:
				list = updateList(protocol, tag, response);
				if (currentRequest == REQUEST_REFRESH) {
					post(new RefreshEvent(protocol, tag, list));
					// Only successful refreshes with code 200 are cached. A 201 refresh or any
					// load-more never overwrites the cache.
					if (autoSaveRefreshData) {
						saveData(protocol, response);
					}
				} else if (currentRequest == REQUEST_LOADMORE)
					post(new LoadMoreEvent(protocol, tag, list));
				break;
			case 201:
				list = updateList(protocol, tag, response);
				if (currentRequest == REQUEST_REFRESH) {
					post(new NomoreEvent(protocol, tag, list,
							NomoreEvent.REFRESH));
				} else if (currentRequest == REQUEST_LOADMORE) {
					post(new NomoreEvent(protocol, tag, list,
							NomoreEvent.LOADMORE));
				}
				break;
			case 202:
				post(new NoupdateEvent(protocol, tag));
				break;
			case 400:
				post(new RequestFailEvent(protocol, tag,
						7, msgRequestErr));
				break;
			case 500:
				post(new RequestFailEvent(protocol, tag, 3,
						msgServerException));
				break;
			case 900:
				post(new RequestFailEvent(protocol, tag,
						6, msgProtocolInvalid));
				break;
			case 401:
				post(new RequestFailEvent(protocol, tag, 5,
						msgUnauthorized));
				break;
			}
			// Runs for every response whose tag matches, so the next loadMore is allowed again.
			currentRequest = REQUEST_NONE;
		}
	}

	/**
	 * One cache row per protocol string, overwritten on each save and holding the whole response
	 * serialized by Gson.
	 */
	private void saveData(String protocol, PDataResponse response) {
		TListCache cache = new TListCache();
		cache.setTag(protocol);
		cache.setJsonCache(gson.toJson(response));
		listCacheManager.updateListCache(cache);
	}

	protected abstract LeListItem makeLeListItem(IData data);

	/**
	 * A failing or null item is dropped while the rest are kept. For example, three data entries
	 * where one throws yield a list of two. The result is never null, though it may be empty.
	 */
	protected List<LeListItem> updateList(String protocol, long tag,
			PDataResponse response) {
		List<LeListItem> list = new ArrayList<LeListItem>();
		List<IData> datas = response.getData();
		for (IData data : datas) {
			try {
				LeListItem item = makeLeListItem(data);
				if (item!=null) {
					list.add(item);
				}
			} catch (Exception e) {
				Log.e("PullToRefreshController updateList makeLeListItem ", e);
			}
		}
		return list;
	}

	/**
	 * Reading the cache falls back to AutoRefreshEvent when there is no cache row or the JSON does
	 * not parse. It also falls back when the parsed data is not a PDataResponse. Otherwise the
	 * cached list is posted as a LocalRefreshEvent with tag 0.
	 */
	public void loadLocal(String protocol) {
		TListCache cache = listCacheManager.getListCache(protocol);
		if (cache == null) {
			post(new AutoRefreshEvent(protocol, 0));
			return;
		}
		IData data;
		try {
			data = DataHelper.fromData(cache.getJsonCache());
		} catch (DataDeserializeException e) {
			post(new AutoRefreshEvent(protocol, 0));
			return;
		}
		if (data instanceof PDataResponse) {
			List<LeListItem> list = updateList(protocol, 0,
					(PDataResponse) data);
			if (list == null) {
				post(new AutoRefreshEvent(protocol, 0));
			} else {
				post(new LocalRefreshEvent(protocol, 0, list));
			}
		} else {
			post(new AutoRefreshEvent(protocol, 0));
		}
	}

	/**
	 * Unlike HandleResposeHttpController.post, this is public and logs an error when events are
	 * dropped for lack of a manager.
	 */
	public void post(Object event) {
		if (currEventManager == null) {
			Log.e("PullToRefreshController::post currEventManager is null");
			return;
		}
		currEventManager.post(event);
	}

	/**
	 * A plain mutable key/value pair with no behaviour of its own.
	 */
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
