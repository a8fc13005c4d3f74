/*
 * Hosts AttMenuContent under a plain action bar, passing it the attachment paths sent in the
 * intent under ATT_REQUEST_KEY.
 */
package com.lenovo.mgc.ui.editor3;

import android.os.Bundle;

import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

import java.io.Serializable;

public class SelectAttActivity extends MgcFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable=getIntent().getSerializableExtra("ATT_REQUEST_KEY");
        Object[] filePaths=null;
        // Only an array extra is used; a missing or non-array extra leaves filePaths null for
        // AttMenuContent.
        if(serializable != null && serializable.getClass().isArray())
            filePaths = (Object[]) serializable;

        setMgcActionBar(new BaseActionBar());
        setMgcContent(new AttMenuContent(filePaths));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
