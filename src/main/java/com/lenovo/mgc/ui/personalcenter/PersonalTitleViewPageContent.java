/*
 * Displays the header of a personal center page: avatar, nickname, sex icon, reputation,
 * influence, level badge and a level progress bar, all taken from a PUserProfile handed in through
 * setpUserProfile. onActivityCreated creates one CurrEventManager, registers this fragment on it
 * and gives it to both injected controllers, and onDestroy unregisters the fragment. init runs on
 * every onResume and draws only when a profile is set and the fragment is added, so the profile
 * must be set before resume or init called again afterwards. Follow events carrying the personal
 * center flag go to the follow controller with the user id and session id, and an activity result
 * refreshes the list given through setHeaderInterceptPullToRefreshListView.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.personalcenter.CertificationRequestController;
import com.lenovo.mgc.controller.personalcenter.UserFollowRequestController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserFollowRequestEvent;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterRawData;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * PersonalCenterContent的标题
 *
 */
public class PersonalTitleViewPageContent  extends RoboFragment{

	@Inject
	private LoginManager loginManager;
	
    // inject
    @InjectView(R.id.avatar)
    private ImageView avatar;
   
    // inject view action 
    @InjectView(R.id.nickname)
    private TextView nickName;
    
    /**
     * Level badge; init sets it only when UserLevel maps the level string to a resource.
     */
    @InjectView(R.id.level)
    private ImageView level;
    
    /**
     * Sex icon: female for sex 2, male for sex 1, hidden for any other value.
     */
    @InjectView(R.id.sex)
    private ImageView sex;
 
    /**
     * Filled with the profile's reputation number as text.
     */
    @InjectView(R.id.reputation)    
    private TextView reputation;   
    
    /**
     * Filled with the profile's total influence as text.
     */
    @InjectView(R.id.influence)
    private TextView influence;
    
    /**等级进度栏*/
    @InjectView(R.id.user_center_level_progress_bar)
    public ProgressBar levelProgressBar;
    /**
     * Shows "current/maximum" influence, or "current/?" when the level maximum is not positive.
     */
    @InjectView(R.id.user_center_level_progress_text)
    public TextView levelProgressText;
    @InjectView(R.id.user_center_level_progress_layout)
    public LinearLayout levelProgressLayout;
    /**
     * Badge of the current level at the left end of the progress bar.
     */
    @InjectView(R.id.user_center_current_level)
    public ImageView currentLevelImage;
    /**
     * Badge of the level after the current one.
     */
    @InjectView(R.id.user_center_next_level)
    public ImageView nextLevelImage;
    public LinearLayout header = null;
    
    
    //temp var
    private Resources resource = null;
    /**
     * Source of everything init draws; while it is null init leaves the views untouched.
     */
    private PUserProfile pUserProfile;
    /**
     * Starts as OTHER_PERSONAL until setUserType replaces it.
     */
    private int userType = PersonalCenterRawData.OTHER_PERSONAL;
    private boolean isItcode = false;
    
    /**
     * Gets the shared event manager in onActivityCreated and receives the follow requests from
     * onUserFollowRequest.
     */
    @Inject
    private UserFollowRequestController userFollowController;


    
    // handle
    private PullToRefreshListView listView;
    /**
     * Gets the shared event manager in onActivityCreated and is not called otherwise in this
     * class.
     */
    @Inject
    private CertificationRequestController certificationRequestController;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Inflated with no parent, so the attach decision is left to the caller that receives the
    	// returned view.
    	View view = inflater.inflate(R.layout.card_personal_center_title, null);
    	return view;
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	// The manager exists only after onActivityCreated, so a fragment destroyed before then has
    	// nothing to unregister.
    	if (currEventManager != null) {
			currEventManager.unregister(this);
		}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Redrawing on every resume shows the latest profile set while the fragment was in the
    	// background.
    	init();
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
      	resource = getActivity().getResources();
		// The null check limits creation and registration to the first onActivityCreated, so this
		// fragment is not subscribed twice.
		if (currEventManager == null) {
			currEventManager = new CurrEventManager(getActivity());
			currEventManager.register(this);
			// Both controllers share the manager this fragment subscribes on.
			certificationRequestController.setCurrEventManager(currEventManager);
			userFollowController.setCurrEventManager(currEventManager);
    	}

    }

	/**
	 * Null until onActivityCreated and after that shared with both controllers.
	 */
	private CurrEventManager currEventManager;
    
    public void init() {
        // isAdded guards getActivity and the injected views, which are not usable while the
        // fragment is detached.
        if (pUserProfile != null && isAdded()) {
        	PUser pUser = pUserProfile.getUser();
        	PUserTask pUserTask = pUserProfile.getpUserTask();
        	// Appending to a StringBuilder turns the number into text, e.g. 120 becomes "120".
        	reputation.setText(new StringBuilder().append(pUserProfile.getReputation()).toString());
        	influence.setText(new StringBuilder().append(pUserProfile.getTotalInfluence()).toString());
            nickName.setText(pUser.getNickname());
            
            int sexFlag = pUserProfile.getSex();
            if (sexFlag == 2) {
            	sex.setImageResource(R.drawable.icon_personal_female);
			} else if (sexFlag == 1) {
				sex.setImageResource(R.drawable.icon_personal_male);
			} else {
				sex.setVisibility(View.GONE);
			}
            
            // Without an avatar the image view keeps whatever it showed before; otherwise the file
            // name becomes a URL and is loaded with rounded display options.
            if(pUser.getAvatar()!=null){
    			String imageUrl=LegcContextProxy.getLegcContext(getActivity()).getImageUrl(pUser.getAvatar().getFileName(), false);
    			ImageLoader.getInstance().displayImage(imageUrl,avatar,DisplayOptionHelper.getRoundedOption());
    		}
            
            /**等级等级*/		
    		int levelResourceId = UserLevel.getLevelResourceId(pUser.getLevel());
    		// A result of -1 means no badge exists for this level, so the current image stays.
    		if(levelResourceId!=-1)
    			level.setImageResource(levelResourceId);
    		
    		
    		/**初始化进度条*/
    		levelProgressBar.setMax(100);
    		// The three named levels take a special path in which only "normal" with a user task
    		// can show progress; "official" and "adminuser" always hide the bar.
    		if("official".equals(pUser.getLevel()) || "normal".equals(pUser.getLevel()) || "adminuser".equals(pUser.getLevel())){//特殊处理
    			if("normal".equals(pUser.getLevel())){
	    			// A "normal" user without a task gets no progress bar.
	    			if(pUserTask==null)
	    				levelProgressLayout.setVisibility(View.GONE);
	    			else{
	    				levelProgressLayout.setVisibility(View.VISIBLE);
	    					// First level counts toward a fixed goal of 5, e.g. influence 3 gives
	    					// "3/5" and badges grade 1 to grade 2; ProgressBar pulls the progress
	    					// down to the new maximum, so 8 fills the bar while the text reads
	    					// "8/5".
	    					if(pUserTask.isFirstLevel()){
	    						// The influence becomes an int through its text form, e.g. 12
	    						// becomes "12" and then 12.
	    						int progress=Integer.parseInt(new StringBuilder().append(pUserTask.getTotalInfluence()).toString());
	    						levelProgressBar.setProgress(progress);
	    						levelProgressBar.setMax(5);
	    						String str=new StringBuilder().append(progress).append("/").append(5).toString();
	    						levelProgressText.setText(str);
	    						currentLevelImage.setImageResource(R.drawable.number_grade1_b);
	    						nextLevelImage.setImageResource(R.drawable.number_grade2_g);
	    					}else if(pUserTask.isSecond()){
	    						// Second level counts toward 15 with badges grade 2 to grade 3,
	    						// e.g. influence 9 gives "9/15".
	    						int progress=Integer.parseInt(new StringBuilder().append(pUserTask.getTotalInfluence()).toString());
	    						levelProgressBar.setProgress(progress);
	    						levelProgressBar.setMax(15);
	    						String str=new StringBuilder().append(progress).append("/").append(15).toString();
	    						levelProgressText.setText(str);
	    						currentLevelImage.setImageResource(R.drawable.number_grade2_g);
	    						nextLevelImage.setImageResource(R.drawable.number_grade3_g);
	    					}
	    					else
	    						levelProgressLayout.setVisibility(View.GONE);
	    			}
    			}else
    				 levelProgressLayout.setVisibility(View.GONE);
    		}else{//普通处理
    			// Numeric levels use the server's level-up progress against the maximum of 100 set
    			// above and the influence goal for the text, e.g. 340 and 500 give "340/500" and a
    			// maximum of 0 gives "340/?".
    			levelProgressLayout.setVisibility(View.VISIBLE);
    			levelProgressBar.setProgress(pUserProfile.getLevelUpProgress());
    			String progressStr;
    			if(pUserProfile.getCurrentLevelMaxInfluence()>0){
    				progressStr=new StringBuilder().append(pUserProfile.getTotalInfluence()).append("/").append(pUserProfile.getCurrentLevelMaxInfluence()).toString();
    			}else{
    				progressStr=new StringBuilder().append(pUserProfile.getTotalInfluence()).append("/").append("?").toString();
    			}
    			levelProgressText.setText(progressStr);
    			currentLevelImage.setImageResource(levelResourceId);
    			String nextLevel;
    			// "finishtask" leads to level "1"; any other level is parsed as an integer plus
    			// one, e.g. "3" leads to "4", and a non-numeric level throws
    			// NumberFormatException.
    			if("finishtask".equals(pUser.getLevel()))
    				nextLevel="1";
    			else
    				 nextLevel=String.valueOf(Integer.valueOf(pUser.getLevel())+1);
    			
    			// When no badge exists for the next level, the next-level image is left unchanged.
    			int nextLevelResourceId = UserLevel.getLevelResourceId(nextLevel);
    			if(nextLevelResourceId!=-1)
    				nextLevelImage.setImageResource(nextLevelResourceId);
    		}
            
            
        }
    }
    
    /**
     * 关注或取消关注
     * @param event
     */
    @Subscribe
    public void onUserFollowRequest(UserFollowRequestEvent event) {

    	// The request carries the target user id as text and the current session id.
    	String mSessionId = LegcContextProxy.getLegcContext(getActivity()).getSessionId();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", new StringBuilder().append(event.getUserId()).toString());
		paramsMap.put("mSessionId", mSessionId);
		// Follow events with any other show flag are ignored here.
		if (event.getShowFlag() == UserFollowRequestController.PERSONAL_CENTERS_TATUS) {
			userFollowController.userFollowRequest(paramsMap, event.getUrl(), event.getUserId(), event.getShowFlag());
		}
		
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is refreshed only when a caller supplied one through
		// setHeaderInterceptPullToRefreshListView.
		if(listView != null)
			listView.setRefreshing();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * @return the pUserProfile
	 */
	public PUserProfile getpUserProfile() {
		return pUserProfile;
	}

	/**
	 * @param pUserProfile the pUserProfile to set
	 */
	public void setpUserProfile(PUserProfile pUserProfile) {
		// Setting the profile does not redraw; the next onResume or an explicit init call does.
		this.pUserProfile = pUserProfile;
	}

	/**
	 * @return the userType
	 */
	public int getUserType() {
		return userType;
	}

	/**
	 * @param userType the userType to set
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * @param listView list refreshed after an activity result
	 */
	public void setHeaderInterceptPullToRefreshListView(
			PullToRefreshListView listView) {
		this.listView = listView;
	}
	

 	private PersonalCenterContent personalCenterContent;

	public void setPersonalCenterContent(
			PersonalCenterContent personalCenterContent) {
		this.personalCenterContent = personalCenterContent;
	}

}
