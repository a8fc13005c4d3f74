/*
 * Callback that receives a string identifier when a download thread is reported as over.
 */
package com.lenovo.viberlite.utils.download;

public interface DownloadThreadOverListener {
	void onDownloadThreadOver(String swapId);
}
