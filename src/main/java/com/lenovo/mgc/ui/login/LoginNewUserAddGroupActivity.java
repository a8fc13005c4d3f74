/*
 * Activity that runs the base onCreate, then installs a new LoginNewUserAddGroupFragment as its
 * content through setMgcContent.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;

import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class LoginNewUserAddGroupActivity extends MgcFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginNewUserAddGroupFragment loginEditFragment = new LoginNewUserAddGroupFragment();
        setMgcContent(loginEditFragment);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
