/*
 * Wraps one PResThanksedInfo as list data. ResThankDetailCardViewHolder checks it for null, so an
 * unset value leaves the card unchanged.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class ResThankDetailCardRawData extends RawData {
	private PResThanksedInfo resThanksedInfo;

	
	public PResThanksedInfo getResThanksedInfo() {
		return resThanksedInfo;
	}

	public void setResThanksedInfo(PResThanksedInfo resThanksedInfo) {
		this.resThanksedInfo = resThanksedInfo;
	}
}
