/*
 * Holds six predefined PTag constants for the built-in main tags, plus the id prefix for main tags
 * that users create; the class cannot be instantiated.
 */
package com.lenovo.legc.protocolv3.tag;

public final class DefaultMainTags {
	
	public static PTag EVENT = new PTag("动态","event");
	
	public static PTag NOTIFY = new PTag("通知","notify");
	
	public static PTag GROUP_MANAGER = new PTag("添加群组","groupManager");
	
	public static PTag MESSAGE = new PTag("消息","message");
	
	public static PTag FOLLOWING = new PTag("关注","following");
	
	public static PTag FOLLOWER = new PTag("粉丝","follower");

	//用户创建的主标签id的前缀
	public static String PREFIX_USERID = "userId_";
	
	private DefaultMainTags(){}
}
