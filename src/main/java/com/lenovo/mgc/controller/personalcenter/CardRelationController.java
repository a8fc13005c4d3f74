/*
 * Builds relationship-card list items for a pull-to-refresh list. Each PUserFollowInfo is wrapped
 * in CardRelationRawData and keyed by its sort id with type value 25.
 */
package com.lenovo.mgc.controller.personalcenter;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.personalcenter.items.CardRelationRawData;

/**
 * 关系卡片
 */

public class CardRelationController extends PullToRefreshController {

    public CardRelationController() {
        super();
    }

    @Override
    protected LeListItem makeLeListItem(IData idata) {
        // The item stays null for any data that is not a PUserFollowInfo, so such entries produce
        // no card here.
        LeListItem leListItem = null;
        if (idata instanceof PUserFollowInfo) {
            CardRelationRawData rawData = new CardRelationRawData();
            rawData.setpUserFollowInfo((PUserFollowInfo) idata);
            leListItem = new LeListItem(((PUserFollowInfo) idata).getSortId(),
                    25, rawData);
        }
        return leListItem;
    }


}
