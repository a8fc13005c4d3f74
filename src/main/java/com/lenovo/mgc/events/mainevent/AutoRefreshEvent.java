/*
 * Passes the protocol class name and tag straight to MainEvent's constructor.
 */
package com.lenovo.mgc.events.mainevent;

public class AutoRefreshEvent extends MainEvent {

    /**
     * Fixed literal default, not derived from getClass; the setter may overwrite it.
     */
    private String className = "AutoRefreshEvent";

    public AutoRefreshEvent(String protocolClassName, long tag) {
        super(protocolClassName, tag);

    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
