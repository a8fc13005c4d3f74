/*
 * Lists the entries of a folder on external storage so the user can pick a file to attach. update
 * rebuilds the shared items list for one folder, and the adapter draws it. A tap on a file row
 * goes to selectAtt, which adds or removes the file on an EditorController. The first successful
 * add ends the host activity and returns the controller's selected files. Files handed to the
 * constructor are preloaded into that controller so they show as already selected.
 */
package com.lenovo.mgc.ui.editor3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.ui.list.LeListItem;
import com.lenovo.mgc.framework.ui.list.McListAdapter;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.ui.editor3.controller.EditorController;
import com.lenovo.mgc.ui.editor3.event.ChangeFolderEvent;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttFileItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemRawData;
import com.lenovo.mgc.utils.FileUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttMenuContent extends BaseFragment {
	private ListView listView;

	private List<LeListItem> items = new ArrayList<LeListItem>();
	private McListAdapter adapter;

	/**
	 * Files passed to the constructor; each element is cast to File in onActivityCreated.
	 */
	private Object[] objectFiles=null;

	private EditorController editorController;
	private EventManager currEventManager;

	/**
	 * Storage root: the only folder listed without a back-to-parent row.
	 */
	private File root;

	public AttMenuContent() {
	}

	public AttMenuContent(Object[] objectFiles) {

		this.objectFiles = objectFiles;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_editor_menu_attlist,null);
		listView = (ListView) findViewById(view, R.id.list);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	/**
	 * Order matters here: the adapter must exist before update(root) runs, because update calls
	 * adapter.notifyDataSetChanged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.editorController = new EditorController();
		this.editorController.setContext(getActivity());
		
		currEventManager = new EventManager(getActivity());
		currEventManager.register(this);

		// Adding these first lets update mark them selected through isSelectedAtt.
		if(objectFiles!=null){
			
			for(int i=0 ;i<objectFiles.length;i++) {
				File att = (File)objectFiles[i];
				editorController.addAtt(att);
			}
		}
		
		if (adapter == null) {
			adapter = new McListAdapter(getActivity(), currEventManager, items);
		}
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LeListItem listItem = items.get(position);
				RawData rawData = listItem.getRawData();
				if (rawData instanceof AttFileItemRawData) {
					selectAtt((AttFileItemRawData) rawData);
				}
			}
		});

		root = Environment.getExternalStorageDirectory();
		update(root);

	}

	/**
	 * Toggles a file. Removing clears the mark and stays in the list. An add returning 0 marks the
	 * row, puts the controller's selected files in the result intent under "ATT_RETURN_KEY" with
	 * result code 205, and finishes the activity. Any other result leaves the row unselected.
	 * rawData carries the same controller that update gave it, so the adds and the returned list
	 * agree.
	 */
	public void selectAtt(AttFileItemRawData rawData) {

		if (rawData.isSelected()) {

			rawData.getEditorController().removeAtt(rawData.getFile());
			rawData.setSelected(false);
			

		} else {
			int result = rawData.getEditorController().addAtt(rawData.getFile());

			switch (result) {
			case 0:
				rawData.setSelected(true);
				
				Intent intent = new Intent();
				intent.putExtra("ATT_RETURN_KEY", editorController.getSelectedAtts());
				getActivity().setResult(205, intent);
				getActivity().finish();
				
			   break;

			default:
				break;
			}

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Called when a ChangeFolderEvent reaches the event manager this fragment registered in
	 * onActivityCreated; it relists the folder named by the event.
	 */
	@Subscribe
	public void onChangeFolderEvent(ChangeFolderEvent event) {
		update(event.getFolder());
	}

	/**
	 * A null or missing folder returns early and leaves the current list as it is. Otherwise rows
	 * come in this order: a back row unless dir is root, then subfolders, then files, each group
	 * keeping the order FileUtils returns. Hidden entries are skipped.
	 */
	private void update(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		items.clear();
		if (!dir.equals(root)) { // not root add parent dir
			AttBackToParentItemRawData rawData = new AttBackToParentItemRawData();
			rawData.setParent(dir.getParentFile());
			LeListItem item = new LeListItem(0, 2, rawData);
			items.add(item);
		}

		// Files are held back in a separate list so that all folders come before any file.
		File[] allFiles = FileUtils.listSortedByName(dir);
		if (allFiles.length <= 1500) {
			List<File> files = new ArrayList<File>();
			for (File file : allFiles) {
				if (file.isHidden()) {
					continue;
				}

				if (file.isDirectory()) {
					AttFolderItemRawData rawData = new AttFolderItemRawData(file);
					LeListItem item = new LeListItem(0, 3, rawData);
					items.add(item);

				} else {
					files.add(file);
				}
			}

			for (File file : files) {
				AttFileItemRawData rawData = new AttFileItemRawData();
				rawData.setEditorController(editorController);
				rawData.setFile(file);
				// Keeps a file's checked state when the user leaves its folder and comes back.
				rawData.setSelected(editorController.isSelectedAtt(file));
				LeListItem item = new LeListItem(0, 4, rawData);
				items.add(item);

			}
			adapter.notifyDataSetChanged();
		} else {
			// folders with too many entries are not listed
			adapter.notifyDataSetChanged();
			return;
		}
	}

}
