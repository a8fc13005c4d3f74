/*
 * Holds the finished-task count that FinishedDownloadTaskTitleViewHolder shows after its title
 * label.
 */
package com.lenovo.mgc.ui.listitems.download;

import com.lenovo.mgc.ui.base.list.RawData;

public class FinishedDownloadTaskTitleRawData extends RawData
{
	private int finishedCount;

	public int getFinishedCount()
	{
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount)
	{
		this.finishedCount = finishedCount;
	}
}
