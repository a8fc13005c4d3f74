/*
 * Keeps the pinned ("set to top") state and rank of group home messages consistent between the
 * application's cached map and the database behind MainFactoryManager. groupTop and groupCancelTop
 * both take a snapshot list of the cached entries from getGroupByCache. They edit matching entries
 * in place and then hand the key and login id to the manager. The two loadDataParser variants turn
 * stored TMainFactoryCache rows into PHomeMessage objects through getPhomHomeMessage. They keep
 * only group entries and register each one with the application, and the second variant also sorts
 * its result.
 */
package com.lenovo.mgc.utils;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.MainFactoryManager;
import com.lenovo.mgc.db.table.TMainFactoryCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Grouphelper {

	public static void groupTop(PHomeMessage phomeMsg,
			MgcApplication mgcApplication) {
		MainFactoryManager manager = MainFactoryManager
				.getInstance(mgcApplication);
		// The login user id is turned into text so it can be passed to each manager update
		// together with the group key.
		String loginId = (new StringBuilder(String.valueOf(MgcContextProxy.getLegcContext(mgcApplication).getLoginUserId()))).toString();
		List<PHomeMessage> grouphelpers = getGroupByCache(mgcApplication);
		for (final PHomeMessage data : grouphelpers) {
			// Only the entry whose key equals the selected message's key is pinned; every other
			// pinned entry moves down one place.
			if (data.getSetToTopKey().equals(phomeMsg.getSetToTopKey())) {
				data.setSetToTop(true);
				data.setSetToTopRank(0L);

				// The string arguments match the in-memory change just made: rank 0 and the pinned
				// flag set.
				manager.updateRankAndTopByGroupKey("0", "1",
						phomeMsg.getSetToTopKey(), loginId);
				mgcApplication.setMainPhomeMessaes(data);
			} else {
				// Pinned entries with rank 0 or higher are each bumped by one, so the new entry
				// alone holds rank 0. For example, pinned A=0 and B=1, then pinning C gives C=0,
				// A=1, B=2.
				if (data.isSetToTop() && data.getSetToTopRank() >= 0) {
					data.setSetToTopRank(data.getSetToTopRank() + 1);
				}
			}
		}
		// Runs once after the loop, using only the selected key; the per-entry rank bumps above
		// are made in memory, not written row by row here.
		manager.updateAddOrder(phomeMsg.getSetToTopKey(), loginId);
	}

	/**
	 * Copies the map's values into a new list, so adding or removing list items leaves the map
	 * alone. The elements are still the cached objects themselves, so rank edits made through the
	 * list change the cache.
	 */
	public static List<PHomeMessage> getGroupByCache(
			MgcApplication mgcApplication) {
		List<PHomeMessage> idatas = new ArrayList<PHomeMessage>();
		Map<String, PHomeMessage> map = mgcApplication.getMainPhomeMessaes();
		List<PHomeMessage> userinfo = new ArrayList<PHomeMessage>(
				map.values());
		idatas.addAll(userinfo);
		return idatas;
	}

	public static void groupCancelTop(PHomeMessage phomeMsg,
			MgcApplication mgcApplication) {
		MainFactoryManager manager = MainFactoryManager
				.getInstance(mgcApplication);
		// The old rank is read before the loop, because the loop sets the matching entry's rank to
		// -1, and that entry may be this same object.
		long top_rank = phomeMsg.getSetToTopRank();
		String loginId = (new StringBuilder(String.valueOf(MgcContextProxy.getLegcContext(mgcApplication).getLoginUserId()))).toString();
		List<PHomeMessage> grouphelpers = getGroupByCache(mgcApplication);
		for (final PHomeMessage data : grouphelpers) {
			if (data.getSetToTopKey().equals(phomeMsg.getSetToTopKey())) {
				data.setSetToTop(false);
				data.setSetToTopRank(-1L);
				
				manager.updateRankAndTopByGroupKey("-1", "0",
						phomeMsg.getSetToTopKey(), loginId);
				mgcApplication.setMainPhomeMessaes(data);
			} else {
				// Only entries ranked below the removed one close the gap. For example, A=0, B=1,
				// C=2 with B unpinned gives A=0, C=1.
				if (data.isSetToTop() && data.getSetToTopRank() > top_rank) {
					data.setSetToTopRank(data.getSetToTopRank() - 1);
				}
			}
		}
		manager.updateMinusOrder(top_rank + "",
				phomeMsg.getSetToTopKey(), loginId);

	}

	/**
	 * Clears the unread message and announcement counts of the cached entry with the clicked key.
	 * It marks everything up to the server max id as seen and then saves the entry for userId; if
	 * no entry has that key, nothing happens.
	 */
	public static void changeCurrClickHomeMessage(PHomeMessage params,
			MgcApplication mgcApplication, final String userId) {
		MainFactoryManager manager = MainFactoryManager
				.getInstance(mgcApplication);
		Map<String, PHomeMessage> mapTemp = mgcApplication
				.getMainPhomeMessaes();
		PHomeMessage info = mapTemp.get(params.getSetToTopKey());
		if (info != null) {
			info.setMsgNum(0L);
			info.setAnnouncementNum(0L);
			info.setClientMaxId(params.getServerMaxId());
			manager.update(userId, info);
		}
	}

	/**
	 * Rows that are not groups are skipped. The result keeps the input order, with no sorting.
	 */
	public static List<IData> loadDataParser(
			List<TMainFactoryCache> list, MgcApplication mgcApplication) {
		List<IData> idatas = new ArrayList<IData>();
		for (TMainFactoryCache entityTemp : list) {
			PHomeMessage offical = getPhomHomeMessage(entityTemp);
			if (offical.isGroup()) {
				mgcApplication.setMainPhomeMessaes(offical);
				idatas.add(offical);
			}

		}
		return idatas;
	}

	public static List<IData> loadDataParser2(
			List<TMainFactoryCache> list,
			MgcApplication mgcApplication,
			Map<String, PHomeMessage> homeMapTemp) {
		List<IData> idatas = new ArrayList<IData>();
		for (TMainFactoryCache entityTemp : list) {
			PHomeMessage offical = getPhomHomeMessage(entityTemp);
			if (offical.isGroup()) {
				mgcApplication.setMainPhomeMessaes(offical);
				// A later row with the same key replaces the earlier one in the caller's map, but
				// both stay in the returned list.
				homeMapTemp.put(offical.getSetToTopKey(), offical);
				idatas.add(offical);
			}

		}
		order(idatas);
		return idatas;
	}

	/**
	 * Builds a message from one stored row. Integer status fields become booleans: 0 is false and
	 * any other value is true.
	 */
	private static PHomeMessage getPhomHomeMessage(
			TMainFactoryCache entityTemp) {
		PHomeMessage offical = new PHomeMessage();
		boolean inGroupAssistant = entityTemp.getGroupAssistantStatus() == 0 ? false
				: true;
		boolean isSetToTop = entityTemp.getSetToTop() == 0 ? false : true;
		offical.setAnnouncementNum(entityTemp.getAnnouncementNum());
		PImage pImageTmp = new PImage(entityTemp.getAvatarUrl());
		offical.setAvatar(pImageTmp);
		// Both max ids are seeded from the stored client max id, so a freshly loaded entry starts
		// with the two equal.
		offical.setServerMaxId(entityTemp.getClientMaxId());
		offical.setClientMaxId(entityTemp.getClientMaxId());
		offical.setContentPre(entityTemp.getContentPre());
		offical.setGroupId(entityTemp.getGroupId());
		offical.setInGroupAssistant(inGroupAssistant);
		offical.setLastContent(entityTemp.getLastContent());
		offical.setLastTime(entityTemp.getLastTime());
		offical.setMsgNum(entityTemp.getMsgNum());
		offical.setName(entityTemp.getName());
		offical.setPackageName(entityTemp.getPackageName());
		offical.setSetToTop(isSetToTop);
		offical.setSetToTopRank(entityTemp.getSetToTopRank());
		offical.setType(entityTemp.getType());
		offical.setAnnouncementId(entityTemp.getAnnouncementId());
		offical.setAnnouncementTitle(entityTemp.getAnnouncementTitle());
		offical.setAnnouncementPicFile(entityTemp.getAnnouncementPicFile());
		offical.setAnnouncementUserName(entityTemp.getAnnouncementUserName());
		offical.setLastTopicUserPic(entityTemp.getLastTopicUserPic());
		return offical;
	}

	/**
	 * Sorts in place by PHomeMessage's own compareTo. Every element must be a PHomeMessage, or the
	 * cast throws ClassCastException.
	 */
	public static void order(List<IData> idatas) {
		Collections.sort(idatas, new Comparator<IData>() {

			@Override
			public int compare(IData lhs, IData rhs) {
				PHomeMessage top1 = (PHomeMessage) lhs;
				PHomeMessage top2 = (PHomeMessage) rhs;
				return top1.compareTo(top2);
			}


		});

	}

}
