/*
 * Hosts a MyTopicsFragment under a back-enabled action bar whose title depends on whether the
 * "userId" extra is the logged-in user's id.
 */
package com.lenovo.mgc.ui.personal;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.context.MgcContextProxy;

public class MyTopicsActivity extends MgcFragmentActivity {
    private String nickName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActionBar actionBar = new BaseActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        // A missing "userId" extra defaults to 0, which matches only if the login id is also 0.
        long userId = getIntent().getLongExtra("userId", 0L);
        long currUserId = MgcContextProxy.getLegcContext(MyTopicsActivity.this).getLoginUserId();
        // For another user, the "nickName" extra is formatted into the title string; a missing
        // extra is passed as null.
        if (currUserId == userId) {
            actionBar.setActionBarTitle(getString(R.string.my_topics));
        } else {
            nickName = getIntent().getStringExtra("nickName");
            String nickNameTitle = getString(R.string.user_speak, nickName);
            actionBar.setActionBarTitle(nickNameTitle);

        }
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        setMgcActionBar(actionBar);
        MyTopicsFragment myTopicsFragment = new MyTopicsFragment();
        setMgcContent(myTopicsFragment);
        updateFragment();
    }
}
