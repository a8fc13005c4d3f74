/*
 * Describes an app package on a device: the device model, package name and signature, SDK level,
 * ROM version, version code and whether the package is installed. Values are only stored and
 * returned, with no checks. getSortId returns a constant 0.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;

public class PPackageInfo implements IData {
	private static final long serialVersionUID = 1229058398428443702L;
	private String className;
	private String model;
	private String signature;
	private String packageName;
	/**
	 * Stored as an int API level with no range check; it stays 0 until set.
	 */
	private int    sdkInt;
	/**
	 * The getter isInstall and the setter setInstall form a JavaBeans property named install, not
	 * isInstall, so bean-based mapping sees the name install.
	 */
	private boolean isInstall;
	private int vibeRomVersion;
	private int versionCode;
	
	public PPackageInfo() {
		className = this.getClass().getName();
	}
	
	@Override
	public String getClassName() {
		return className;
	}
	@Override
	public Number getSortId() {
		return 0;
	}
	
	public int getSdkInt() {
        return sdkInt;
    }
    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }
    public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isInstall() {
		return isInstall;
	}
	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}
	public int getVibeRomVersion() {
		return vibeRomVersion;
	}
	public void setVibeRomVersion(int vibeRomVersion) {
		this.vibeRomVersion = vibeRomVersion;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
}
