/*
 * Reads and writes a user id extra under one private key. getUserId falls back to the logged-in
 * user's id when the intent is null or holds no id, so a stored 0 counts as missing.
 */
package com.lenovo.mgc.ui.atmsg;

import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.context.MgcContextProxy;

public class UserInfoUtil {
	
	private static final String USERID_KEY_EXTRA = "userIdKey";
	/**
	 * 从intent取userId，没有时取当前登录用户的id
	 * @return userId
	 */
	public static long getUserId(Intent intent,Context context){
		long userId = 0;
		if(intent != null){
			userId = intent.getLongExtra(USERID_KEY_EXTRA, 0);
		}
		
		if(userId==0){
			userId = MgcContextProxy.getLegcContext(context).getLoginUserId(); 
		}
		
		return userId;
	}
	
	 /**
	  * Returns the same intent so calls can be chained.
	  */
	 public static Intent setUserIdToExtar(Intent intent , long userId){
		intent.putExtra(USERID_KEY_EXTRA, userId);
		return intent;
	 }

}
