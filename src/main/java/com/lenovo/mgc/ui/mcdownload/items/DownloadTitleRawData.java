/*
 * Wraps one McDownloadTitle as list RawData, so DownloadTitleViewHolder.updateView can recognise
 * it by type and read the header counts from it.
 */
package com.lenovo.mgc.ui.mcdownload.items;

import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadTitle;

public class DownloadTitleRawData extends RawData {
    
	private McDownloadTitle mcDownloadTitle;

	public McDownloadTitle getMcDownloadTitle() {
		return mcDownloadTitle;
	}

	public void setMcDownloadTitle(McDownloadTitle mcDownloadTitle) {
		this.mcDownloadTitle = mcDownloadTitle;
	}
}
