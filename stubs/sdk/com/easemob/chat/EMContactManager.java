// Stand-in for the Easemob chat SDK's EMContactManager: the per-account blacklists of the
// in-memory chat service. The app only takes users off the logged-in account's blacklist.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException("not logged in");
		}
		synchronized (blackLists) {
			Set<String> blackList = blackLists.get(owner);
			// This stub never fills a blacklist, so nothing is removed here, but the SDK removes
			// the user on its server.
			if (blackList != null) {
				blackList.remove(username);
			}
		}
	}
}
