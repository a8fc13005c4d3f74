/*
 * Sets up the version publish screen: a VersionPublishActionBar titled from a string resource, and
 * a VersionPublishFragment as content, which the action bar looks up by the tag "content".
 */
package com.lenovo.mgc.ui.versionpublish;

import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class VersionPublishActivity extends MgcFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VersionPublishActionBar baseActionBar = new VersionPublishActionBar();
        baseActionBar.setActionBarTitle(getString(R.string.version_publish_title_bar));
        setMgcActionBar(baseActionBar);

        VersionPublishFragment versionPublishFragment = new VersionPublishFragment();
        setMgcContent(versionPublishFragment);
    }
}
