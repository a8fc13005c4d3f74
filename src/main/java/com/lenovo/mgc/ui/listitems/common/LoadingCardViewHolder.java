/*
 * Shows a loading row: onCreate finds its text view, and updateView copies the text from
 * LoadingCardRawData while ignoring any other data type. refresh does nothing, so the text changes
 * only through updateView.
 */
package com.lenovo.mgc.ui.listitems.common;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;

public class LoadingCardViewHolder extends ViewHolder {
	// View
	private TextView vText;

	@Override
	public void onCreate(View v) {
		vText = (TextView) v.findViewById(R.id.text);
	}

	@Override
	public void updateView(RawData data) {
		if (data instanceof LoadingCardRawData) {
			LoadingCardRawData loadingData = (LoadingCardRawData) data;
			vText.setText(loadingData.getText());
		}
	}

	@Override
	public void refresh() {
	}

}
