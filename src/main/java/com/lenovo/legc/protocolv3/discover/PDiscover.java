/*
 * Bundles the content of one discover view: lists of PGroup, PGroupClazz, PActivity and PImage
 * entries, plus a single PRecruit. Setters keep the caller's list reference rather than a copy, so
 * later changes to that list show through the getters. It is Serializable with a fixed
 * serialVersionUID, and getSortId returns null, so the bundle offers no ordering key.
 */
package com.lenovo.legc.protocolv3.discover;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.legc.protocolv4.recruit.PRecruit;

import java.io.Serializable;
import java.util.List;

public class PDiscover implements IData, Serializable {
	/**
	 * Fixed explicitly, so serialized data keeps matching this class as long as the number stays
	 * the same; changing it makes data written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -5715444386883039986L;
	private String className;
    
    private List<PGroup> groups;
    private List<PGroupClazz> groupClazzes;
    private List<PActivity> pActivities;
    private PRecruit pRecruit;
    private List<PImage> userAvatars;

    public PDiscover(){
        className = this.getClass().getName();
    }
    
    @Override
    public String getClassName() {
        return className;
    }
    
    public List<PGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<PGroup> groups) {
        this.groups = groups;
    }

    public List<PGroupClazz> getGroupClazzes() {
		return groupClazzes;
	}

	public void setGroupClazzes(List<PGroupClazz> groupClazzes) {
		this.groupClazzes = groupClazzes;
	}

	@Override
    public Number getSortId() {
        return null;
    }

	public List<PImage> getUserAvatars() {
		return userAvatars;
	}

	public void setUserAvatars(List<PImage> userAvatars) {
		this.userAvatars = userAvatars;
	}

	public List<PActivity> getpActivities() {
		return pActivities;
	}

	public void setpActivities(List<PActivity> pActivities) {
		this.pActivities = pActivities;
	}

	public PRecruit getpRecruit() {
		return pRecruit;
	}

	public void setpRecruit(PRecruit pRecruit) {
		this.pRecruit = pRecruit;
	}

   
}
