/*
 * Shows the user's groups in a grid and lets the user pick one as a product for the calling
 * screen. When the activity is created, the grid is first filled from the groups the application
 * object holds locally, and then the group list is requested from the server. A successful reply
 * replaces the grid items and, when it is not empty, is stored as JSON through the product menu
 * manager. Tapping a cell returns the chosen group to the caller with result code 202 and closes
 * the activity.
 */
package com.lenovo.mgc.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.db.manager.ProductMenuManager;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.ui.editor.menuitems.ProductItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductGridContent extends BaseFragment implements
		DefaultMgcAsyncHttpClient.ResponseListener {
	private GridView gridView;
	private MgcMultiListAdapter adapter;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * Parameters for the group list request; nothing in this class adds to it, so the request
	 * carries no parameters.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * getLocalGroups replaces this list rather than adding to it, and it may be null afterwards,
	 * which the null check there allows for.
	 */
	private List<PGroup> groups = new ArrayList<PGroup>();
	private View vEmpty;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.product_page, null);
		gridView = (GridView) findViewById(content, R.id.grid);
		vEmpty = findViewById(content, R.id.empty_product);
		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		@SuppressWarnings("rawtypes")
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.editor_menu_item_product, ProductItemViewHolder.class);
		// The mapping is keyed by the PGroup class name, so view type 0 and ProductItemViewHolder
		// are tied to PGroup items.
		viewTypeMappings.put(PGroup.class.getName(), vMapping);
		adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, null);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PGroup group=(PGroup) adapter.getItem(position);
				Intent intent=new Intent();
				// The caller receives the group under PRODUCT_KEY with result code 202, and
				// finishing right away returns control to it.
				intent.putExtra("PRODUCT_KEY", group);
				getActivity().setResult(202,intent);
				getActivity().finish();
			}
		});
		// Local groups are shown before the network reply arrives; onSuccess later clears them and
		// shows the server list instead.
		getLocalGroups();
		asyncHttpClient.get("/legc3/group/getMyGroups", map, false);
	}
	/**
	 * The adapter is replaced and the empty view hidden only when at least one local group exists;
	 * with null or no groups, the grid and the empty view stay as they were.
	 */
	private void getLocalGroups(){
	    groups = MgcApplication.getInstance().getMyPgroups(getActivity());
        if (groups != null && groups.size() > 0) {
            List<IData> iDatas = new ArrayList<IData>();
            for (PGroup group : groups) {
                iDatas.add(group);
            }
            adapter.getItems().clear();
            adapter.addAll(iDatas);
            adapter.notifyDataSetChanged();
            vEmpty.setVisibility(View.GONE);
        }
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
	    // Items are cleared before the size check, so an empty reply leaves the grid empty while
	    // the empty view keeps its previous visibility.
	    adapter.getItems().clear();
        List<IData> iDatas = responseData.getData();
        if (iDatas.size() > 0) {
            vEmpty.setVisibility(View.GONE);
            Gson gson = new Gson();
            gson.toJson(responseData);
            // The whole response, not just its list, is serialized and replaces the stored product
            // menu; nothing is stored for an empty list.
            TEditorProductMenu productMenu = new TEditorProductMenu();
            productMenu.setJson(gson.toJson(responseData));
            ProductMenuManager.getInstance(getActivity()).setProductMenu(productMenu);
        }
        adapter.addAll(iDatas);
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
	   // A reply can arrive after the fragment is detached, and getString needs an attached
	   // fragment, so the error is dropped in that case.
	   if (!isAdded()) {
           return;
       }
       int errorResId = exception.getErrorResId();
       String errorContent=getString(errorResId);
       Toast.makeText(getMgcApplication(), errorContent, Toast.LENGTH_SHORT).show();
	}
}
