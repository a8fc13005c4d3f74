/*
 * Lists group categories passed in by the hosting activity. The intent's "pclazzes" string extra
 * is deserialized with DataHelper and fed to a multi-type adapter, which renders each PGroupClazz
 * with GroupCategoryViewHolder. Tapping a category row opens the groups in that category through
 * UIHelper. onCreateView must run before onActivityCreated, because the latter attaches the
 * adapter to the ListView the former looked up.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.ui.main.items.GroupCategoryViewHolder;
import com.lenovo.mgc.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类列表，显示类型
 * 
 */
public class MainGroupCategoryFragment extends BaseFragment {

	private ListView list;
	private MgcMultiListAdapter adapter;

	private LinearLayout group_categories;
	private List<PGroupClazz> items = new ArrayList<PGroupClazz>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout params of the row container are not
		// applied.
		View v = inflater.inflate(R.layout.mgc_fragment_group_category, null);
		list = (ListView) findViewById(v, R.id.list);
		list.setDivider(null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		// Map keys are data class names, so a row's layout and holder are picked by the class of
		// its item; PGroupClazz is the only mapped type, as view type 0.
		ViewTypeMapping vMapping = new ViewTypeMapping(0,	R.layout.mgc_item_group_category_recommend, GroupCategoryViewHolder.class);
		viewTypeMappings.put(PGroupClazz.class.getName(), vMapping);

		adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Null rows and rows that are not categories are ignored; a category passes its id
				// and name to the next screen.
				IData idata = (IData) adapter.getData(position);
				if (idata != null && (idata instanceof PGroupClazz)) {
					PGroupClazz clazz = (PGroupClazz) idata;
					UIHelper.startGroupsByCategoryActivity(getActivity(), clazz.getId(), clazz.getName(), false); 
				}

			}
		});

		// A malformed extra is only printed, leaving the list empty.
		try {
			fillData();
		} catch (DataDeserializeException e) {
			e.printStackTrace();
		}
	}

	public void setItems(List<PGroupClazz> items) {
		this.items = items;
	}

	private void fillData() throws DataDeserializeException {
		String pclazzes = getActivity().getIntent().getStringExtra("pclazzes");
		// Reads the list from the activity's intent, not from the items field.
		List<IData> items = (ArrayList<IData>) DataHelper.fromDataList(pclazzes);
		// A null or empty result leaves the adapter untouched.
		if (items != null && items.size() > 0) {
			adapter.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}
}
