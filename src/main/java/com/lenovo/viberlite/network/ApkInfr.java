/*
 * Public-field description of one server APK: identity, version, checksum and file naming;
 * ServerAppInfo extends it with download state.
 */
package com.lenovo.viberlite.network;

public class ApkInfr {

    public String icon;
    public String label;
    public String packageName;
    public String versionCode;
    public String versionName;
    public String susKey;
    public String md5;

    public String branch;
    public String timeStamp;
    public String depend;
    public String saveName;
    public String size;
    public String sdkVersion;
    public String excludePkgs;
    public long id;

}
