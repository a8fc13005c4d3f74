// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list whose items carry a sortId that falls along the list (the app's cursors: maxId
 * is the first item's sortId, minId the last's). mode=refresh answers the first maxSize items;
 * mode=loadmore the next maxSize below minId; 201 when nothing follows the page. A list ordered by
 * score or rank has no "newer" items, so a refresh never answers 202 there.
 */
final class Paging {
	private Paging() {
	}

	static <T extends IData> List<T> page(List<T> items, Request request) {
		int maxSize = (int) request.longParam("maxSize", 10);
		List<T> result = new ArrayList<T>();
		int from = 0;
		if ("loadmore".equals(request.param("mode"))) {
			long minId = request.longParam("minId", -1);
			from = items.size();
			for (int i = 0; i < items.size(); i++) {
				if (minId < 0 || items.get(i).getSortId().longValue() < minId) {
					from = i;
					break;
				}
			}
		}
		for (int i = from; i < items.size() && result.size() < maxSize; i++) {
			result.add(items.get(i));
		}
		return result;
	}

	/** 201 when the page ends the list, else 200. */
	static int status(List<? extends IData> all, List<? extends IData> page) {
		return page.isEmpty() || page.get(page.size() - 1) == all.get(all.size() - 1)
				? PDataResponse.CODE_OK_NOMORE : PDataResponse.CODE_OK;
	}

	static Reply reply(List<? extends IData> all, Request request) {
		List<? extends IData> page = page(all, request);
		return Reply.data(status(all, page), page);
	}
}
