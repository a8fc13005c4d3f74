/*
 * Hosts the history-version list screen: onCreate reads the group from the launching intent, sets
 * an action bar titled from a string resource and installs GroupHisVersionFragment as its content.
 * That fragment later calls getGroup on this activity to build its requests.
 */
package com.lenovo.mgc.ui.versionpublish;

import android.os.Bundle;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

/**
 * 历史推荐版本
 *
 */
public class GroupHisVersionActivity extends MgcFragmentActivity {
    private PGroup group = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGroup();
        BaseActionBar baseActionBar = new BaseActionBar();
        baseActionBar.setActionBarTitle(getString(R.string.donwload_version));
        setMgcActionBar(baseActionBar);

        GroupHisVersionFragment versionPublishFragment = new GroupHisVersionFragment();
        setMgcContent(versionPublishFragment);
    }


    /**
     * Reads the serialized "group" extra on first use and caches it for later calls. It returns
     * null when the intent carries no such extra.
     */
    public PGroup getGroup() {
        if (group == null) {
            group = (PGroup) getIntent().getSerializableExtra("group");
        }
        return group;
    }
}
