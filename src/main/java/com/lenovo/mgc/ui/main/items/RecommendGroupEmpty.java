/*
 * Marker item that fills the recommended-groups list when there is nothing to show; it holds no
 * data and always reports sort id 0.
 */
package com.lenovo.mgc.ui.main.items;

import com.lenovo.legc.protocolv3.IData;

/**
 * @ClassName: RecommendGroupEmpty.java
 * @Description: 占位数据，用于hold推荐圈子空白数据
 */
public class RecommendGroupEmpty implements IData {

	private String className = getClass().getName();
	
	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return 0;
	}

}
