/*
 * Defines integer codes 1 to 7 for the kinds of timeline entry, which implementers return from
 * getTimelineType; the codes must stay distinct for consumers to tell the kinds apart.
 */
package com.lenovo.legc.protocolv3.timeline;

public interface PTimelineInfo {

	public static final int TOPIC = 1;
	public static final int LEVEL_UP = 2;
	public static final int RES_THANKSED = 3;
	public static final int FOLLOW_USER = 4;
	public static final int FOLLOW_GROUP = 5;
	public static final int RES_THANKSED_CLUSTER = 6;
	public static final int CONFIRM_TOPIC = 7;
	
	public int getTimelineType();
}
