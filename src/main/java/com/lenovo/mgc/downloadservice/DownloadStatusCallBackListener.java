/*
 * Receives byte progress per download id, and full status records.
 */
package com.lenovo.mgc.downloadservice;

public interface DownloadStatusCallBackListener {
	public void onDownloadSize(long id, long totalBytes, long downloadSize);

	public void onDownloadExeStatus(BeanData dbad);
}
