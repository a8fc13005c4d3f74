/*
 * Carries a ProductCenterRawData payload together with the name of a class, and both can be
 * replaced through setters after construction.
 */
package com.lenovo.mgc.events.productcenter;

import com.lenovo.mgc.ui.productcenter.items.ProductCenterRawData;

public class ProductLoadDataEvent {

	private ProductCenterRawData rawData;
	private String metaClassName;

	public ProductLoadDataEvent(ProductCenterRawData rawData, Class<?> clazz) {
		this.rawData = rawData;
		// A null class leaves metaClassName null instead of throwing, and getName gives the binary
		// name, so a nested class reads as Outer$Inner.
		if (clazz != null) {
			this.metaClassName = clazz.getName();
		}
	}

	public ProductCenterRawData getRawData() {
		return rawData;
	}

	public void setRawData(ProductCenterRawData rawData) {
		this.rawData = rawData;
	}

	public String getMetaClassName() {
		return metaClassName;
	}

	public void setMetaClassName(String metaClassName) {
		this.metaClassName = metaClassName;
	}

}
