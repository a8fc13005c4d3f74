/*
 * Hosts MyFriendsFragment under an action bar that has a back button and shows the my_followings
 * string as its title. onCreate sets up the action bar and content, then calls updateFragment. On
 * back, it sets result code 5, hides the soft keyboard when the window's soft input mode is not
 * the hidden state, and finishes.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class MyFriendsActivity extends MgcFragmentActivity implements BaseActionBar.BackOnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActionBar baseActionBar = new BaseActionBar();
        baseActionBar.setBackClickEnabled(true);
        baseActionBar.setShowBackEnabled(true);
        baseActionBar.setShowTitleNameEnabled(true);
        baseActionBar.setActionBarTitle(getString(R.string.my_followings));
        baseActionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        baseActionBar.setBackOnClickListener(this);
        setMgcActionBar(baseActionBar);
        MyFriendsFragment myFriendsFragment = new MyFriendsFragment();
        setMgcContent(myFriendsFragment);
        updateFragment();
    }
    @Override
    public void onBackClick() {
        setResult(5);
        if(getWindow().getAttributes().softInputMode != 
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view holds focus, because the window token is
            // taken from that view.
            if (null != this.getCurrentFocus()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().
                        getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        finish();
    }
}
