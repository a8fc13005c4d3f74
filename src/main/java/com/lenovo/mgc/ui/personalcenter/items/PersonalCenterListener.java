/*
 * Posts a UserUpdateDataEvent that carries one personal-center row and the PersonalCenterContent
 * class. The constructor casts its RawData to PersonalCenterRawData, so any other type throws
 * ClassCastException, and sendEvent posts nothing when no event manager was given.
 */
package com.lenovo.mgc.ui.personalcenter.items;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.personalcenter.UserUpdateDataEvent;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.personalcenter.PersonalCenterContent;

public class PersonalCenterListener{
	private CurrEventManager  currEventManager;
	private PersonalCenterRawData rawData;
	public PersonalCenterListener(RawData rawData,CurrEventManager currEventManager){
		this.rawData=(PersonalCenterRawData) rawData;
		this.currEventManager=currEventManager;
	}
	public void sendEvent(){
		if(currEventManager !=null){
			currEventManager.post(new UserUpdateDataEvent(rawData, PersonalCenterContent.class));
		}
		
	}
	

}
