package com.lenovo.mgc.ui.groups;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.ResponseListener;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.items.GroupAnnouncementViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAnnouncementFragment extends MgcPullToRefreshListFragment implements ResponseListener, CallbackItemListener {

	private MgcMultiListAdapter mgcMultiListAdapter;
	private LinearLayout emptyTip;
	private Map<String, String> requestParams = new HashMap<String, String>();
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private int commentPosition;
	private ImageView supportIcon;
	private TextView supportCount;
	//是否获取未读公告消息数据
	private boolean isUnreadAnnouncement = false;
	private String protocolUrl;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_group_announcement, null);
		emptyTip = (LinearLayout)findViewById(view, R.id.empty_tip);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GroupAnnouncementActivity activity = (GroupAnnouncementActivity)getActivity();
		requestParams.put(ConstantUtils.GROUP_ID_KEY, activity.getGroupId() + "");
		firstResume = true;
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		
		isUnreadAnnouncement = getActivity().getIntent().getBooleanExtra(ConstantUtils.IS_UNREAD_ANNOUNCEMENT, false);
		if(isUnreadAnnouncement){
			protocolUrl = "/hunter/index/getUserAnnouncementList";
		}else{
			protocolUrl = "/hunter/group/getAnnoucement";
		}
		
		Map<String, ViewTypeMapping> viewTypeparams = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping typeMapping = new ViewTypeMapping(0, R.layout.mgc_item_group_announcement, GroupAnnouncementViewHolder.class);
		viewTypeparams.put(PAnnouncement.class.getName(), typeMapping);
		mgcMultiListAdapter = new MgcMultiListAdapter(getActivity(), viewTypeparams, this);
		setListAdapter(mgcMultiListAdapter);
		setMode(PullToRefreshBase.Mode.BOTH);

		ListView listView = getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView lView = (ListView) parent;
				Object obj = lView.getItemAtPosition(position);
				if (obj instanceof PAnnouncement) {
					PAnnouncement announcement = (PAnnouncement) obj;
					UIHelper.startDetailActivity(getActivity(), announcement.getId(), "/legc3/product/getAnnoucementDetail", "", -1L);
				}
			}
		});
	}

	@Override
	protected void onRefresh() {
		asyncHttpClient.refresh(protocolUrl, minId, maxId, requestParams, false);
	}

	@Override
	protected void onLoadMore() {
		asyncHttpClient.loadMore(protocolUrl, minId, maxId, requestParams);
	}
	
	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url, RequestMode requestMode) {
		//获取组公告信息
		if (protocolUrl.equals(url)) {
			List<IData> idatas = responseData.getData();
			if (RequestMode.REFRESH.equals(requestMode)) {
				if (idatas != null && idatas.size() != 0) {
					emptyTip.setVisibility(View.GONE);
				} else {
					emptyTip.setVisibility(View.VISIBLE);
				}
			}
			updateItems(statusCode, idatas, requestMode);
		//喜欢取消喜欢
		}else if ("/legc3/like/changeLike".equals(url)) {
			List<IData> datas = responseData.getData();
			if (!datas.isEmpty()) {
				IData data = datas.get(0);
				if (data instanceof PLike) {
					PLike like = (PLike) data;
					Long refId = like.getRefId();
					List<IData> items = getItems();
					for (IData iData : items) {
						if (iData instanceof PAnnouncement) {
							PAnnouncement announcement = (PAnnouncement) iData;
							if (announcement.getId() == refId) {
								announcement.setLiking(false);
								if (like.isLike()) {
									announcement.setLikeCount(announcement.getLikeCount() + 1);
								} else {
									announcement.setLikeCount(announcement.getLikeCount() - 1);
								}
								updateSupportButton(announcement);
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		onFailure(exception.getErrorResId());
	}
	
    @Override    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
		case 412:
			if(401 != resultCode){
				IData idata = getItems().get(commentPosition);
				if (idata instanceof PAnnouncement) {
					PAnnouncement topic = (PAnnouncement)idata;
					long count = topic.getCommentsCount();
					topic.setCommentsCount(++count);
				}
			}
			break;
		default:
			break;
        }
    }
	
	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		PAnnouncement pAnnouncement = (PAnnouncement) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
		switch (type) {
		case 8:
			commentPosition = position;
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");
			intent.putExtra("type", "/legc3/product/getAnnoucementDetail");
			intent.putExtra("refId", pAnnouncement.getId() + "");
			PGroup group = new PGroup();
			group.setId(pAnnouncement.getGroupId());
			intent.putExtra("group", DataHelper.toJson(group));
			startActivityForResult(intent,
					412);
			break;
		case 24:
			supportIcon = (ImageView) view.findViewById(R.id.support_icon);
			supportCount = (TextView) view.findViewById(R.id.support_count);
			Map<String, String> supportTopicMap = new HashMap<String, String>();
			supportTopicMap.put("refId", pAnnouncement.getId() + "");
			supportTopicMap.put("type", "2");
			supportTopicMap.put("isLike", pAnnouncement.isLike() + "");
			asyncHttpClient.get("/legc3/like/changeLike", supportTopicMap, false);
			break;
		default:
			break;
		}
	}
	
	public void updateSupportButton(PAnnouncement announcement) {
		if (announcement.isLike()) {
			Animation supportAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.on_like);
			supportIcon.startAnimation(supportAnim);
			supportIcon.setImageResource(R.drawable.icon_support_selected);
			supportCount.setText(announcement.getLikeCount() + "");
			supportCount.setTextColor(getResources().getColor(
					R.color.support_clicked_color));
		} else {
			supportIcon.setImageResource(R.drawable.icon_support);
			if (announcement.getLikeCount() == 0) {
				supportCount.setText(getResources().getString(R.string.support));
			} else {
				supportCount.setText(announcement.getLikeCount() + "");
			}
			supportCount.setTextColor(getResources().getColor(
					R.color.text_color_light_gray));
		}
	}
	
	public void clearData() {
		loadMoreStatus = false;
		getItems().clear();
		notifyDataSetChanged();
		emptyTip.setVisibility(View.VISIBLE);
	}
	
	
	
}
