/*
 * Shows the running-download section title: a label read once in onCreate followed by the task
 * count in brackets, so 2 tasks read "label (2)". updateView binds only
 * RunningDownloadTaskTitleRawData and then refreshes; any other data leaves the title unchanged.
 */
package com.lenovo.mgc.ui.listitems.download;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;

public class RunningDownloadTaskTitleViewHolder extends ViewHolder
{

	private TextView vTitle;

	private RunningDownloadTaskTitleRawData rawData;

	private String strOnGoing;

	@Override
	public void onCreate(View v)
	{
		vTitle = (TextView) v.findViewById(R.id.title);

		strOnGoing = getContext().getString(R.string.not_install);
	}

	@Override
	public void updateView(RawData rawData)
	{
		if(rawData != null && rawData instanceof RunningDownloadTaskTitleRawData)
		{
			this.rawData = (RunningDownloadTaskTitleRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh()
	{
		if(rawData != null)
		{
			vTitle.setText(new StringBuilder(String.valueOf(strOnGoing)).append(" (").append(rawData.getTaskCount()).append(")").toString());
		}
	}

}
