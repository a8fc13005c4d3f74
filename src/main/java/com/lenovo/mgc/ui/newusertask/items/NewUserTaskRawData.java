/*
 * List item data wrapping one PUserTask, which the new-user task view holders set and read through
 * a plain getter and setter.
 */
package com.lenovo.mgc.ui.newusertask.items;

import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.ui.base.list.RawData;

public class NewUserTaskRawData extends RawData{
	private PUserTask pUserTask;

	public void setpUserTask(PUserTask pUserTask) {
		this.pUserTask = pUserTask;
	}

	public PUserTask getpUserTask() {
		return pUserTask;
	}

}
