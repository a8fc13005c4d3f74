/*
 * Splash screen that plays the alpha_01 animation on a loading image. When the animation ends it
 * waits 200 ms and calls goHome. goHome reads the stored login record, opens either the login
 * screen or the main menu, then finishes this activity. mHandler runs the delayed step on the
 * thread that created the activity, and its message 0 also leads to goHome.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.utils.UIHelper;

public class LoadingActivity extends BaseFragmentActivity {

    private ImageView imageView;
    private LoginManager loginManager;

    /**
     * Created without a looper, so it posts to the thread that builds the activity, the main
     * thread. goHome therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    goHome();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.mgc_activity_loading, null);
        setContentView(view);

        loginManager = new LoginManager(getApplicationContext());
        
        imageView = (ImageView)view.findViewById(R.id.loading_iv);
        imageView.setImageResource(R.drawable.loading);

        Animation aa = AnimationUtils.loadAnimation(this, R.anim.alpha_01);
        imageView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {}
            public void onAnimationRepeat(Animation arg0) {}
            public void onAnimationEnd(Animation arg0) {
                // A 200 ms pause after the animation ends, before routing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goHome();
                    }
                }, 200);
            }
        });
    }
    
    protected void onDestroy() {
        // Drops the image view's reference to the splash drawable as the activity is destroyed.
        imageView.setImageDrawable(null);
        super.onDestroy();
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onPause() {
        super.onPause();
    }
    
    private void	goHome(){
    	TLoginInfo loginInfo = loginManager.getLoginInfo();
    	// Example: with no stored record, or a record with status 2, the login screen opens. Any
    	// other status opens the main menu.
    	if(loginInfo == null || loginInfo.getStatus() == 2){
    		//to first.
    		startLoginActivity();
    	}else{
    		//to main.
    		startMainActivity(loginInfo);
    	}
    	// Finishing after either launch keeps the splash screen out of the back stack.
    	finish();
    }
    
    private void startLoginActivity(){
    	UIHelper.startLoginActivity(this);
    }

    private void startMainActivity(TLoginInfo tLoginInfo) {
        try {
            // Pauses the calling thread for 500 ms; when reached from the handler, that is the
            // main thread. An interrupt just ends the pause early, and the launch still happens.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        // The intent is built from the application context but started through this activity, so
        // no new-task flag is needed.
        Intent intent = new Intent(MgcApplication.applicationContext, MainMenuActivity.class);
        startActivity(intent);
    }
}
