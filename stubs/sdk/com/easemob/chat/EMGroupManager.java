// Stand-in for the Easemob chat SDK's EMGroupManager: the groups of the in-memory chat service.
// The logged-in account creates a private group with the given members (the owner is a member
// too); getGroupsFromServer lists the groups the logged-in account belongs to; getGroup finds a
// group by its id.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * desc and allowInvites are ignored in this stub, but the SDK uses them for the group it
	 * creates.
	 */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException("not logged in");
		}
		if (groupName == null || groupName.length() == 0) {
			throw new EaseMobException("group name is required");
		}
		List<String> allMembers = new ArrayList<String>();
		allMembers.add(owner);
		if (members != null) {
			for (String member : members) {
				if (member != null && !allMembers.contains(member)) {
					allMembers.add(member);
				}
			}
		}
		EMGroup group = new EMGroup(String.valueOf(nextId.incrementAndGet()), groupName, allMembers);
		synchronized (groups) {
			groups.put(group.getGroupId(), group);
		}
		return group;
	}

	public EMGroup getGroup(String groupId) {
		synchronized (groups) {
			return groups.get(groupId);
		}
	}

	/**
	 * The SDK fetches this list from its server and blocks the caller while it does, but this stub
	 * reads the in-memory groups at once.
	 */
	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		List<EMGroup> result = new ArrayList<EMGroup>();
		synchronized (groups) {
			for (EMGroup group : groups.values()) {
				if (group.getMembers().contains(user)) {
					result.add(group);
				}
			}
		}
		return result;
	}
}
