/*
 * Hosts ImageGridContent under an action bar whose back button stores 0 under PICTURES_COUNT
 * before finishing. It also keeps its own EventManager, created on the first resume and emptied on
 * destroy.
 */
package com.lenovo.mgc.ui.editor3;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.utils.GuideFlagUtils;

public class SelectImageActivity extends MgcFragmentActivity {
    private EventManager currEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActionBar baseActionBar = new BaseActionBar();
        baseActionBar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {
            @Override
            public void onBackClick() {
                GuideFlagUtils.SaveData(SelectImageActivity.this,"PICTURES_COUNT",0);
                finish();
            }
        });
        setMgcActionBar(baseActionBar);
        setMgcContent(new ImageGridContent());
        // Action bar and content are set before super.onCreate, the same order
        // SelectProductActivity uses.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once and reused on later resumes; onDestroy only cleans it up if a resume ever
        // happened.
        if (currEventManager == null) {
            currEventManager = new EventManager(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.cleanAllRegisteredObjects();
        }
    }

}
