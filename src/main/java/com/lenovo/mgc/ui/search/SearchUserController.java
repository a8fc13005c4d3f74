/*
 * Turns search response entries into list items and attaches the current keyword to each user
 * card. setKeyword must be called before a response is converted, and SearchUserContent does this
 * before every request.
 */
package com.lenovo.mgc.ui.search;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;

public class SearchUserController extends PullToRefreshController {
	private String keyword;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	protected LeListItem makeLeListItem(IData data) {
		LeListItem item = null;
		// Returns null for any entry that is not a PUser. For a PUser, the user id becomes the
		// item id.
		if (data instanceof PUser) {
			UserCardRawData rawData = new UserCardRawData();
			rawData.setKeyword(keyword);
			rawData.setUser((PUser) data);
			// 29: view type of the user card item
			item = new LeListItem(((PUser) data).getUserId(), 29,
					rawData);
		}
		return item;
	}
	
}
