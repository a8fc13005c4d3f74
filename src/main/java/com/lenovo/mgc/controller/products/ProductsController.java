/*
 * Wraps group data as product cards for an inherited pull-to-refresh list; data of any other type
 * becomes null.
 */
package com.lenovo.mgc.controller.products;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;

public class ProductsController extends PullToRefreshController {

	@Override
	protected LeListItem makeLeListItem(IData iData) {

		LeListItem leItem = null;
		
		if (iData instanceof PGroup) {
			ProductCardRawData rawData = new ProductCardRawData();
			rawData.setGroup((PGroup) iData);
			// The group's sort id orders the row, and 22 is the integer constant passed for
			// product cards.
			leItem=new LeListItem(((PGroup)iData).getSortId(), 22, rawData);
		
		}

		return leItem;
	}
	
}
