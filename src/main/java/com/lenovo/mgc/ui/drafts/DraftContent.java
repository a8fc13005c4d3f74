/*
 * A fragment that lists saved drafts. When its activity is created, it reads every "draft" record,
 * parses each record's JSON cache into a DraftItemData with Gson, and gives the list to a
 * multi-type adapter that draws rows with DraftViewHolder. A tap opens EditorActivity with the row
 * position and request code 802. A long press opens DraftDelPopupWindow, whose confirm deletes
 * both the stored record and the row. Row positions index into a fresh read of the store, so the
 * store's order must match the list order. The items list and adapter are exposed so
 * DraftActionBar and DraftsActivity can change them.
 */
package com.lenovo.mgc.ui.drafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.db.manager.DraftListManager;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftContent extends BaseFragment implements CallbackItemListener {
	
	private ListView listView;
	/**
	 * Filled once in onActivityCreated. DraftActionBar also clears it directly during clear-all.
	 */
	private List<IData> items = new ArrayList<IData>();
	private MgcMultiListAdapter mAdapter;
	private DraftListManager draftListManager;
	private View emptyTip;
	private Gson gson;
	/**
	 * Position from the latest long press. It is read later, when the delete popup's confirm
	 * fires.
	 */
	private int delPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_drafts, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		gson = new Gson();
		listView = (ListView) findViewById(v, R.id.list);
		emptyTip = findViewById(v,R.id.draft_empty_tip);
		draftListManager = DraftListManager.getInstance(getActivity());
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		// Keyed by the class name that DraftItemData returns from getClassName, so every draft row
		// uses view type 0, this row layout and DraftViewHolder.
		ViewTypeMapping vMapping = new ViewTypeMapping(0,R.layout.mgc_item_draft,DraftViewHolder.class);
		viewTypeMappings.put(DraftItemData.class.getName(), vMapping);
		mAdapter = new MgcMultiListAdapter(getActivity(),viewTypeMappings,this);
		listView.setAdapter(mAdapter);
		List<TDraftList> datas = draftListManager.getDraftsData("draft");
		// A null result skips the adapter setup and both click listeners, leaving the list without
		// interaction.
		if(datas != null){
			DraftItemData rawData = null;
			for(TDraftList tDraftList : datas){
				rawData = gson.fromJson(tDraftList.getJsonCache(), DraftItemData.class);
				items.add(rawData);
			}
			// With zero drafts the adapter is never given the list; only the empty tip is shown.
			if(items.size() > 0){
				mAdapter.setItems(items);
				mAdapter.notifyDataSetChanged();
			}else{
				emptyTip.setVisibility(View.VISIBLE);
			}
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IData rawData = (IData)mAdapter.getItem(position);
                    if(rawData instanceof DraftItemData){
                        DraftItemData data = (DraftItemData)rawData;
                        Intent intent = new Intent(view.getContext(), EditorActivity.class);
                        intent.putExtra("protocol", "/legc3/index/submitTopic");
                        intent.putExtra("draft", position);
                        // Started from the activity rather than the fragment, so the result
                        // arrives in DraftsActivity.onActivityResult. That method reads the record
                        // at the same index sent here under "draft".
                        getActivity().startActivityForResult(intent,802);
                    }
                }
            });

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
					delPosition = position;
					DraftDelPopupWindow deleteDialog = new DraftDelPopupWindow(getActivity(),new DialogOnClickListener() {
						@Override
						public void onClickAlertDialog(View view, Object o) {
							// The store is re-read at confirm time, and the record at delPosition
							// is deleted. The same index is removed from the adapter only when
							// result > 0. Because datas was read before the delete, a size of 1
							// means the last draft is gone.
							ArrayList<TDraftList> datas = (ArrayList<TDraftList>) draftListManager.getDraftsData("draft");
							int result = draftListManager.deleteOneDraftData(datas.get(delPosition));
							if(result > 0){
								mAdapter.getItems().remove(delPosition);
								mAdapter.notifyDataSetChanged();
								if(datas.size() == 1){
									getView().findViewById(R.id.draft_empty_tip).setVisibility(View.VISIBLE);
								}
							}
						}
					});
					deleteDialog.show();
					// Returning true consumes the long press, so the item click does not also
					// fire.
					return true;
				}
			});
		}
	}
	public List<IData> getItems(){
		return items;
	}
	public MgcMultiListAdapter getAdapter(){
		return mAdapter;
	}

	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch(type){
		case 2:{
			  ArrayList<TDraftList> datas = (ArrayList<TDraftList>) draftListManager.getDraftsData("draft");
	  		int result = draftListManager.deleteOneDraftData(datas.get(position));
	  		if(result > 0){
	  			mAdapter.getItems().remove(position);
	  			mAdapter.notifyDataSetChanged();
	  			if(datas.size() == 1){
	  				getView().findViewById(R.id.draft_empty_tip).setVisibility(View.VISIBLE);
	  			}
	  		}
	  			break;
		}		
	}
	
	}
}
