/*
 * Lets the user browse external storage and pick a file to attach. onActivityCreated first loads
 * any files passed to the constructor into an EditorController, then sets up a list adapter with
 * three row types, and then lists the storage root through update. update rebuilds the rows in
 * this order: an optional back-to-parent row, the visible folders, then the visible files. Folder
 * and back rows move through the tree via onCallBackItem, which calls update again. A tap on a
 * file row goes to selectAtt; a successful add sends the selected files back to the calling
 * activity with result code 205 and closes it.
 */
package com.lenovo.mgc.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.ui.editor.controller.EditorController;
import com.lenovo.mgc.ui.editor.menuitems.AttBackToParentItemData;
import com.lenovo.mgc.ui.editor.menuitems.AttBackToParentItemViewHolder;
import com.lenovo.mgc.ui.editor.menuitems.AttFileItemData;
import com.lenovo.mgc.ui.editor.menuitems.AttFileItemViewHolder;
import com.lenovo.mgc.ui.editor.menuitems.AttFolderItemData;
import com.lenovo.mgc.ui.editor.menuitems.AttFolderItemViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttMenuContent extends BaseFragment implements CallbackItemListener {
    private ListView listView;

    private File root;

    private MgcMultiListAdapter adapter;

    private List<IData> iDatas = new ArrayList<IData>();

    private EditorController editorController;

    /**
     * Each element is cast to File in onActivityCreated, so an element of any other type throws
     * ClassCastException there.
     */
    private Object[] objectFiles = null;
    public AttMenuContent(Object[] array){
    	objectFiles = array;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_editor_menu_attlist, null);
        listView = (ListView)findViewById(view, R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorController = new EditorController(getActivity());
        // Preselected files go into the controller before the first update, so isSelectedAtt
        // already reports them when the file rows are built.
        if(objectFiles != null){
        	for(int i=0;i<objectFiles.length;i++){
        		File att = (File) objectFiles[i];
        		editorController.addAtt(att);
        	}
        	
        }
        // Rows are matched to layouts by the class name of their data object; the integers 0, 1
        // and 2 are the adapter's distinct view type ids.
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        viewTypeMappings.put(AttFolderItemData.class.getName(), new ViewTypeMapping(0, R.layout.editor_menu_item_att_folder,
                AttFolderItemViewHolder.class));
        viewTypeMappings.put(AttFileItemData.class.getName(),
                new ViewTypeMapping(1, R.layout.editor_menu_item_att_file,
                        AttFileItemViewHolder.class));
        viewTypeMappings.put(AttBackToParentItemData.class.getName(), new ViewTypeMapping(2,
                R.layout.editor_menu_item_att_toparentfolder, AttBackToParentItemViewHolder.class));

        // The adapter is kept if the activity is created again; update clears its items before
        // refilling them.
        if (adapter == null) {
            adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only file rows are handled here; folder and back rows report through
                // onCallBackItem instead.
                IData iData = (IData)adapter.getItem(position);
                if (iData instanceof AttFileItemData) {
                    AttFileItemData rawData = (AttFileItemData)iData;
                    selectAtt(rawData);
                }
            }
        });

        root = Environment.getExternalStorageDirectory();
        update(root);
    }

    /**
     * Toggles a file: a selected row is removed from the controller and unmarked. Otherwise addAtt
     * decides: 0 marks the row, returns the controller's selected files under "ATT_RETURN_KEY" and
     * finishes the activity. For -1 or -2 the row stays unselected.
     */
    public void selectAtt(AttFileItemData rawData) {
        if (rawData.isSelected()) {
            // unselect

            rawData.getEditorController().removeAtt(rawData.getFile());
            rawData.setSelected(false);
        } else {
            // select
            int result = rawData.getEditorController().addAtt(rawData.getFile());
            switch (result) {
                case -1:
                    break;
                case -2:
                    break;
                case 0:
                    rawData.setSelected(true); // only here need set this value, because will close the view
                    Intent intent = new Intent();
                    intent.putExtra("ATT_RETURN_KEY", editorController.getSelectedAtts());
                    getActivity().setResult(205, intent);
                    getActivity().finish();
                    break;
            }
        }

        // Redraws so the row shows its changed selection state.
        adapter.notifyDataSetChanged();
    }

    private void update(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        iDatas.clear();

        // The storage root gets no back row; any deeper folder gets one that points to
        // getParentFile().
        if (!file.equals(root)) {
            AttBackToParentItemData rawData = new AttBackToParentItemData();
            rawData.setParent(file.getParentFile());
            iDatas.add(rawData);
        }

        final File[] allFiles = FileUtils.listSortedByName(file);
        // very large folders are not listed
        if (allFiles.length > 1500) {
            // With more than 1500 entries the method returns before the adapter's items are
            // cleared and refilled.
            adapter.notifyDataSetChanged();
            return;
        }

        // Files are held back until every folder row has been added, so all folders come before
        // all files; each group keeps the order from listSortedByName.
        List<File> files = new ArrayList<File>();

        for (File f : allFiles) {
            // Hidden entries are skipped, both folders and files.
            if (!f.isHidden()) {
                if (f.isDirectory()) {
                    AttFolderItemData rawData = new AttFolderItemData(f);
                    iDatas.add(rawData);
                } else {
                    files.add(f);
                }
            }
        }

        for (File f : files) {
            AttFileItemData rawData = new AttFileItemData();
            rawData.setEditorController(editorController);
            rawData.setFile(f);
            // Selection comes from the controller, so files picked earlier stay marked when the
            // user comes back to this folder.
            rawData.setSelected(editorController.isSelectedAtt(f));
            iDatas.add(rawData);
        }

        adapter.getItems().clear();
        adapter.addAll(iDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        IData idata = (IData)params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());

        switch (type) {
            case 21: {// 后退的时候要用
                AttBackToParentItemData backToParentFodler = (AttBackToParentItemData)idata;
                update(backToParentFodler.getParent());
                break;
            }
            case 22: {// 打开文件夹的时候用
                AttFolderItemData folderData = (AttFolderItemData)idata;
                update(folderData.getFolder());
                break;
            }
        }

    }


}
