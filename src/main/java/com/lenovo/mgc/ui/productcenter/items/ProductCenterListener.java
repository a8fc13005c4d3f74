/*
 * Wraps a list item's raw data and posts it on the current event manager as a product-load event
 * aimed at ProductCenterContent. The constructor casts the given RawData, so anything other than a
 * ProductCenterRawData throws ClassCastException.
 */
package com.lenovo.mgc.ui.productcenter.items;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.productcenter.ProductLoadDataEvent;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.productcenter.ProductCenterContent;

public class ProductCenterListener {

	public ProductCenterRawData productRawData;
	
	private CurrEventManager currEventManager;
	
	public ProductCenterListener(RawData rawData, CurrEventManager currEventManager){
		this.productRawData = (ProductCenterRawData)rawData;
		this.currEventManager = currEventManager;
	}
	
	public void sendEvent(){
		currEventManager.post(new ProductLoadDataEvent(productRawData, ProductCenterContent.class));
	}
	
}
