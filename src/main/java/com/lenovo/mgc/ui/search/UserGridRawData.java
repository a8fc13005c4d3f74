/*
 * List row data for a block of users in search results: the PUsers set, a flag for whether more
 * users exist, and the keyword. All three are stored exactly as the setters receive them.
 */
package com.lenovo.mgc.ui.search;

import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.mgc.ui.base.list.RawData;

/**
 * 搜索结果里的用户格子：最多五个用户，是否还有更多
 */
public class UserGridRawData extends RawData {

	private PUsers users;
	private boolean hasMore;
	private String keyword;

	public void setUsers(PUsers users) {
		this.users = users;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
