/*
 * Activity that only sets an ImageViewPagerContent fragment as its content and adds nothing else.
 */
package com.lenovo.mgc.ui.image;

import android.os.Bundle;

import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class ImageViewActivity extends MgcFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMgcContent(new ImageViewPagerContent());
    }
}
