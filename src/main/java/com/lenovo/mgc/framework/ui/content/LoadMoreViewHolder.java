/*
 * Holder for the loading row: onCreate finds the text view, and updateView shows a LoadingData's
 * name, leaving the text unchanged for other item types.
 */
package com.lenovo.mgc.framework.ui.content;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;

public class LoadMoreViewHolder extends ViewHolder {

	private TextView vText;

	@Override
	public void onCreate(View view) {
		vText = (TextView) view.findViewById(R.id.text);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof LoadingData) {
			vText.setText(((LoadingData) iData).getLoadName());
		}
	}

}
