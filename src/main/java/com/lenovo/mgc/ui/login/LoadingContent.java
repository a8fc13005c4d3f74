/*
 * Fragment version of the splash screen. onCreateView plays the loading animation, and 800 ms
 * after it ends posts message 0 to mHandler, which calls goHome. goHome picks login or main menu
 * from the stored login record, then finishes the host activity. These callbacks can arrive after
 * the fragment is detached, so the launch and finish steps check isAdded or getActivity before
 * touching the activity.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainMenuActivity;
import com.lenovo.mgc.utils.UIHelper;

public class LoadingContent extends BaseFragment {

    private ImageView imageView;
    private LoginManager loginManager;

    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    goHome();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_activity_loading, null);
        // Built here, before the animation can end, because goHome needs it.
        loginManager = new LoginManager(getActivity().getApplicationContext());
        imageView = (ImageView) v.findViewById(R.id.loading_iv);
        imageView.setImageResource(R.drawable.loading);

        Animation aa = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_01);
        imageView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                // The runnable only sends message 0 back through the same handler. goHome then
                // runs from handleMessage, one message later than the delay itself.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(0);
                    }
                }, 800);
            }
        });
        return v;
    }

    @Override
    public void onDestroy() {
        // Drops the image view's reference to the splash drawable when the fragment is destroyed.
        imageView.setImageDrawable(null);
        super.onDestroy();
    }

    private void goHome() {
        TLoginInfo loginInfo = loginManager.getLoginInfo();
        // Same rule as the activity: no record, or status 2, goes to login, and any other status
        // goes to the main menu.
        if (loginInfo == null || loginInfo.getStatus() == 2) {
            //to first.
            startLoginActivity();
        } else {
            //to main.
            startMainActivity();
        }
        // getActivity returns null once the fragment is detached, so the finish is skipped then.
        if(getActivity()!=null) getActivity().finish();
    }

    private void startLoginActivity() {
        // When the fragment is attached, the launch goes through the activity. Otherwise it goes
        // through the application context, which needs FLAG_ACTIVITY_NEW_TASK because that context
        // is not an activity.
        if (isAdded()) {
            UIHelper.startLoginActivity(getActivity());
        } else {
            Intent intent = new Intent(MgcApplication.applicationContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MgcApplication.applicationContext.startActivity(intent);
        }
    }

    private void startMainActivity() {
        // When the fragment is detached, the main menu is not opened at all, unlike the login
        // branch, which falls back to the application context.
        if (isAdded()) {
            Intent intent = new Intent(MgcApplication.applicationContext, MainMenuActivity.class);
            startActivity(intent);
        }

    }
}
