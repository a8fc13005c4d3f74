/*
 * Immutable: the text is set once by the constructor and only read afterwards.
 */
package com.lenovo.mgc.ui.listitems.common;

import com.lenovo.mgc.ui.base.list.RawData;

/**
 * 列表底部“加载中”卡片的数据：卡片上显示的文字。
 */
public class LoadingCardRawData extends RawData {

	private String text;

	public LoadingCardRawData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
