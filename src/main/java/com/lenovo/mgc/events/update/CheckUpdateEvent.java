/*
 * Describes an update-check result as a success flag, whether an update exists, an info string and
 * a PUpdateResult.
 */
package com.lenovo.mgc.events.update;

import com.lenovo.legc.protocolv3.resource.PUpdateResult;

/**
 * 检查更新结果
 *
 */
public class CheckUpdateEvent {
	private boolean success;
	
	private boolean haveUpdate;

	private String info;
	
	private PUpdateResult pUpdateResult;

	/**
	 * Leaves both flags false and info and pUpdateResult null until the setters fill them.
	 */
	public CheckUpdateEvent() {

	}
	
	/**
	 * Fields are stored exactly as passed; haveUpdate is not tied to whether pUpdateResult is
	 * null.
	 */
	public CheckUpdateEvent(boolean success, boolean haveUpdate, String info, PUpdateResult pUpdateResult) {
		this.success = success;
		this.haveUpdate = haveUpdate;
		this.info = info;
		this.pUpdateResult = pUpdateResult;
	}
	
	public boolean haveUpdate() {
		return haveUpdate;
	}

	public void setHaveUpdate(boolean haveUpdate) {
		this.haveUpdate = haveUpdate;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPUpdateResult(PUpdateResult pUpdateResult) {
		this.pUpdateResult = pUpdateResult;
	}

	public PUpdateResult getPUpdateResult() {
		return pUpdateResult;
	}
	
}
