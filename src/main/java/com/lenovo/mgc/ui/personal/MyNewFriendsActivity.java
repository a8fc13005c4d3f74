/*
 * Sets up a back-enabled action bar with title and logo, makes a new MyNewFriendsFragment the
 * activity's content, and finishes with the fragment's change flag as the result. Both exit paths,
 * the action bar back click and the hardware back key, read the flag from whatever fragment is
 * current content at that moment.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * Hosts MyNewFriendsFragment and returns result code 402 with the "isDataChanged" extra, whether
 * the user leaves by the action bar back button or by the back key.
 */
public class MyNewFriendsActivity extends MgcFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActionBar actionBar = new BaseActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        actionBar.setActionBarTitle(getString(R.string.new_followings));
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        setMgcActionBar(actionBar);
        // The fragment is created before the listener, but the listener does not use this local;
        // it looks up the current content each time back is clicked.
        MyNewFriendsFragment newFriendsFragment = new MyNewFriendsFragment();
        actionBar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {
            @Override
            public void onBackClick() {
                // If the current content is not a MyNewFriendsFragment, the click sets no result
                // and the activity stays open.
                Fragment fragment = getMgcContent();
                if (fragment instanceof MyNewFriendsFragment) {
                    MyNewFriendsFragment newFriendsFragment = (MyNewFriendsFragment)fragment;
                    boolean isDataChanged = newFriendsFragment.isDataChanged();
                    Intent intent = new Intent();
                    intent.putExtra("isDataChanged", isDataChanged);
                    setResult(402, intent);
                    finish();
                }
            }
        });
        // Content is stored first and updateFragment runs after it, so the back handlers find this
        // fragment through getMgcContent.
        setMgcContent(newFriendsFragment);
        updateFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getMgcContent();
        // Only the back key with this fragment as content sets the result; any other key, or back
        // with other content, goes straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof MyNewFriendsFragment) {
            MyNewFriendsFragment newFriendsFragment = (MyNewFriendsFragment)fragment;
            boolean isDataChanged = newFriendsFragment.isDataChanged();
            Intent intent = new Intent();
            intent.putExtra("isDataChanged", isDataChanged);
            setResult(402, intent);
            finish();
        }
        // Even after finish() the back key is still passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }
}
