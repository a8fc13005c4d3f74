/*
 * Holds the rules for offering one package build: the package name and version code, the content
 * text, a minimum level and SDK level, the allowed device models, a ROM version mask and a
 * signature check. It is plain data, and applying the rules is left to the caller. getSortId is
 * always null.
 */
package com.lenovo.legc.protocolv4.resource;

import com.lenovo.legc.protocolv3.IData;

public class PResourceDistribute implements IData {

	private static final long serialVersionUID = 1L;
	private String className = this.getClass().getName();
	private String packageName;
	private int versionCode;
	private long createTime;
	private String content;
	/**
	 * minLevel and minSdkInt are Integer rather than int, so null can mark a value as absent,
	 * distinct from 0.
	 */
	private Integer minLevel;
	private Integer minSdkInt;
	/** lower-case models each followed by a comma, "" for all */
	private String deviceDescription;
	/** bit mask of VibeRomVersion codes */
	private int vibeRomVersion;
	/**
	 * verifySignature and signatureSerialNumber are set independently; nothing here requires a
	 * serial number when the flag is true.
	 */
	private boolean verifySignature;
	private String signatureSerialNumber;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(Integer minLevel) {
		this.minLevel = minLevel;
	}

	public Integer getMinSdkInt() {
		return minSdkInt;
	}

	public void setMinSdkInt(Integer minSdkInt) {
		this.minSdkInt = minSdkInt;
	}

	public String getDeviceDescription() {
		return deviceDescription;
	}

	/**
	 * Stored as given, so callers must keep the lower-case, comma-terminated form. With that form,
	 * looking up a model followed by a comma cannot match a longer model that merely starts with
	 * it; for example, "ab," is not found in "abc,".
	 */
	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	/**
	 * If each code is a single bit, a mask holding several codes is their bitwise OR, and a code
	 * is included when mask & code is non-zero.
	 */
	public int getVibeRomVersion() {
		return vibeRomVersion;
	}

	public void setVibeRomVersion(int vibeRomVersion) {
		this.vibeRomVersion = vibeRomVersion;
	}

	public boolean isVerifySignature() {
		return verifySignature;
	}

	public void setVerifySignature(boolean verifySignature) {
		this.verifySignature = verifySignature;
	}

	public String getSignatureSerialNumber() {
		return signatureSerialNumber;
	}

	public void setSignatureSerialNumber(String signatureSerialNumber) {
		this.signatureSerialNumber = signatureSerialNumber;
	}

}
