/*
 * Wraps a single PResThanksedClusterInfo timeline object as list-card data, with a plain getter
 * and setter and no other state.
 */
package com.lenovo.mgc.ui.listitems.timeline;

import com.lenovo.legc.protocolv3.timeline.PResThanksedClusterInfo;
import com.lenovo.mgc.ui.base.list.RawData;

public class ResThankMultiCardRawData extends RawData {
	private PResThanksedClusterInfo resThanksedClusterInfo;

	public PResThanksedClusterInfo getResThanksedClusterInfo() {
		return resThanksedClusterInfo;
	}

	public void setResThanksedClusterInfo(
			PResThanksedClusterInfo resThanksedClusterInfo) {
		this.resThanksedClusterInfo = resThanksedClusterInfo;
	}

}
