package com.lenovo.mgc.ui.topicadmin;

import android.os.Bundle;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.framework.ui.activity.McBaseActivity;

/**
 * Hosts the topic tag bar and content. The extras keys name the values this screen is started
 * with.
 */
public class TopicTagActivity extends McBaseActivity {
    public static final String EXTRA_TOPICID = "topicId";
    public static final String EXTRA_GROUPID = "groupId";
    public static final String EXTRA_GROUPTAG_JSON = "groupTagJson";

    private CurrEventManager currEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both parts are set before super.onCreate so they are in place when the base activity's
        // onCreate runs.
        setLeActionBar(new TopicTagActionBar());
        setLeContent(new TopicTagContent());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is created once and kept across later resumes. The action bar reads it
        // through getCurrEventManager.
        if (currEventManager == null) {
            currEventManager = new CurrEventManager(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager may never have been created if the activity was destroyed before its first
        // resume and before any part asked for it.
        if (currEventManager != null) {
            currEventManager.cleanAllRegisteredObjects();
        }
    }

    /**
     * Creates the manager when asked before onResume: a recreated activity gives its restored
     * fragments their onActivityCreated during onStart.
     */
    public CurrEventManager getCurrEventManager() {
        if (currEventManager == null) {
            currEventManager = new CurrEventManager(this);
        }
        return currEventManager;
    }

}
