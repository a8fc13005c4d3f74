/*
 * Click handler for a product row: it posts a SelectProductEvent carrying the row's PGroup, but
 * only when the clicked view has id R.id.root; clicks on other views, or with null raw data, do
 * nothing.
 */
package com.lenovo.mgc.ui.editor3.menuitems;

import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.SelectProductEvent;

public class ProductItemListener implements View.OnClickListener {

	private EventManager currEventManager = null;
	private ProductItemRawData rawData = null;

	public ProductItemListener(EventManager currEventManager, ProductItemRawData rawData) {
		this.currEventManager = currEventManager;
		this.rawData = rawData;
	}

	@Override
	public void onClick(View v) {
		if (rawData != null) {
			switch (v.getId()) {
			case R.id.root:
				currEventManager.post(new SelectProductEvent(rawData.getGroup()));
				break;
			default:
				break;
			}
		}
	}

}
