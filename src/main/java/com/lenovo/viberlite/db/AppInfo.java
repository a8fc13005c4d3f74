/*
 * Plain holder for an app's name, package, file name, version code and version name.
 */
package com.lenovo.viberlite.db;

public class AppInfo {
    /** app名称 **/
    public String appname;
    /** 包名 **/
    public String pkgname;
    /** 文件名字 **/
    public String filename;
    /** 版本code **/
    public int versionCode;
    /** 版本名称 **/
    public String versionName;
}
