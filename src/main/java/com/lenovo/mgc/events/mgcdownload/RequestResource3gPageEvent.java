/*
 * Bundles a resource id, resource name and version name, all assigned by the single constructor
 * and each independently readable and replaceable through its getter and setter.
 */
package com.lenovo.mgc.events.mgcdownload;

public class RequestResource3gPageEvent {
    private long resourceId;
    private String resourceName;
    private String versionName;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Argument order is id, name, version; the two strings share a type, so swapping them at a
     * call site still compiles.
     */
    public RequestResource3gPageEvent(long resourceId,String resourceName, String versionName) {
        this.resourceId = resourceId;
        this.resourceName = resourceName;
        this.versionName = versionName;
    }
}
