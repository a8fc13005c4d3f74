/*
 * Holds one boolean fixed at construction and exposed only through isSuccessFlag.
 */
package com.lenovo.mgc.events.personalcenter;

public class UpgradeSuccessResponseEvent {
    private boolean successFlag;

    public UpgradeSuccessResponseEvent(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }
}
