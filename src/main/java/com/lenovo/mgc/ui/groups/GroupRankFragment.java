/*
 * Shows a group's leaderboard of PGroupBoard rows in a plain list, with a loading view and an
 * empty-state tip. onCreateView inflates the layout and shows the loading view, and
 * onActivityCreated builds the adapter. onResume then reads the group id from the activity's
 * intent and requests the board. onSuccess replaces the list contents and toggles the empty tip,
 * while onFailure only hides the loading view; because the request sits in onResume, it runs again
 * on every resume.
 */
package com.lenovo.mgc.ui.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.group.PGroupBoard;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.groups.items.GroupUserRankViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupRankFragment extends BaseFragment implements
		DefaultMgcAsyncHttpClient.ResponseListener {
	private ListView listView;
	private MgcMultiListAdapter adapter;
	private LinearLayout emptyTip;
	private ImageView tipPic;
	private TextView tipText;
	private LinearLayout loading;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	/**
	 * This path is compared literally in onSuccess to recognise the board response.
	 */
	private String protocol = "/hunter/group/getGroupBoard";
	private long groupId;
	/**
	 * The map is reused across requests; onResume overwrites its groupId key each time.
	 */
	private Map<String,String> map=new HashMap<String,String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mgc_fragment_my_groups, null);
		listView = (ListView) findViewById(v, R.id.listView);
		emptyTip = (LinearLayout)findViewById(v, R.id.empty_tip);
		tipPic= (ImageView)findViewById(v, R.id.tip_pic);
		tipText=(TextView)findViewById(v, R.id.tip_text);
		loading=(LinearLayout)findViewById(v, R.id.loading);
		// The loading view stays visible until onSuccess or onFailure hides it.
		loading.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping vMapping = new ViewTypeMapping(0,
				R.layout.mgc_item_group_user_rank, GroupUserRankViewHolder.class);
		viewTypeMappings.put(PGroupBoard.class.getName(), vMapping);

		adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, null);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// -1 is the fallback when the intent carries no groupId. In that case no request is sent,
		// so the loading view stays shown.
		groupId = getActivity().getIntent().getLongExtra("groupId", -1);
		if (groupId != -1) {
			map.put("groupId", groupId+"");
			asyncHttpClient.get(protocol, map, false);
		}

	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if ("/hunter/group/getGroupBoard".equals(url)) {
			loading.setVisibility(View.GONE);
			// Clearing first means each response replaces the list rather than appending to it,
			// which matters because every resume reloads.
			adapter.getItems().clear();
			List<IData> iDatas = responseData.getData();
			// With an empty result the adapter is still notified so old rows disappear, and the
			// tip then shows a picture and title text in their place.
			if (iDatas.size() > 0) {
				adapter.addAll(iDatas);
				adapter.notifyDataSetChanged();
				emptyTip.setVisibility(View.GONE);
			}else{
				adapter.notifyDataSetChanged();
				emptyTip.setVisibility(View.VISIBLE);
				tipPic.setImageResource(R.drawable.icon_bg_friend_request);
				tipText.setText(getString(R.string.tip_title));
			}
		}

	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		loading.setVisibility(View.GONE);
	}

}
