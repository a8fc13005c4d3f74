/*
 * Hosts the drafts screen, installing a DraftActionBar with a back control and the draft title,
 * plus a DraftContent fragment. It handles context-menu choices by deleting one stored draft, or
 * all of them, and syncing the fragment's list. It also handles results from the editor that
 * DraftContent starts. An update result reloads one row from the store. Any other result with code
 * 802 is passed on with code 801, and the activity finishes.
 */
package com.lenovo.mgc.ui.drafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.DraftListManager;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.ArrayList;

public class DraftsActivity extends MgcFragmentActivity{
	public static final String IS_DRAFT_UPDATE = "IS_DRAFT_UPDATE";
	/**
	 * Menu item ids. Only ITEM_DELETE is tested: it removes one draft, and any other id, including
	 * ITEMS_ALL_DELETE, clears every draft.
	 */
	private static final int ITEMS_ALL_DELETE = 2;
	private static final int ITEM_DELETE = 1;
	private AdapterView.AdapterContextMenuInfo selectedMenuInfo = null;
	private DraftContent content;
	private DraftListManager draftListManager;
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		draftListManager = DraftListManager.getInstance(this);
		content = new DraftContent();
		gson = new Gson();
		DraftActionBar actionBar = new DraftActionBar();
		actionBar.setBackClickEnabled(true);
		actionBar.setShowBackEnabled(true);
		actionBar.setShowTitleNameEnabled(true);
		actionBar.setActionBarTitle(getString(R.string.draft));
		setMgcActionBar(actionBar);

		setMgcContent(content);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuinfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		if (item.getItemId() == ITEM_DELETE) {
			if(menuinfo == null){
				menuinfo = selectedMenuInfo;
			}
			int position = menuinfo.position;
			// The same index-based delete as DraftContent. datas was read before the delete, so a
			// size of 1 means the list is now empty.
			ArrayList<TDraftList> datas = (ArrayList<TDraftList>) draftListManager.getDraftsData("draft");
			int result = draftListManager.deleteOneDraftData(datas.get(position));
			if(result > 0){
				content.getItems().remove(position);
				content.getAdapter().notifyDataSetChanged();
				if(datas.size() == 1){
					content.getView().findViewById(R.id.draft_empty_tip).setVisibility(View.VISIBLE);
				}
			}

		}else{
			draftListManager.clearAllData();
			content.getItems().clear();
			content.getAdapter().notifyDataSetChanged();
			content.getView().findViewById(R.id.draft_empty_tip).setVisibility(View.VISIBLE);
		}
		// Returning false lets normal menu processing continue after this handler.
		return false;
	}

	/**
	 * Not calling super means nothing from the base classes is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 802 is acted on; any other result just passes through super.
		if(resultCode == 802){
			if(data.getBooleanExtra(IS_DRAFT_UPDATE, false)){
				// draftPosition is expected to be the index DraftContent sent as "draft", and -1
				// means none was given. The record at that index is re-parsed and replaces the row
				// in place.
				int draftPosition = data.getIntExtra("draftPosition",-1);
				if(draftPosition != -1){
					TDraftList draftData = (TDraftList) draftListManager.getDraftsData("draft").get(draftPosition);
					DraftItemData rawData = gson.fromJson(draftData.getJsonCache(),DraftItemData.class);
					content.getAdapter().getItems().set(draftPosition,rawData);
					content.getAdapter().notifyDataSetChanged();
				}
			}else{
				// Passes the editor's is_refresh flag as mainref, together with the new-user-task
				// flag, to this activity's caller with result 801. It then closes the drafts
				// screen.
				Intent intent = new Intent();
				intent.putExtra("mainref", data.getBooleanExtra("is_refresh", false));
				intent.putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH,
                        data.getBooleanExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, false)
                );
				setResult(801,intent);
				this.finish();
			}

		}
	}
}
