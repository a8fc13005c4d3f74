/*
 * Turns each item of a search response into a list row. A topic becomes a topic card sorted by its
 * sort id, a single user becomes a user card, and a user list becomes a user grid tagged with the
 * keyword that SearchContent sets before every request. Any other type gives null.
 */
package com.lenovo.mgc.ui.search;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv3.user.PUsers;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.listitems.topic.TopicCardRawData;

import java.util.List;

public class SearchController extends PullToRefreshController {

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected LeListItem makeLeListItem(IData iData) {
        LeListItem item = null;
        if (iData instanceof PTopic) {
            TopicCardRawData rawData = new TopicCardRawData();
            rawData.setTopic((PTopic) iData);
            item = new LeListItem(((PTopic) iData).getSortId(), 0, rawData);
        }
        if (iData instanceof PUser) {
            UserCardRawData rawData = new UserCardRawData();
            rawData.setUser((PUser) iData);
            // User cards and grids pass Integer.MAX_VALUE where topics pass their sort id. The
            // second argument is 0 for topics, 27 for cards and 28 for grids.
            item = new LeListItem(Integer.MAX_VALUE, 27, rawData);
        }
        if (iData instanceof PUsers) {
            PUsers users = (PUsers) iData;
            List<PUser> lists = users.getUsers();
            UserGridRawData rawData = new UserGridRawData();
            // show at most five users in the grid
            if (lists.size() > 5) {
                // This truncates the PUsers object itself to its first five users. For example, 7
                // users keep the first 5 and set hasMore, while 3 users with newCount 0 leave
                // hasMore false.
                users.setUsers(lists.subList(0, 5));
                rawData.setHasMore(true);
            }

            if (!rawData.isHasMore()) {
                // When there was no truncation, a positive newCount still sets hasMore.
                if (users.getNewCount() > 0) {
                    rawData.setHasMore(true);
                }
            }
            rawData.setUsers(users);

            rawData.setKeyword(keyword);

            item = new LeListItem(Integer.MAX_VALUE, 28, rawData);
        }

        return item;
    }

}
