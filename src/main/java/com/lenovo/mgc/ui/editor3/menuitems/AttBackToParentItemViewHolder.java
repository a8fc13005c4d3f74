/*
 * Binds a back-to-parent row: onCreate finds the text and inner root views, and updateView shows
 * the parent File's name from an AttBackToParentItemRawData, logging and skipping any other
 * RawData type.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.ui.list.LeViewHolder;
import com.lenovo.mgc.framework.ui.list.RawData;
import com.lenovo.mgc.utils.LogHelper;

public class AttBackToParentItemViewHolder extends LeViewHolder {

	private TextView vText = null;
	/**
	 * Holds the inner R.id.root view found inside the row, not the row view passed to onCreate.
	 */
	public View rootView = null;

	private AttBackToParentItemRawData rawData = null;

	@Override
	public void onCreate(View rootView) {
		vText = (TextView) rootView.findViewById(R.id.text);
		this.rootView = rootView.findViewById(R.id.root);
	}

	@Override
	public void updateView(RawData data) {
		if (!(data instanceof AttBackToParentItemRawData)) {
			LogHelper.e("AttBackToParentItemViewHolder::updateView unmatch type ["
					+ data.getClass().getSimpleName() + "]");
			return;
		}
		rawData = (AttBackToParentItemRawData) data;
		// getParent() must be non-null here or getName() throws.
		vText.setText(rawData.getParent().getName());
	}

	@Override
	public void refresh() {

	}

}
