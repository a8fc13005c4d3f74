/*
 * Holds one thank event for ResThankSingleCardViewHolder to bind, plus a liking flag that is
 * stored apart from the like state inside the thank info itself.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class ResThankSingleCardRawData extends RawData {

	private PResThanksedInfo resThanksedInfo;
	private boolean liking;

	public boolean isLiking() {
		return liking;
	}

	public void setLiking(boolean liking) {
		this.liking = liking;
	}

	public PResThanksedInfo getResThanksedInfo() {
		return resThanksedInfo;
	}

	public void setResThanksedInfo(PResThanksedInfo resThanksedInfo) {
		this.resThanksedInfo = resThanksedInfo;
	}

}
