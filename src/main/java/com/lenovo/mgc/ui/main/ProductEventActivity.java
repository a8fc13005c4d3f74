/*
 * Hosts the product event screen: the ProductEventActionBar on top and a ProductEventList as
 * content, set to refresh when first shown. It creates its event manager on the first onResume,
 * registers itself for CancelEvent so the action bar's back button can finish it, and on destroy
 * calls cleanAllRegisteredObjects on that manager.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.CancelEvent;
import com.lenovo.mgc.framework.ui.activity.MgcBaseActivity;
import com.squareup.otto.Subscribe;

public class ProductEventActivity extends MgcBaseActivity {

    private ProductEventActionBar productEventActionBar = new ProductEventActionBar();

    private ProductEventList productEventList = new ProductEventList();

    private CurrEventManager currEventManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeActionBar(productEventActionBar);

        setLeContent(productEventList);

        // The list loads fresh data as soon as it is shown.
        productEventList.setRefresh(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created only once, on the first resume; until then getCurrEventManager returns null to
        // the action bar.
        if (currEventManager == null) {
            currEventManager = new CurrEventManager(this);
            currEventManager.register(this);
        }

    }

    public CurrEventManager getCurrEventManager() {
        return currEventManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.cleanAllRegisteredObjects();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finish the key is still passed to super, so the default back handling runs as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();// 返回前一个页面
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posted by the action bar's back button.
     */
    @Subscribe
    public void onCancelEvent(CancelEvent event) {
        finish();
    }

}
