/*
 * Callback through which each popup hands back its chosen value.
 */
package com.lenovo.mgc.ui.personal.dialog;

/**
 * 类描述：弹窗的选择结果返回接口
 */
public interface ReturnListener {
    public void onReturn(Object value);
}
