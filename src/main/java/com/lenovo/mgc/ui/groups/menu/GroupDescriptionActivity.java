/*
 * Hosts the group description screen. onCreate sets up a BaseActionBar with back navigation, a
 * visible title from the group_desc string and the main logo. It installs that bar first, then
 * sets a GroupDescriptionFragment as the content, which reads the group from this activity's
 * intent.
 */
package com.lenovo.mgc.ui.groups.menu;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class GroupDescriptionActivity extends MgcFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init ActionBar
        BaseActionBar actionBar = new BaseActionBar();
        actionBar.setBackClickEnabled(true);
        actionBar.setShowBackEnabled(true);
        actionBar.setShowTitleNameEnabled(true);
        actionBar.setActionBarTitle(getString(R.string.group_desc));
        actionBar.setActionBarLogo(R.drawable.mgc_logo_main);
        setMgcActionBar(actionBar);

        //init Content
        setMgcContent(new GroupDescriptionFragment());
    }

}
