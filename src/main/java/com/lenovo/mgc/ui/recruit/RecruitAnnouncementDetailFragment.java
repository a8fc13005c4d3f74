/*
 * Shows one recruit announcement as a list. A header holds a WebView with the announcement page
 * from the server, plus native title, publisher, date and apply-status views; comment rows follow
 * it and can be paged. onActivityCreated reads the ids from the launching intent and builds the
 * header and adapter. onFirstLoad then issues a refresh, and its response fills the header from
 * the leading PRecruit and the list from the rows after it. Load-before rows page in earlier
 * comments, and onActivityResult patches the list or status button when the comment editor or
 * sign-up screen returns.
 */
package com.lenovo.mgc.ui.recruit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.RequestMode;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient.ResponseListener;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.detail.items.CommentCountFlag;
import com.lenovo.mgc.ui.detail.items.CommentCountViewHolder;
import com.lenovo.mgc.ui.detail.items.CommentViewHolder;
import com.lenovo.mgc.ui.detail.items.LoadBeforeFlag;
import com.lenovo.mgc.ui.detail.items.LoadBeforeViewHolder;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail of a recruit announcement with its comments.
 */
public class RecruitAnnouncementDetailFragment extends
		MgcPullToRefreshListFragment implements ResponseListener,
		CallbackItemListener,OnClickListener {

	private PComment returnComment;
	/**
	 * The async http client.
	 */
	protected DefaultMgcAsyncHttpClient asyncHttpClient;

	/**
	 * The idata.
	 */
	protected IData idata;
	private PRecruit announcement;
	private TextView recruitTitle;
	private TextView publisher;
	private TextView date;
	private TextView recruitStatus;
	private RelativeLayout recruitStatusLayout;
	private WebView contentWV;
	private LinearLayout comment;
	public static final String ANNOUNCEMENT_3G_URL="announcement_3g_url";
	/**
	 * The protocol.
	 */
	protected String protocol;

	/**
	 * The ref id.
	 */
	protected long refId;

	/**
	 * The ref type.
	 */
	protected String refType;

	/**
	 * The notify key.
	 */
	protected String notifyKey;

	/**
	 * The comment id.
	 */
	protected long commentId;

	/**
	 * Request parameters shared by all requests of this fragment; keys put by onRefresh (notify
	 * key, comment id) stay in the map and are sent again with later load-more and load-before
	 * calls.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Upper bound sent with the last load-before request; the -1 start lets the first request go
	 * out.
	 */
	private Number loadBeroreMaxId = -1l;

	private String replyCommentFail;

	private String ellipsisValue;

	/** The not download message. */
	private String notIeDownload;

	private View headView;
	
	/**
	 * Loading indicator over the page, hidden by MyWebViewClient once the WebView finishes
	 * loading.
	 */
	private LinearLayout loadingTop;
	private String romUrl;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the comment bar is shown and routed to onClick, which opens
		// the editor only after the recruit has loaded.
		View view = inflater.inflate(
				R.layout.mgc_fragment_announcement_detail, null);
		comment = (LinearLayout) findViewById(view, R.id.comment);
		loadingTop = (LinearLayout) findViewById(view, R.id.loading_top);
		comment.setVisibility(View.VISIBLE);
		comment.setOnClickListener(this);
		return view;
	}

	/**
	 * Builds the header and adds it to the list. It reads refId, so it must run after the intent
	 * extras are read. It runs before setListAdapter because ListView on older platform versions
	 * refuses addHeaderView once an adapter is set.
	 */
	private void initHeader() {

		headView = getViewByLayoutInflater(
				R.layout.mgc_item_recruit_detail_header, null);
		recruitTitle = (TextView) findViewById(headView, R.id.recruit_title);
		publisher = (TextView) findViewById(headView, R.id.publish_user);
		date = (TextView) findViewById(headView,
				R.id.publish_date);
		recruitStatus = (TextView) findViewById(headView,
				R.id.apply_status_tv);
		recruitStatusLayout = (RelativeLayout) findViewById(headView,
				R.id.apply_status_layout);
		recruitStatusLayout.setOnClickListener(this);
		contentWV = (WebView) findViewById(headView,
				R.id.contentWV);
		contentWV.getSettings().setLoadsImagesAutomatically(
				true);

		// 设置settings的参数
		contentWV.getSettings().setJavaScriptEnabled(true);
		// Wide viewport plus overview mode make the server page fit the header width; app cache
		// keeps page resources between visits.
		contentWV.getSettings().setUseWideViewPort(true);
		contentWV.getSettings().setAppCacheEnabled(true);
		contentWV.getSettings().setLoadWithOverviewMode(true);

		contentWV.setWebViewClient(new MyWebViewClient());
		
		
		// The page address joins the context's base URL and session id with refId; for refId 42 it
		// loads <base>/hunter/recruit/getRecruitPage?refId=42&mSessionId=<session>&notitle=1.
		String baseUrl=MgcContextProxy
				.getLegcContext(RecruitAnnouncementDetailFragment.this
						.getActivity()).getBaseUrl();
		String mSessionId = MgcContextProxy.getLegcContext(RecruitAnnouncementDetailFragment.this
				.getActivity()).getSessionId();
		
		// 载入URL
		String recruit3Gurl=baseUrl+"/hunter/recruit/getRecruitPage?refId="+refId+"&mSessionId="+mSessionId+"&notitle=1";
		contentWV.loadUrl(recruit3Gurl);

		getListView().addHeaderView(headView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		replyCommentFail = getString(R.string.reply_comment_error);
		notIeDownload = getString(R.string.not_iedownload);
		ellipsisValue = getString(R.string.ellipsis_value);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		firstResume = true;
		firstRef = false;
		// refId defaults to 0 and commentId to -1 when the extras are absent; notifyKey and
		// commentId are sent with every refresh.
		refId = getActivity().getIntent().getLongExtra(
				ConstantUtils.REF_ID_KEY, 0);
		refType = getActivity().getIntent().getStringExtra(
				ConstantUtils.REF_TYPE_KEY);

		notifyKey = getActivity().getIntent().getStringExtra(
				ConstantUtils.NOTIFY_KEY);
		commentId = getActivity().getIntent().getLongExtra(
				ConstantUtils.COMMENT_ID, -1);

		initHeader();

		setMode(Mode.BOTH);
		// protocol is set only for the recruit-detail ref type, which is what the list fragment
		// passes; all requests and the response matching below depend on it.
		if ("/hunter/recruit/getRecruitDetail".equals(refType)) {
			protocol = "/hunter/recruit/getRecruitDetail";
		}
		// Adapter view types keyed by item class name: the comment-count row, each PComment, and
		// the load-before row.
		Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();

		ViewTypeMapping vMapping0 = new ViewTypeMapping(0,
				R.layout.mgc_item_comment_count,
				CommentCountViewHolder.class);
		ViewTypeMapping vMapping1 = new ViewTypeMapping(1,
				R.layout.mgc_item_detail_comment, CommentViewHolder.class);
		ViewTypeMapping vMapping2 = new ViewTypeMapping(2,
				R.layout.mgc_item_load_before,
				LoadBeforeViewHolder.class);

		viewTypeMappings.put(CommentCountFlag.class.getName(), vMapping0);
		viewTypeMappings.put(PComment.class.getName(), vMapping1);
		viewTypeMappings.put(LoadBeforeFlag.class.getName(), vMapping2);
		setListAdapter(new MgcMultiListAdapter(getActivity(),
				viewTypeMappings, this));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSuccess(int statusCode, PDataResponse response, String url,
			RequestMode requestMode) {
		if (protocol.equals(url)) {
			List<IData> idatas = response.getData();
			if (!idatas.isEmpty()) {
				// 第一次下载topic内容
				if (RequestMode.REFRESH == requestMode) {
					// On refresh the first item is the PRecruit itself; it becomes idata and fills
					// the header.
					IData topContent = idatas.get(0);
					if (topContent != null && topContent instanceof PRecruit) {
						idata = topContent;
						updateHeaderView();
					}
				}

				// Load-before: a flag at index 1 is dropped, the older comments are inserted in
				// its place, and a new flag goes back on top when status 200 says more remain.
				// Status 203 sets commentId to -1 so later refreshes send -1.
				if (RequestMode.LOADBEFORE == requestMode) {
					IData idata = (IData) listAdapter.getItems().get(1);
					if (idata instanceof LoadBeforeFlag) {
						listAdapter.getItems().remove(1);
					}
					listAdapter.getItems().addAll(1, idatas);

					if (response.getStatusCode() == 200) {
						listAdapter.getItems().add(1, new LoadBeforeFlag());
					} else if (response.getStatusCode() == 203) {
						commentId = -1;
					}
					listAdapter.notifyDataSetChanged();
				} else {
					// For refresh and load-more, a PRecruit at index 0 is kept as announcement; if
					// its canLoadBefore is set and this is a refresh, a load-before row is
					// inserted right after it.
					boolean isCanLoadBefore = false;
					if (idatas.get(0) instanceof PRecruit) {
						announcement = (PRecruit) idatas.get(0);
						isCanLoadBefore = ((PRecruit) idatas.get(0))
								.isCanLoadBefore();
					}
					if (isCanLoadBefore
							&& RequestMode.REFRESH == requestMode) {
						LoadBeforeFlag flag = new LoadBeforeFlag();
						idatas.add(1, flag);
					}
				}
			}
			// 移除
			if (RequestMode.REFRESH == requestMode && !idatas.isEmpty()) {
				// The PRecruit is removed so only the rows after it reach updateItems, e.g.
				// [recruit, flag, c1, c2] becomes [flag, c1, c2].
				idatas.remove(0);
			}
			updateItems(statusCode, idatas, requestMode);
		}
	}

	/**
	 * Fills the native header from idata, trimming the title. Status 1 shows the apply label and
	 * keeps onClick for sign-up. Status 2 shows the applied label in blue and toasts against a
	 * repeat. Status 3 greys the button and toasts that applications are closed. Any other value
	 * leaves the status views as they are.
	 */
	private void updateHeaderView() {
		if (idata != null) {
			if (idata instanceof PRecruit) {
				date.setText(DateUtil
						.getDateTimeString(((PRecruit) idata).getCreateTime()));
				recruitTitle.setText(((PRecruit) idata).getTitle().trim());
				publisher.setText(((PRecruit) idata).getOwner().getNickname());
				switch (((PRecruit) idata).getApplicationStatus()) {
				case 1:
					recruitStatus.setText(getResources().getString(
							R.string.apply_on));
					recruitStatusLayout.setOnClickListener(this);
					break;
				case 2:
					recruitStatus.setText(getResources().getString(
							R.string.applied));
					recruitStatus.setTextColor(getResources().getColor(
							R.color.text_color_blue));
					recruitStatusLayout.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.download_btn_white_with_blue_stroke_bg));
					recruitStatusLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Toast.makeText(getMgcApplication(), getResources().getString(
									R.string.no_repeat), Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 3:
					recruitStatus.setText(getResources().getString(
							R.string.apply_finished));
					recruitStatusLayout.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.download_btn_gray_bg));
					recruitStatusLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Toast.makeText(getMgcApplication(), getResources().getString(
									R.string.application_close), Toast.LENGTH_SHORT).show();
						}
					});
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// isAdded skips callbacks that arrive after the fragment has left its activity, where
		// getActivity and resources are unavailable.
		if (isAdded()) {
			if (protocol.equals(url)) {
				int errorResId = exception.getErrorResId();
				onFailure(errorResId);
			} else if ("/legc3/comment/thanksForReply".equals(url)) {
				UIHelper.toastMessage(getActivity(), replyCommentFail);
			}
		}
	}

	@Override
	protected void onRefresh() {
		// Besides refId, a refresh sends the notify key and the target comment id from the intent,
		// or -1 after a 203 load-before reply.
		map.put("refId", refId + "");
		map.put(ConstantUtils.NOTIFY_KEY, notifyKey);
		map.put(ConstantUtils.COMMENT_ID, commentId + "");
		asyncHttpClient.refresh(protocol, minId, maxId, map, false);
	}

	@Override
	protected void onLoadMore() {
		// Only refId is set here, but the notify key and comment id from an earlier refresh are
		// still in the shared map and go out too.
		map.put("refId", refId + "");
		asyncHttpClient.loadMore(protocol, maxId, minId, map);
	}

	private void onLoadBefore() {
		map.put("refId", refId + "");
		// Expects the load-before row at index 1 and a comment at index 2, whose sort id becomes
		// the upper bound. Otherwise nothing is requested.
		IData idata = (IData) listAdapter.getItems().get(2);
		IData loadBeforeFlag = (IData) listAdapter.getItems().get(1);
		if (idata != null && idata instanceof PComment
				&& loadBeforeFlag instanceof LoadBeforeFlag) {
			Number maxId = ((PComment) idata).getSortId();
			// != compares the Number objects; when they differ, the top comment's sort id is
			// stored and sent as the upper bound together with the current minId.
			if (loadBeroreMaxId != maxId) {
				loadBeroreMaxId = ((PComment) idata).getSortId();
				asyncHttpClient.loadBefore(protocol, loadBeroreMaxId, minId, map);
			}
		}
	}

	@Override
	protected void updateMinIdAndMaxId() {
		List<IData> items = this.getItems();
		if (items != null && items.size() > 0 && items.size() > 1) {
			Number tempMaxId = items.get(1).getSortId();
			if (tempMaxId == null) {
				tempMaxId = 0l;
			}
			maxId = tempMaxId;
			Number tempMinId = items.get(items.size() - 1).getSortId();
			if (tempMinId == null) {
				tempMinId = 0l;
			}
			minId = tempMinId;
		}
	}

	@Override
	protected void onFirstLoad() {
		onRefresh();
	}

	@Override
	public void onCallBackItem(int position, View view,
			Map<String, Object> params) {
		params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		// CALLITEMPARAMKEY_2 holds the action code as a string: 13 runs onLoadBefore, 16 opens the
		// users who liked the announcement, and other codes do nothing.
		int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2)
				.toString());
		switch (type) {
		case 13:
			onLoadBefore();
			break;
		case 16:
			UIHelper.startFollowTopicUserActivity(getActivity(), announcement.getLikeUsers());
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// 415 is the comment editor opened from onClick; any result but 401 with a "comment"
			// extra appends that comment to the end of the list, unless loadMoreStatus is set.
			if (requestCode == 415) {
				if (401 != resultCode) {
					returnComment = (PComment) data
							.getSerializableExtra("comment");
					if (returnComment != null && !loadMoreStatus) {
						listAdapter.getItems().add(returnComment);
						listAdapter.notifyDataSetChanged();
					}
				}
			} else if (requestCode == 428){
				// 428 is the sign-up screen; result 429 with status 2 marks the announcement
				// applied and sets the button as updateHeaderView's case 2 does.
				if(resultCode == 429){
					int applicationStatus = data.getIntExtra(ConstantUtils.RECRUIT_APPLICATION_STATUS, -1);
					if(applicationStatus == 2){
						if(announcement!=null){
							announcement.setApplicationStatus(2);
						}
						recruitStatus.setText(getResources().getString(
								R.string.applied));
						recruitStatus.setTextColor(getResources().getColor(
								R.color.text_color_blue));
						recruitStatusLayout.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.download_btn_white_with_blue_stroke_bg));
						recruitStatusLayout.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(getMgcApplication(), getResources().getString(
										R.string.no_repeat), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				
			}
		}
	}

	/**
	 * The loaded recruit, null until the first refresh succeeds.
	 */
	public IData getIData() {
		return idata;
	}
	
	/**
	 * Keeps tapped links out of the header WebView: each URL is opened with an ACTION_VIEW intent
	 * in a new task, and a toast is shown if starting it throws. Returning true tells the WebView
	 * not to load the URL itself.
	 */
	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri content_url = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				LogHelper.d("Facade: start download fail!", e);
				Toast.makeText(getActivity(), notIeDownload, Toast.LENGTH_SHORT)
						.show();
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Nothing in this fragment shows the indicator again after the first page finishes.
			loadingTop.setVisibility(View.GONE);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment:
			// the recruit detail (and its group) must be loaded before commenting
			if (idata != null) {
				// The editor gets the submit-comment protocol, the ref type, refId as a string and
				// a PGroup holding only the recruit's group id as JSON; it is started from the
				// activity with request code 415.
				Intent intent = new Intent(getActivity(), EditorActivity.class);
				intent.putExtra("protocol",
						"/legc3/comment/submitComment");
				intent.putExtra("type",
						refType);
				intent.putExtra("refId", refId + "");
				PGroup group = new PGroup();
				group.setId(((PRecruit)idata).getGroupId());
				intent.putExtra("group", DataHelper.toJson(group));

				getActivity().startActivityForResult(intent,
						415);
			}

			break;
		// Sign-up passes the recruit's group id and expects its answer under 428; before idata
		// loads, the tap does nothing.
		case R.id.apply_status_layout:
			if(idata!=null){
				Intent intentSignUp = new Intent(getActivity(), SignUpActivity.class);
				intentSignUp.putExtra(ConstantUtils.GROUP_ID_KEY, ((PRecruit) idata).getGroupId());
				startActivityForResult(intentSignUp, 428);
			}
			
			break;
		default:
			break;
		}
	}
}
