/*
 * Holds the data behind the personal-center header: the user's PUserProfile, a pending-request
 * flag, whether the page is the viewer's own or another user's, and the isItcode flag that
 * PersonalCenterViewHolder uses to show certification.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.ui.base.list.RawData;

public class PersonalCenterRawData extends RawData {
	
	public static int MY_PERSONAL = 1;
	public static int OTHER_PERSONAL = 2;
	private PUserProfile userProfile;
	private boolean onNetWork;
	/**
	 * Defaults to OTHER_PERSONAL. PersonalCenterViewHolder compares only against OTHER_PERSONAL,
	 * so any other value, MY_PERSONAL included, gives the own-profile layout.
	 */
	private int userType = OTHER_PERSONAL;
	private boolean isItcode = false;
	

	public boolean isItcode() {
		return isItcode;
	}

	public void setItcode(boolean isItcode) {
		this.isItcode = isItcode;
	}

	public PUserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(PUserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public boolean isOnNetWork() {
		return onNetWork;
	}

	public void setOnNetWork(boolean onNetWork) {
		this.onNetWork = onNetWork;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
	
	

	

}
