/*
 * Holds the string keys under which callers pass chat data: where the chat was opened from, the
 * target user's name, nickname and avatar, and the sender's nickname and avatar.
 */
package com.lenovo.mgc.ui.chat;

public class ChatConstant {
	//外界传入数据key
	public final static String FROM_PERSONAL_PAGE           = "fromPersonalPage";
	public final static String TO_USER_NAME                 = "toUserName";
	public final static String TO_NICK                      = "toNick";
	public final static String TO_AVATAR_NAME               = "toAvatarName";
	public final static String FROM_NICK                    = "fromNick";
	public final static String FROM_AVATAR_NAME             = "fromAvatarName";
}
