/*
 * Carries one group's details on top of the fields inherited from PGroup: a member count, separate
 * admin and member user lists, an announcement and a resource. The setters store whatever is
 * passed, including null. The getters return the same list references, so callers share those
 * lists with this object.
 */
package com.lenovo.legc.protocolv4.group;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.resource.PResource;

import java.util.List;

public class PGroupInfo extends PGroup {
    private static final long serialVersionUID = -8494862759111514508L;
    private long memberCount;
    private List<PUser> adminUsers;
    private List<PUser> memberUsers;
    private PAnnouncement announcement;
    private PResource resource;

    /**
     * Computed on each call from the runtime class, so a subclass reports its own name.
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public long getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(long memberCount) {
        this.memberCount = memberCount;
    }

    public List<PUser> getAdminUsers() {
        return adminUsers;
    }

    public void setAdminUsers(List<PUser> adminUsers) {
        this.adminUsers = adminUsers;
    }

    public List<PUser> getMemberUsers() {
        return memberUsers;
    }

    public void setMemberUsers(List<PUser> memberUsers) {
        this.memberUsers = memberUsers;
    }

    public PAnnouncement getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(PAnnouncement announcement) {
        this.announcement = announcement;
    }

    public PResource getResource() {
        return resource;
    }

    public void setResource(PResource resource) {
        this.resource = resource;
    }

}
