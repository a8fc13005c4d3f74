package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.mainevent.NewDataCountController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.logout.LogoutEvent;
import com.lenovo.mgc.events.mainevent.AutoRefreshEvent;
import com.lenovo.mgc.ui.dialog.ItcodeApplyVDialog;
import com.lenovo.mgc.ui.editor3.EditorActivity;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

// 首页上面tab切换，布局
public class MainContent extends RoboFragment {
    @Inject
    private LoginManager loginManager;
    private EventPagerAdapter adapter;
    @Inject
    private NewDataCountController newDataCountController;
    
    private static final int page1 = 0, page2 = 1, page3 = 2;
    
    // 三个tab的刷新时间间隔,topicReferInterval滚动停止或返回页面时的刷新间隔，topicSelectReferInterval切换tab时的刷新间隔
    private long topicReferInterval = 3 * 60 * 1000, topicSelectReferInterval = 30 * 1000;
    private long startTimeMillis = 0;//开始时间
    private Handler mHandler = new Handler();
    private boolean isshowApplyV = true;
    private boolean refreshTopic = false;
    private EventList[] contentEvent = null;
    private boolean[] refreshStatus = null;

    private TranslateAnimation indicatorHideAnimation;
    private TranslateAnimation indicatorShowAnimation;
    
    
    private TranslateAnimation inputbarShowAnimation;
    private TranslateAnimation inputbarHideAnimation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        startTimeMillis = 0;
        if(currEventManager!=null){
            currEventManager.unregister(this);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isshowApplyV", isshowApplyV);
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isshowApplyV = savedInstanceState.getBoolean("isshowApplyV");
        }
    }
    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_table, null);
    }

    @Subscribe
    public void autoRefreshEvent(AutoRefreshEvent event) {
        if (MainContent.class.getName().equals(event.getClassName())) {
            int tag = Integer.parseInt(event.getTag() + "");
            refreshStatus[tag % refreshStatus.length] = true;
            fillTitle(tag, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatus = new boolean[3];
        TLoginInfo loginInfo = loginManager.getLoginInfo();
        if (null == loginInfo || loginInfo.getStatus() == 2) {
            Intent intent = new Intent(this.getActivity(), LoginActivity.class);
            intent.putExtra("login_mode", 2);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        // 判断登陆名是否以"lenovo/"或"lenovo\\"开头
        if (isshowApplyV && loginInfo != null) {
            isshowApplyV = false;
            String loginName = loginInfo.getUsername().trim().toLowerCase();
            if ((loginName.startsWith("lenovo/") || loginName.startsWith("lenovo\\"))
                && (!loginInfo.getLevel().equals("official"))) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        while(viewPager.getHeight()==0){
                            try {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e) {
                            }
                        }
                        ItcodeApplyVDialog itcodeApplyVDialog = new ItcodeApplyVDialog(getActivity());
                        View view = getActivity().getWindow().getDecorView();
                        itcodeApplyVDialog.show(view);
                    }
                }, 2000);
            }
        }
        if(contentEvent == null){
            MainEventList mainEventList = new MainEventList();
            mainEventList.setMainContent(this);
            mainEventList.setOnScrollListener(new MyOnScrollListener(page1));
            ProductEventList productEventList = new ProductEventList();// 产品时间线
            productEventList.setMainContent(this);
            productEventList.setOnScrollListener(new MyOnScrollListener(page2));
            FriendsEventList friendsEventList = new FriendsEventList();// 朋友时间线
            friendsEventList.setMainContent(this);
            friendsEventList.setOnScrollListener(new MyOnScrollListener(page3));
            contentEvent = new EventList[]{mainEventList, productEventList, friendsEventList};
        }
        if (adapter == null) {
            adapter = new EventPagerAdapter(getFragmentManager(),this.getActivity(), contentEvent);
            viewPager.setAdapter(adapter);
            pageIndicator.setViewPager(viewPager);
        }
        if(pageChangeListener == null){
            pageChangeListener = new MainPageChangeListener();
            pageIndicator.setOnPageChangeListener(pageChangeListener);
        }
        if(mainOnTabReselectedListener == null){
            mainOnTabReselectedListener = new MainOnTabReselectedListener();
            pageIndicator.setOnTabReselectedListener(mainOnTabReselectedListener);
        }
        if(currEventManager == null){
            currEventManager = new CurrEventManager(this.getActivity());
            currEventManager.register(this);
            newDataCountController.setCurrEventManager(currEventManager);
        }
        long currTimeMillis = System.currentTimeMillis();
        //判断刷新时间间隔是否大于刷新间隔
        if(currTimeMillis - startTimeMillis >= topicReferInterval && startTimeMillis>0){
            requestNewDataCount();
        }
        
        if (refreshTopic) {
        	 adapter.getItem(page1).setRefresh(true);
        	 pageIndicator.notifyDataSetChanged();
        }else{
        	adapter.getItem(page1).setRefresh(false);
        	pageIndicator.notifyDataSetChanged();
        }
        refreshTopic = false;
        updateStartTimeTimeMillis(currTimeMillis);
    }
    
    public void updateStartTimeTimeMillis(long currTimeMillis){
        startTimeMillis = currTimeMillis;
    }
    @InjectView(R.id.pager)
    private ViewPager viewPager;
    @InjectView(R.id.indicator)
    private TabPageIndicator pageIndicator;

    /**
     * 添加文字、添加相机、添加附件按钮、inputbar
     */
    @InjectView(R.id.btn_add_text)
    private View addText;
    @InjectView(R.id.btn_add_pic)
    private View addPic;
    @InjectView(R.id.btn_add_att)
    private View addAtt;
    @InjectView(R.id.inputbar)
    private View inputbar;
    
    AbsListView.OnScrollListener onScrollListener;
    
    private class MyOnScrollListener implements AbsListView.OnScrollListener{
        public int currEventPosition ;
        public MyOnScrollListener(int currEventPosition){
            this.currEventPosition = currEventPosition;
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
              //判断刷新时间间隔是否大于刷新间隔
                long currTimeMillis = System.currentTimeMillis();
                if(currTimeMillis - startTimeMillis >= topicReferInterval ){
                    updateStartTimeTimeMillis(currTimeMillis);
                    requestNewDataCount();
                }
                break;
            }
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 发布按钮
        addText.setOnClickListener(onClickListener);
        addPic.setOnClickListener(onClickListener);
        addAtt.setOnClickListener(onClickListener);
    }
    
    /**
     * 发布按钮的点击监听，打开编辑器发布话题
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("protocol", "/legc3/index/submitTopic");
            getActivity().startActivityForResult(intent, 19);
        }
    };
    
    /**
     * Animation
     */
    private void initAnimation(){
        indicatorShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f);
        indicatorHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, -1);
        indicatorShowAnimation.setDuration(300);
        indicatorHideAnimation.setDuration(300);
        
        inputbarShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f);
        inputbarHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 1);
        inputbarShowAnimation.setDuration(300);
        inputbarHideAnimation.setDuration(300);
    }
    
    @Subscribe
    public void onShowEditorEvent(ShowEditorEvent event){
        if(event.isShow()){
            if(pageIndicator.getVisibility()!=View.VISIBLE){
                pageIndicator.startAnimation(indicatorShowAnimation);
                pageIndicator.setVisibility(View.VISIBLE);
            }
            if(inputbar.getVisibility()!=View.VISIBLE){
                inputbar.startAnimation(inputbarShowAnimation);
                inputbar.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(pageIndicator.getVisibility()==View.VISIBLE){
                pageIndicator.startAnimation(indicatorHideAnimation);
                pageIndicator.setVisibility(View.GONE);
            }
            if(inputbar.getVisibility()==View.VISIBLE){
                inputbar.startAnimation(inputbarHideAnimation);
                inputbar.setVisibility(View.GONE);
            }
        }
    }
    
    @Subscribe
    public void onLogoutEvent(LogoutEvent event){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("login_mode", 2);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * 控制当前cureentModel模式列表状态
     * @param currEventPosition 当前显示Fragment的位置
     */
    public void eventListManager(int currEventPosition) {
        EventList baseEvent = (EventList) adapter.getItem(currEventPosition);
        if (baseEvent.isShowEmpty()) {
            baseEvent.setCurrentStatus();// 重新获取tab状态
        }
    }

    public EventPagerAdapter getAdapter(){
        return this.adapter;
    }

    public void pageListener(int currEventPosition) {
        if (refreshStatus[currEventPosition%refreshStatus.length]) {
            refreshStatus[currEventPosition%refreshStatus.length] = false;
            fillTitle(currEventPosition, false);
            contentEvent[currEventPosition%contentEvent.length].getListView().setRefreshing();
        }
        else {
            long currTimeMillis = System.currentTimeMillis();
            // 判断刷新时间间隔是否大于刷新间隔
            if (currTimeMillis - startTimeMillis >= topicSelectReferInterval) {
                updateStartTimeTimeMillis(currTimeMillis);
                requestNewDataCount();
            }
        }
    }

    public void childRefer(int currEventPosition){
        if(refreshStatus[currEventPosition%refreshStatus.length]){
            refreshStatus[currEventPosition%refreshStatus.length] = false;
            fillTitle(currEventPosition, false);
        }
    }

    /**
     * 请求当前页上面的三个Tab最新数据
     */
    private void requestNewDataCount(){
        if(contentEvent!=null){
            String url = "";
            for(int i=0;i<contentEvent.length;i++){
                url = getUrl(i);
                String sessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
                Map<String,String> paramsMap = new HashMap<String,String>();
                EventList event = contentEvent[i%contentEvent.length];
                if(event.getMaxId().longValue()>-1 && event.getMaxId().longValue()>0){
                    if (event != null) {
                        paramsMap.put("maxId", event.getMaxId() + "");
                    }
                    paramsMap.put("mSessionId", sessionId);
                    newDataCountController.getNewDataCount(paramsMap,url,i);
                }
            }
        }
    }
    
      private class MainPageChangeListener implements ViewPager.OnPageChangeListener {

          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          }
        
          @Override
          public void onPageScrollStateChanged(int state) {
          }
        
          @Override
          public void onPageSelected(int currEventPosition) {
              eventListManager(currEventPosition);
              pageListener(currEventPosition);
          }

      }

    /**
     * 如果tab处于选中的状态，再次点击会刷新当前页面列表
     */
    private class MainOnTabReselectedListener implements TabPageIndicator.OnTabReselectedListener {

        @Override
        public void onTabReselected(int currEventPosition) {
            eventListManager(currEventPosition);
            pageListener(currEventPosition);
        }
    }
    private MainPageChangeListener pageChangeListener;
    private MainOnTabReselectedListener mainOnTabReselectedListener;
    private CurrEventManager currEventManager;
    
    /**
     * 在tab标题后添加未读小圆点
     * @param currEventPosition tab的位置
     * @param tag 是否显示小圆点
     */
    private void fillTitle(int currEventPosition, boolean tag) {
        TextView textView = (TextView) pageIndicator.getView(currEventPosition);
        SpannableString ss = null;
        CharSequence charSequence = adapter.getPageTitle(currEventPosition);
        if (tag) {
            String inCount = "s";
            Drawable mDrawable = getResources().getDrawable(R.drawable.unread_dot);
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            // 标题后追加一个占位字符，再用drawable替换它
            ss = new SpannableString(charSequence + "" + inCount);
            ImageSpan span = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, charSequence.length(), charSequence.length() + inCount.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
        }
        else {
            textView.setText(charSequence);
        }
    }
    
    // 根据所选不同的标签，选择不同的url路径
    private String getUrl(int tag){
        String url = "";
        switch (tag) {
            case page1:
                url = "/legc3/index/getUserNewDataCount";
                break;
            case page2:
                url = "/legc3/producttimeline/getPronductNewDataCount";
                break;
            case page3:
                url = "/legc3/hometimeline/getFriendNewDataCount";
                break;
        }
        return url;
    }

   public boolean isRefreshTopic() {
		return refreshTopic;
	}

	public void setRefreshTopic(boolean refreshTopic) {
		this.refreshTopic = refreshTopic;
	}
}
