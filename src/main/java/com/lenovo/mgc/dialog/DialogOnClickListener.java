/*
 * Callback that AlertDialog calls with the clicked confirm view and an extra value.
 */
package com.lenovo.mgc.dialog;

import android.view.View;

/**
 * 监听点击事件
 */
public interface DialogOnClickListener {
    public void onClickAlertDialog(View view, Object object);
}
