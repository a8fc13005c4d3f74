/*
 * Holds the running-task count that RunningDownloadTaskTitleViewHolder shows after its title
 * label.
 */
package com.lenovo.mgc.ui.listitems.download;

import com.lenovo.mgc.ui.base.list.RawData;

public class RunningDownloadTaskTitleRawData extends RawData
{
	
	private int taskCount;

	public int getTaskCount()
	{
		return taskCount;
	}

	public void setTaskCount(int taskCount)
	{
		this.taskCount = taskCount;
	}
	
	
}
