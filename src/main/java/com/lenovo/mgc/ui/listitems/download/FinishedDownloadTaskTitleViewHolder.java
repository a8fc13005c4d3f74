/*
 * Shows the title row of the finished-download section: the label string followed by the finished
 * count in brackets, so a count of 3 reads "label (3)". onCreate hides the clear-all button and
 * reads the label once. updateView stores matching raw data and refreshes, and ignores other data.
 * The clear-all dialog is built lazily on first show and reused, anchored to the row.
 */
package com.lenovo.mgc.ui.listitems.download;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;

public class FinishedDownloadTaskTitleViewHolder extends ViewHolder
{

	private TextView vTitle;
	private View btnClearAll;
	private View root;

	private FinishedDownloadTaskTitleRawData rawData;

	private String strDownloaded;

	private EditableWindow clearAllDialog;
	
	@Override
	public void onCreate(View v)
	{
		// The row view itself, kept as the anchor for the clear-all dialog.
		root = v;
		vTitle = (TextView) v.findViewById(R.id.title);
		btnClearAll = v.findViewById(R.id.btn_clear_all);
		btnClearAll.setVisibility(View.GONE);

		strDownloaded = getContext().getString(R.string.toast_noupdate);
	}

	@Override
	public void updateView(RawData rawData)
	{
		if (rawData != null && rawData instanceof FinishedDownloadTaskTitleRawData)
		{
			this.rawData = (FinishedDownloadTaskTitleRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh()
	{
		if (rawData != null)
		{
			vTitle.setText(new StringBuilder(String.valueOf(strDownloaded)).append(" (").append(rawData.getFinishedCount()).append(")").toString());
		}
	}

	private View.OnClickListener onClearAllBtnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showClearAllDialog();
		}
	};

	private void showClearAllDialog()
	{
		// The dialog is created on the first call only; later calls reuse it, so its title and
		// listener are fixed at creation.
		if(clearAllDialog == null)
		{
			clearAllDialog = EditableWindowHelper.getClearAllDialog(this.getContext(),"清空下载记录",new ReturnListener(){
				@Override
				public void onReturn(Object obj) {
					if (obj instanceof Boolean) {
					}
				}
			});					
		}
		if(root != null)
		{
			clearAllDialog.show(root);
		}
	}
}
