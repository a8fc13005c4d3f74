/*
 * Holds one product group for a list row, plus a flag that is true while a follow or unfollow
 * request for it is pending; ProductCardListener sets the flag and both click handlers check it.
 */
package com.lenovo.mgc.ui.products.items;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.ui.base.list.RawData;

public class ProductCardRawData extends RawData {

    private PGroup group;

    /**
     * 关注按钮正在网络请求中
     */
    private boolean onNetwork;

    public PGroup getGroup() {
        return group;
    }

    public void setGroup(PGroup group) {
        this.group = group;
    }

    public boolean isOnNetwork() {
        return onNetwork;
    }

    public void setOnNetwork(boolean onNetwork) {
        this.onNetwork = onNetwork;
    }
}
