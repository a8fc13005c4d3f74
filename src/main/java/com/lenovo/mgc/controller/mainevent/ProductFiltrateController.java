/*
 * Fetches the followed product groups and caches the raw response as JSON in the local product
 * menu store. getLocalGroups later rebuilds a group list from that cache, puts a fixed entry
 * first, and posts the list as an UpdateGroupsEvent. It posts nothing while the store holds no
 * menu.
 */
package com.lenovo.mgc.controller.mainevent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.db.ProductMenuManager;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.events.editor.UpdateGroupsEvent;
import com.lenovo.mgc.framework.http.RequestParams;
import com.lenovo.mgc.framework.ui.controller.HandleResposeHttpController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.products.filtrate.ProductFiltrateRawData;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductFiltrateController extends HandleResposeHttpController {
	@Inject
    protected Context context;
	@Inject
	private Gson gson;
	@Inject
	private ProductMenuManager productMenuManager;
	@Override
	public void onReponseOk(String protocol, long tag, PDataResponse response) {
		// Responses to any other protocol are ignored and never cached.
		if("/legc3/producttimeline/getProductfollow".equals(protocol)){
			updateList(response);
		}
	}

	/**
	 * Only PGroup objects become items, keyed by sort id with code 32. Other classes return null,
	 * and getLocalGroups skips them.
	 */
	private LeListItem makeLeListItem(IData iData) {
		LeListItem leListItem = null;
		if (iData instanceof PGroup) {
			ProductFiltrateRawData rawData = new ProductFiltrateRawData();
			rawData.setGroup((PGroup) iData);
			leListItem = new LeListItem(
					((PGroup) iData).getSortId(),
					32, rawData);
		}
		return leListItem;
	}
	@Override
	public void post(Object event) {
		if (currEventManager == null) {
			Log.e("PullToRefreshController::post currEventManager is null");
		} else {
			currEventManager.post(event);
		}
	}
	public void refresh(String protocol, Map<String, String> params) {
		// The session id and app version code are put first, then each caller entry is put after
		// them. Params may be null.
		RequestParams mParams = new RequestParams();
		mParams.put("mSessionId", LegcContextProxy.getLegcContext(context).getSessionId());
		// Falls back to "0" when the package info lookup throws NameNotFoundException.
		String legcVersionCode = "0";
		try {
			legcVersionCode = "" + PackageInfoUtils.getAppInfo(context, context.getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
		}
		mParams.put("legcVersionCode", legcVersionCode);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				mParams.put(entry.getKey(), entry.getValue());
			}
		}
		// The tag is fixed at 1 for every refresh.
		doGet(1L, protocol, mParams);
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void getLocalGroups() {
		TEditorProductMenu pLocalMenu = productMenuManager.getProductMenu();
		if(pLocalMenu!=null) {
			String jsonData = pLocalMenu.getJson();
			try {
				IData data = DataHelper.fromData(jsonData);
				if (data instanceof PDataResponse) {
					List<LeListItem> localLists = new ArrayList<LeListItem>();
					// A group with id 0 and a fixed name is always placed first, ahead of the
					// cached groups.
					PGroup group = new PGroup();
					group.setId(0L);
					group.setName("首页");
					localLists.add(makeLeListItem(group));
					List<IData> list = ((PDataResponse) data).getData();
					for (IData aData : list) {
						// Each item is built under its own try, so a failing element is logged and
						// skipped without dropping the rest.
						try {
							LeListItem leListItem = makeLeListItem(aData);
							if (leListItem != null) {
								localLists.add(leListItem);
							}
						} catch (Exception e) {
							Log.e("PullToRefreshController updateList makeLeListItem ", e);
						}
					}
					UpdateGroupsEvent ev = new UpdateGroupsEvent(localLists);
					post(ev);
				}

			} catch (DataDeserializeException e) {
			}
		}
	}
	/**
	 * Overwrites the cached menu with the whole response serialized by Gson. getLocalGroups parses
	 * this JSON back with DataHelper, so the two formats have to stay compatible.
	 */
	private void updateList(PDataResponse data) {
		TEditorProductMenu pLocalMenu = new TEditorProductMenu();
		pLocalMenu.setJson(gson.toJson(data));
		productMenuManager.setProductMenu(pLocalMenu);
	}

}
