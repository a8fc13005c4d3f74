/*
 * Fragment for the post detail screen: it inflates its layout, swaps a DetailList fragment into
 * the subcontent container and shows the comment input bar. Tapping a bar button reads refId and
 * protocol from the host intent and opens EditorActivity for result with request code 303. Results
 * reaching this fragment are passed to the list fragment, found by the tag it was added under. It
 * reports page start and end to MobclickAgent and registers with a CurrEventManager that it
 * unregisters on destroy.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.editor3.EditorActivity;
import com.umeng.analytics.MobclickAgent;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * 帖子详细界面
 */
public class DetailContent extends RoboFragment {
	private final String mPageName = "详情页";
	// 发评论栏
	@InjectView(R.id.layout_inputbar)
	private View layoutInputbar;
	@InjectView(R.id.input_hint)
	private TextView inputHint;
	@InjectResource(R.string.hint_submit_comment_bar)
	private String hintText;
	// 布局按钮
	@InjectView(R.id.btn_add_text)
	private View addText;
	@InjectView(R.id.btn_add_pic)
	private View addPic;
	@InjectView(R.id.btn_add_att)
	private View addAtt;
	// 事件管理器
	private CurrEventManager currEventManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// root view.
		return inflater.inflate(R.layout.content_detail, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager is only created in onActivityCreated, so it can still be null here.
		if(currEventManager != null){
			currEventManager.unregister(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null check keeps this instance from registering a second time if onActivityCreated
		// runs again.
		if(currEventManager == null){
			currEventManager = new CurrEventManager(getActivity());
			currEventManager.register(this);// 注册
		}
		// 评论列表
		DetailList detailList = new DetailList();
		// onActivityResult looks the list up by this same tag. commitAllowingStateLoss lets the
		// commit go through even after state has been saved.
		getFragmentManager().beginTransaction().replace(R.id.subcontent, detailList, "TAG_DETAIL_LIST").commitAllowingStateLoss();
		setLayoutInputBarVisibility(View.VISIBLE);
		// 功能初始化
		addPic.setVisibility(View.GONE);
		addAtt.setVisibility(View.GONE);
		addText.setOnClickListener(onClickListener);
		addPic.setOnClickListener(onClickListener);
		addAtt.setOnClickListener(onClickListener);
		inputHint.setText(hintText);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If no fragment has the tag, the result is dropped.
		Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("TAG_DETAIL_LIST");
		if(fragment != null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public String getTopicId(){
		// Stays null until a button click has read refId from the intent.
		return refId;
	}
	
	private String refId;
	// 各控件点击事件监听器
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 获取传进来的RefId
			refId = getActivity().getIntent().getStringExtra("refId");
			String protocol = getActivity().getIntent().getStringExtra("protocol");
			
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/comment/submitComment");// 说明是"提交评论"
			intent.putExtra("type", protocol);// 发什么类型的帖子
			intent.putExtra("refId", refId);// 指明是哪个帖子
			// Started from the activity, so the result arrives at the activity's onActivityResult
			// with request code 303.
			getActivity().startActivityForResult(intent, 303);// 303表示评论操作
		}
	};

	public void setLayoutInputBarVisibility(int visibility) {
		if (layoutInputbar != null) {
			layoutInputbar.setVisibility(visibility);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The base state is saved only on SDK 11 and below. On newer versions this fragment writes
		// nothing into outState.
		if (Build.VERSION.SDK_INT <=11) {
			super.onSaveInstanceState(outState);
		}
	}
}
