/*
 * Bundles a preUrl string with a list of PApkInfo entries for transfer as one IData object;
 * getSortId always returns 0, so every instance carries the same sort key.
 */
package com.lenovo.legc.protocolv3.resource;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;

public class PApkInfoList implements IData {
	
	private String className = getClass().getName();
	private String preUrl;
	private ArrayList<PApkInfo> apkList;

	@Override
	public String getClassName() {
		return className;
	}

	public String getPreUrl() {
		return preUrl;
	}

	public void setPreUrl(String preUrl) {
		this.preUrl = preUrl;
	}

	/**
	 * Returns the stored list itself, null until setApkList runs, so changes made through it
	 * affect this object.
	 */
	public ArrayList<PApkInfo> getApkList() {
		return apkList;
	}

	public void setApkList(ArrayList<PApkInfo> apkList) {
		this.apkList = apkList;
	}

    @Override
    public Number getSortId() {
        return 0;
    }
}
