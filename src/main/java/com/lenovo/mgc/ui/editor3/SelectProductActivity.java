/*
 * Hosts ProductGridContent under a plain action bar, setting both before super.onCreate; the
 * fragment itself returns the chosen product.
 */
package com.lenovo.mgc.ui.editor3;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class SelectProductActivity extends MgcFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setMgcActionBar(new BaseActionBar());
        setMgcContent(new ProductGridContent());
        super.onCreate(savedInstanceState);
    }
}
