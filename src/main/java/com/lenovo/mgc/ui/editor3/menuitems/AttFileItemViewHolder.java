/*
 * Renders one attachment file row with an extension-based icon, the file name, formatted size,
 * last-modified time and a selected/unselected marker. onCreate must run first to find the five
 * views. updateView checks the type, stores the raw data and hands drawing to refresh, so refresh
 * can also be called later on its own to redraw the row, for example after the selection flag
 * changes.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.ui.list.LeViewHolder;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.LogHelper;

public class AttFileItemViewHolder extends LeViewHolder {

	private ImageView vIcon = null;
	private TextView vFileName = null;
	private TextView vSize = null;
	private TextView vDate = null;
	private ImageView vSelector = null;

	private AttFileItemRawData rawData = null;

	@Override
	public void onCreate(View rootView) {
		vIcon = (ImageView) rootView.findViewById(R.id.icon);
		vFileName = (TextView) rootView.findViewById(R.id.filename);
		vSize = (TextView) rootView.findViewById(R.id.size);
		vDate = (TextView) rootView.findViewById(R.id.date);
		vSelector = (ImageView) rootView.findViewById(R.id.selector);
	}

	@Override
	public void updateView(RawData data) {
		if (!(data instanceof AttFileItemRawData)) {
			LogHelper.e("AttFileItemViewHolder::updateView unmatch type [" + data.getClass().getSimpleName() + "]");
			return;
		}
		this.rawData = (AttFileItemRawData) data;
		refresh();
	}

	@Override
	public void refresh() {
		// Lowercasing makes the extension check case-insensitive, so "REPORT.TXT" gets the text
		// icon, while a name such as "a.tar.gz" matches no branch and gets the unknown icon.
		String filename = rawData.getFile().getName().toLowerCase();
		if (filename.endsWith(".txt") || filename.endsWith(".log")) {
			vIcon.setImageResource(R.drawable.icon_filetype_txt);
		} else if (filename.endsWith(".apk")) {
			vIcon.setImageResource(R.drawable.icon_filetype_apk);
		} else if (filename.endsWith(".rar") || filename.endsWith(".zip") || filename.endsWith(".7z")) {
			vIcon.setImageResource(R.drawable.icon_filetype_zip);
		} else {
			vIcon.setImageResource(R.drawable.icon_filetype_unknown);
		}

		vFileName.setText(rawData.getFile().getName());
		// Size and date are read from the File on each refresh, so they reflect the file as it is
		// at draw time.
		vSize.setText(FileUtils.transforSize(rawData.getFile().length()));
		vDate.setText(DateUtil.getDateTimeString(rawData.getFile().lastModified()));
		// The marker reuses the discussion-user selected and normal drawables and depends only on
		// the raw data's isSelected flag.
		if (rawData.isSelected()) {
			vSelector.setImageResource(R.drawable.icon_discussion_user_selected);
		} else {
			vSelector.setImageResource(R.drawable.icon_discussion_user_normal);
		}
	}
}
