/*
 * Hosts MyGroupsFragment under an action bar whose back button finishes the activity. The title
 * comes from the launch intent: the from_at_page flag picks the select-group title, otherwise the
 * userId extra is compared with the logged-in user's id to choose between the user's own groups
 * and another user's groups.
 */
package com.lenovo.mgc.ui.personal;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.context.MgcContextProxy;

public class MyGroupsActivity extends MgcFragmentActivity implements BaseActionBar.BackOnClickListener{
    private MyGroupsFragment myGroupsFragment;
    private boolean isFromAtPage = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActionBar actionBar = new BaseActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        actionBar.setBackOnClickListener(this);
        // A missing userId extra reads as 0.
        long userId = getIntent().getLongExtra("userId", 0);
        isFromAtPage = getIntent().getBooleanExtra("from_at_page", false);
        
        //我关注的小组      看别人关注的小组
        if(isFromAtPage){
            actionBar.setActionBarTitle(getString(R.string.select_group));
        } else {
            long currUserId = MgcContextProxy.getLegcContext(this).getLoginUserId();
            if(userId == currUserId){
                actionBar.setActionBarTitle(getString(R.string.my_groups));
            } else {
                actionBar.setActionBarTitle(getString(R.string.other_user_add_group));
            }
        }
        
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        this.setMgcActionBar(actionBar);
        myGroupsFragment = new MyGroupsFragment();
        // The flag decides what the fragment's item clicks do, and is passed before the fragment
        // is set as content.
        myGroupsFragment.setFromAtPage(isFromAtPage);
        this.setMgcContent(myGroupsFragment);
        updateFragment();
    }

    @Override
    public void onBackClick() {
        finish();  
    }
    
}
