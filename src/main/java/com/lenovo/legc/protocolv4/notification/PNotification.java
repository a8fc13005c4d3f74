/*
 * Carries one notification as a mutable data object: text fields, a creation time, reputation,
 * flags, an optional group, the list of sending users and a nested IData payload. Each value is
 * read and written through its own getter and setter. No method checks or derives anything, so
 * every getter returns exactly what was last stored, or the field default if nothing was set.
 */
package com.lenovo.legc.protocolv4.notification;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.List;

public class PNotification implements IData {

    /**
     * contentPre, notifyKey and coverUrl start as empty strings, and createTime and reputation
     * start at zero, while commentId starts null. title, content, group, fromUserList, data and
     * sortId have no initializer and stay null until set.
     */
    private String contentPre = "";
    private long createTime = 0l;
    private Long commentId = null;
    private Long reputation = 0L;
    private String notifyKey = "";
    private boolean access = false;
    private boolean mgcTeam = false;
    private boolean openIM = false;
    private PGroup group;
    private String coverUrl = "";
    private List<PUser> fromUserList;
    private String title;
    private String content;
    private IData data;
    private Number sortId;

    /**
     * Taken from the runtime class when an instance is built, so a subclass instance reports the
     * subclass name rather than PNotification.
     */
    private String className = getClass().getName();

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        // Null until setSortId is called.
        return this.sortId;
    }

    public List<PUser> getFromUserList() {
        return fromUserList;
    }

    public void setFromUserList(List<PUser> fromUserList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getFromUserList.
        this.fromUserList = fromUserList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public IData getData() {
        return data;
    }

    public void setData(IData data) {
        this.data = data;
    }

    public void setSortId(Number sortId) {
        this.sortId = sortId;
    }

	public String getContentPre() {
		return contentPre;
	}

	public void setContentPre(String contentPre) {
		this.contentPre = contentPre;
	}

	public Long getReputation() {
		return reputation;
	}

	public void setReputation(Long reputation) {
		this.reputation = reputation;
	}

	public String getNotifyKey() {
		return notifyKey;
	}

	public void setNotifyKey(String notifyKey) {
		this.notifyKey = notifyKey;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public PGroup getGroup() {
		return group;
	}

	public void setGroup(PGroup group) {
		this.group = group;
	}

	public boolean isAccess() {
		return access;
	}

	public void setAccess(boolean access) {
		this.access = access;
	}

	public boolean isMgcTeam() {
		return mgcTeam;
	}

	public void setMgcTeam(boolean mgcTeam) {
		this.mgcTeam = mgcTeam;
	}

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public boolean isOpenIM() {
		return openIM;
	}

	public void setOpenIM(boolean openIM) {
		this.openIM = openIM;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

}
