/*
 * A home entry carrying a list of resource distributions. Its getType and getName are fixed to the
 * resource constants, and its unread flag starts true.
 */
package com.lenovo.legc.protocolv4.home;

import com.lenovo.legc.protocolv4.resource.PResourceDistribute;

import java.util.ArrayList;
import java.util.List;

public class PResourceMessage extends PHomeMessage {

    private static final long serialVersionUID = -800566287760449989L;
    /**
     * Starts as an empty list, so getResList is non-null unless setResList stores null.
     */
    private List<PResourceDistribute> resList = new ArrayList<PResourceDistribute>();
    private boolean unread = true;

    public String getClassName() {
        return this.getClass().getName();
    }

    public List<PResourceDistribute> getResList() {
        return resList;
    }

    public void setResList(List<PResourceDistribute> resList) {
        this.resList = resList;
    }

    public int getType() {
        return TYPE_RESOURCE;
    }

    public String getName() {
        return NAME_RESOURCE;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

}
