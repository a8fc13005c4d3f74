/*
 * Defines the common contract for push messages: every implementation is an IData that also
 * reports an integer type code through getType. The type codes are chosen from the int constants
 * declared here. The string constants give prefixes for building topic strings.
 */
package com.lenovo.legc.protocolv4.push;

import com.lenovo.legc.protocolv3.IData;

public interface PushObject extends IData {

	public static final String TOPIC_PREFIX = "mgc/";
	public static final String TOPIC_GROUP_PREFIX = "group/";
	public static final String TOPIC_USER_PREFIX = "user/";
	public static final String TOPIC_LEVEL_PREFIX = "level/";
	/**
	 * Evaluates to "mgc/world".
	 */
	public static final String TOPIC_ALL = TOPIC_PREFIX + "world";
	
	/**
	 * The PUSH_ codes run from 1 to 20 with no gaps. Each class in this package returns a fixed
	 * code, except SimplePushObject, which returns whatever code was set on it.
	 */
	public static final int META_PUSH_TYPE = -1;
	public static final int PUSH_GROUP = 1;
	public static final int PUSH_ANNOUNCEMENT = 2;
	public static final int PUSH_RESOURCE = 3;
	public static final int PUSH_MY_NOTIFICATION = 4;
	public static final int PUSH_SYS_NOTIFICATION = 5;
	public static final int PUSH_FIRENDS_CHANGE = 6;
	public static final int PUSH_FIRENDS_REQUEST = 7;
	public static final int PUSH_RECRUIT = 8;
	public static final int PUSH_OFFICIAL_NOTIFICATION = 9;
	public static final int PUSH_TOPIC_AT_NOTIFICATION = 10;
	public static final int PUSH_ANNOUNCEMENT_AT_NOTIFICATION = 11;
	public static final int PUSH_RESOURCE_AT_NOTIFICATION = 12;
	public static final int PUSH_RECRUIT_AT_NOTIFICATION = 13;
	public static final int PUSH_ACTIVITY_AT_NOTIFICATION = 14;
	public static final int PUSH_ACTIVITY = 15;
	public static final int PUSH_HANDLE_TOPIC = 16;
	public static final int PUSH_HANDLE_FOLLOW_TOPIC = 17;
	public static final int PUSH_USER_LEVEL_UP = 18;
	public static final int PUSH_RECRUIT_APPLICATION_PASS = 19;
	public static final int PUSH_RECRUIT_APPLICATION_REJECT = 20;

	public int getType();
}
