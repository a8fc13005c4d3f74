/*
 * List row data that pairs one PUser with the search keyword. Both are set by the caller and
 * stored as given.
 */
package com.lenovo.mgc.ui.search;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.ui.base.list.RawData;

/**
 * 搜索结果里一个用户的行数据
 */
public class UserCardRawData extends RawData {

	private PUser user;
	private String keyword;

	public PUser getUser() {
		return user;
	}

	public void setUser(PUser user) {
		this.user = user;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
