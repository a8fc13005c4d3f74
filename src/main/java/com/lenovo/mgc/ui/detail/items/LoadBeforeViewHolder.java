/*
 * Binds a single button and, on a click, reports action code 13 with a null payload through the
 * holder's callback listener; updateView draws nothing, so the row shows only what its layout
 * defines.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadBeforeViewHolder extends ViewHolder implements View.OnClickListener {

	private TextView loadBefore;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loadBeforeButton) {
			// Clicks are dropped when no listener is attached.
			if(callbackListener != null){
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put(ConstantUtils.CALLITEMPARAMKEY_1, null);
				maps.put(ConstantUtils.CALLITEMPARAMKEY_2,
						13);
				callbackListener.onCallBackItem(position, v, maps);
			}
		}
	}

	@Override
	public void onCreate(View view) {
		this.loadBefore = (TextView) findViewById(view, R.id.loadBeforeButton);
		this.loadBefore.setOnClickListener(this);
	}

	@Override
	public void updateView(Object idata) {

	}

}
