/*
 * Main content fragment that hosts a MainEventList in the pager and decides on each resume whether
 * that list should refresh. onResume sends the user to login when the stored login status is 2,
 * asks ProductFiltrateController to refresh, adds the list and creates one CurrEventManager
 * registered for this fragment's @Subscribe handlers if not yet done, then sets the list's refresh
 * flag. That flag is true when at least the topic interval has passed since the previous resume or
 * when MainActivity set refreshTopic, which is cleared after use. Three add buttons open
 * EditorActivity for result 301, which MainActivity routes back through mainRef.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.mainevent.NewDataCountController;
import com.lenovo.mgc.controller.mainevent.ProductFiltrateController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.logout.LogoutEvent;
import com.lenovo.mgc.ui.editor3.EditorActivity;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.squareup.otto.Subscribe;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class MainContentForFiltrate extends RoboFragment {
	
	public static final int main_index = 0;
	public static final int activity_index = 1;
	public static final int produce_index = 2;
	@InjectView(R.id.pager)
	private View viewPager;
	@InjectView(R.id.inputbar)
	private View inputbar;
	@InjectView(R.id.top_refresh_img)
	private ImageView topRefreshImg;
	@Inject
	private ProductFiltrateController productFiltrateController;
	@Inject
	private NewDataCountController newDataCountController;
	@Inject
    private LoginManager loginManager;
	@InjectView(R.id.btn_add_text)
	private View addText;
	@InjectView(R.id.btn_add_pic)
	private View addPic;
	@InjectView(R.id.btn_add_att)
	private View addAtt;
	private TranslateAnimation inputbarShowAnimation;
	private TranslateAnimation inputbarHideAnimation;
	/**
	 * Created once in onResume and unregistered in onDestroy; the same instance is handed to
	 * NewDataCountController.
	 */
	private CurrEventManager currEventManager;
	//是否刷新话题
	private boolean refreshTopic = false;

	
	/**
	 * 加载内容区域 页面处理
	 */
	private MainEventList contentEvent = null;

	//话题刷新间隔
	private long topicReferInterval = 3*60*1000;
	/**
	 * Time of the previous onResume; 0 until the first resume, which keeps the interval test from
	 * firing on the first show.
	 */
	private long startTimeMillis = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(currEventManager!=null){
			currEventManager.unregister(this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_table_filtrate, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	    TLoginInfo tLoginInfo = loginManager.getLoginInfo();
	    if(tLoginInfo!=null&&tLoginInfo.getStatus()==2) {
	    	Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("login_mode", 2);
			getActivity().startActivity(intent);
			getActivity().finish();
	    }
		productFiltrateController.refresh("/legc3/producttimeline/getProductfollow", null);
		// Guarded so the list fragment is added to the pager only once across resumes.
		if(contentEvent == null){
			contentEvent = new MainEventList();
			getFragmentManager().beginTransaction().add(R.id.pager,contentEvent).commit();
		}
		if(currEventManager == null){
			currEventManager = new CurrEventManager(getActivity());
			currEventManager.register(this);
			newDataCountController.setCurrEventManager(currEventManager);
		}
		
		long endTimeMillis = System.currentTimeMillis();
		// Example: with the 180000 ms interval, resumes at t=1000000 and t=1200000 differ by
		// 200000, so the list refreshes; resumes 60000 ms apart refresh only if refreshTopic was
		// set.
		if((endTimeMillis-startTimeMillis)>=topicReferInterval && startTimeMillis>0){
			//刷新  反则 不刷新
			contentEvent.setRefresh(true);
		}else{
			if(refreshTopic == true){
				contentEvent.setRefresh(true);
			}else{
				contentEvent.setRefresh(false);
			}
		}
		// Cleared so one request from MainActivity causes one refresh only.
		refreshTopic=false;
		
		// Recorded on every resume, so the interval counts from the latest resume, not the latest
		// refresh.
		updateStartTimeTimeMillis(endTimeMillis);
	}
	
	public void updateStartTimeTimeMillis(long endTimeMillis){
		startTimeMillis = endTimeMillis;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addText.setOnClickListener(onClickListener);
		addPic.setOnClickListener(onClickListener);
		addAtt.setOnClickListener(onClickListener);

		topRefreshImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception while putting the list into its refreshing state is swallowed; a
				// tap before onResume has created the list does nothing.
				try {
					contentEvent.getListView().setRefreshing();
				} catch (Exception e) {
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results 402 and 502 are passed to the list; other codes stop here.
		if(resultCode == 402){
			contentEvent.onActivityResult(requestCode, resultCode, data);
		}else if (resultCode == 502) {
			contentEvent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Shared by all three add buttons; the editor is started from the activity, so its 301 result
	 * arrives in MainActivity.onActivityResult rather than here.
	 */
	private View.OnClickListener  onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), EditorActivity.class);
			intent.putExtra("protocol", "/legc3/index/submitTopic");
			getActivity().startActivityForResult(intent, 301);
		}
	};
	
	@Subscribe
	public void onShowEditorEvent(ShowEditorEvent showEditorEvent){
		// Visibility is checked first, so repeated events of the same kind neither restart an
		// animation nor set visibility again.
		if(showEditorEvent.isShow()){
			if(inputbar.getVisibility() != View.VISIBLE){
				if(inputbarShowAnimation != null){
					inputbar.startAnimation(inputbarShowAnimation);
				}
				inputbar.setVisibility(View.VISIBLE);
			}
		}else{
			if(inputbar.getVisibility() == View.VISIBLE){
				if(inputbarHideAnimation != null){
					inputbar.startAnimation(inputbarHideAnimation);
				}
				inputbar.setVisibility(View.GONE);;
			}
		}
	}
	
	@Subscribe
	public void onLogoutEvent(LogoutEvent event){
		Intent intent = new Intent(getActivity(),LoginActivity.class);
		intent.putExtra("login_mode", 2);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	public boolean isRefreshTopic() {
		return refreshTopic;
	}

	/**
	 * Called by MainActivity; the value is read and reset on the next onResume.
	 */
	public void setRefreshTopic(boolean refreshTopic) {
		this.refreshTopic = refreshTopic;
	}

	
}
