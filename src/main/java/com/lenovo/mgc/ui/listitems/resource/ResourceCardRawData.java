/*
 * Carries one PResource to a resource list card, along with a liking flag. ResourceCardViewHolder
 * reads only the resource from it.
 */
package com.lenovo.mgc.ui.listitems.resource;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.ui.base.list.RawData;

public class ResourceCardRawData extends RawData {
	private PResource resource;
	private boolean liking;

	public PResource getResource() {
		return resource;
	}

	public void setResource(PResource resource) {
		this.resource = resource;
	}

	public boolean isLiking() {
		return liking;
	}

	public void setLiking(boolean liking) {
		this.liking = liking;
	}

}
