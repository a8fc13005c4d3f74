/*
 * Binds a folder row: onCreate finds the text and inner root views, and updateView shows the
 * folder's name from an AttFolderItemRawData, logging and skipping any other RawData type.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.ui.list.LeViewHolder;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.utils.LogHelper;

public class AttFolderItemViewHolder extends LeViewHolder {

	private TextView vText = null;
	public View rootView = null;

	private AttFolderItemRawData rawData = null;

	@Override
	public void onCreate(View rootView) {
		vText = (TextView) rootView.findViewById(R.id.text);
		this.rootView = rootView.findViewById(R.id.root);
	}

	@Override
	public void updateView(RawData data) {
		if (!(data instanceof AttFolderItemRawData)) {
			LogHelper.e("AttFolderItemViewHolder::updateView unmatch type ["
					+ data.getClass().getSimpleName() + "]");
			return;
		}
		rawData = (AttFolderItemRawData) data;
		// getFolder() must be non-null here or getName() throws.
		vText.setText(rawData.getFolder().getName());
	}

	@Override
	public void refresh() {

	}

}
