/*
 * A callback that receives a single result value, typed as Object.
 */
package com.lenovo.mgc.ui.dialog;

public interface ReturnListener {
    public void onReturn(Object value);
}
