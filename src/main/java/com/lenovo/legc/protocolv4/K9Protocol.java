/*
 * Holds string constants that name URL paths. Each is built by putting VERSION in front of a path
 * such as '/profile/home', giving '/k9/profile/home'. The class also holds multipart part keys,
 * request parameter key names and integer like-type codes. It holds only constants, so it keeps no
 * state and needs no call order.
 */
package com.lenovo.legc.protocolv4;

public class K9Protocol {

	/**
	 * Prefix for every path below. All these fields are static final strings built from constants,
	 * so they are compile-time constants that javac copies into each class that uses them.
	 * Changing this prefix therefore means those classes must be rebuilt too.
	 */
	private static final String VERSION = "/k9";
	private static final String VERSION_HUNTER = "/k9";

	/**
	 * Friend-request paths sit under the profile segment; for example, SEND_FRIEND_REQUEST
	 * resolves to '/k9/profile/sendFriendRequest'.
	 */
	public static final String SEND_FRIEND_REQUEST = VERSION
			+ "/profile/sendFriendRequest";
	public static final String SAVE_EDITED_PROFILE = VERSION
			+ "/profile/editUserProfile";
	public static final String GET_FRIEND_REQUEST_LIST = VERSION
			+ "/profile/getFriendsRequest";
	public static final String GET_FRIENDS_CHANGE = VERSION
			+ "/profile/getFriendsChange";
	/**
	 * Login paths share the '/k9/login' segment; more login variants follow near the end of the
	 * class.
	 */
	public static final String LOGIN = VERSION + "/login/login";
	public static final String LOGIN_WITH_ITCODE = VERSION + "/login/loginWithItcode";
	public static final String DELETE_FRIENDS = VERSION
			+ "/profile/deleteFriends";
	public static final String DELETE_FRIEND_REQUEST = VERSION
			+ "/profile/deleteFriendRequest";
	public static final String ACCEPT_FRIEND_REQUEST = VERSION
			+ "/profile/acceptFriendRequest";
	public static final String GET_PERSION_TOPIC = VERSION
			+ "/profile/getPersonTopic";
	public static final String GET_PERSONAL_DETAIL = VERSION + "/profile/home";
	public static final String GET_NEW_FRIENDS_INFO = VERSION
			+ "/profile/getNewFriendsInfo";
	public static final String JOIN_SPEC_GROUP = VERSION
			+ "/index/joinGroup";
	public static final String CLEAR_USER_UNREAD_ANNOUNCEMENT_LIST = VERSION
			+ "/index/clearUserUnreadAnnouncement";
	public static final String GET_TOPIC_DETAIL = VERSION + "/index/getTopicDetail";
	public static final String DEL_TOPIC = VERSION + "/index/delTopicByTopicId";
	public static final String SUBMIT_COMMENT = VERSION + "/comment/submitComment";
	public static final String THANKS_FOR_REPLY = VERSION + "/comment/thanksForReply";
	public static final String GET_USER_FOLLOW_TOPIC_LIST = VERSION +
		"/profile/getUserFollowTopic";
	public static final String GET_USER = VERSION + "/profile/getUserForEasemob";
	public static final String GET_MY_FRIENDS = VERSION + "/timeline/getFriends";
	/**
	 * Chat group paths; each concatenation yields one full path, such as
	 * '/k9/chat/createChatGroup' for CREATE_CHAT_GROUP.
	 */
	public static final String ADD_CHAT_GROUP_MEMBER = VERSION + "/chat/addChatGroupMember";
	public static final String FIND_CHAT_GROUP_MEMBER = VERSION + "/chat/findChatGroupMembers";
	public static final String CREATE_CHAT_GROUP = VERSION + "/chat/createChatGroup";
	public static final String DELETE_CHAT_GROUP = VERSION + "/chat/deleteChatGroup";
	public static final String DELETE_CHAT_GROUP_MEMBER = VERSION + "/chat/deleteChatGroupMember";
	public static final String GET_MY_RESOURCE_LIST = VERSION + "/resource/getMyResourceList";
	public static final String K9_GET_MYNOTIFY_AND_RESOURCE_MSG = VERSION + "/index/getMySpecNotifyAndResourceMsg";
	public static final String K9_GET_MY_NOTIFY_LIST = VERSION + "/notification/getMySpecNotification";
	public static final String GET_SUBGROUPS = VERSION + "/group/getSubGroups";
	public static final String GET_SYS_NOTIFY_DETAIL = VERSION + "/notification/getSysNotifyDetail";
	public static final String GET_SYS_NOTIFY_LIST = VERSION + "/notification/getSystemNotification";
	public static final String GET_RESOURCE_DETAIL = VERSION + "/notification/getResourceDetail";
	public static final String CHANGE_NOTIFY_ACCESSED = VERSION + "/notification/changeNotifyAccessed";
	public static final String GET_GROUPS_BY_CATEGORY = VERSION + "/group/getGroups";
	/**
	 * Part names for multipart posts; they are plain keys with no VERSION prefix, unlike the path
	 * constants.
	 */
	public static final String MULTIPART_POST_KEY_JSON = "json";
	public static final String MULTIPART_POST_KEY_ATT = "att";
	public static final String MULTIPART_POST_KEY_IMAGE = "image";
	private static final String VERSION_K9 = "/k9";
	public static final String HOME = VERSION + "/index/getTopic";
	public static final String SUBMIT_TOPIC = VERSION + "/index/submitTopic";
	public static final String JOIN_GROUP = VERSION + "/group/joinGroup";
	public static final String LEAVE_GROUP = VERSION + "/group/leaveGroup";
	/**
	 * PROFILE is '/k9/profile', but the profile paths above build their full strings from VERSION,
	 * not from this constant.
	 */
	public static final String PROFILE = VERSION + "/profile";
	/**
	 * SEARCH is the base for the next two constants: SEARCH_GROUP becomes '/k9/search/group' and
	 * SEARCH_USERS becomes '/k9/search/users'.
	 */
	public static final String SEARCH = VERSION + "/search";
	public static final String SEARCH_GROUP = SEARCH + "/group";
	public static final String SEARCH_USERS = SEARCH + "/users";
	/**
	 * CHANGE_LIKE and CHANGE_LIKE_TOPIC further down differ only in one segment ('/like' against
	 * '/likeTopic'), so they are separate paths.
	 */
	public static final String CHANGE_LIKE = VERSION + "/like/changeLike";
	public static final String GET_GROUP_TOPIC_WITH_SCORE = VERSION + "/group/getTopicWithScore";
	public static final String GET_GROUP_BOARD_K9 = VERSION + "/group/getGroupBoard";
	/**
	 * These two share their final segment and differ only in the middle one, '/product' against
	 * '/group'.
	 */
	public static final String GET_ANNOUNCEMENT_DETAIL = VERSION + "/product/getAnnoucementDetail";
	public static final String GET_GROUP_ANNOUNCEMENT_DETAIL = VERSION + "/group/getAnnoucementDetail";
	public static final String GET_GROUP_ANNOUNCEMENT_LIST = VERSION + "/group/getAnnoucement";
	public static final String GET_GROUP_ANNOUNCEMENT_3G = VERSION + "/group/getAnnouncementPage";
	public static final String GET_GROUP_INFO = VERSION + "/group/info";
	public static final String GET_TOPIC_DETAIL_WITH_LIKE = VERSION + "/group/getTopicDetailWithLike";
	public static final String GET_USER_GROUPS = VERSION + "/group/getUserGroups";
	public static final String GET_MYGROUPS = VERSION + "/group/getMyGroups";
	public static final String GET_HOT_TOPIC = VERSION + "/hotTopic/getHotTopic";
	public static final String CHECK_UPDATE = VERSION + "/checkupdate";
	public static final String  CHANGE_LIKE_TOPIC = VERSION + "/likeTopic/changeLike";
	public static final String CHANGE_FOLLOW_TOPIC = VERSION + "/followTopic/changeFollow";
	public static final String ACCOUNT_REGISTER = VERSION + "/login/accountRegister";
	public static final String GET_RESOURCE_HIS = VERSION + "/group/getResource";
	/**
	 * Like-type codes run from 1 to 7 with no gaps. They are a separate numbering from
	 * PEntityType, where a topic is 3 rather than 1.
	 */
	public static final int LIKE_TYPE_TOPIC = 1;
	public static final int LIKE_TYPE_ANNOUNCEMENT = 2;
	public static final int LIKE_TYPE_LEVELUP = 3;
	public static final int LIKE_TYPE_RES_THANKS = 4;
	public static final int LIKE_TYPE_RESOURCE = 5;
	public static final int LIKE_TYPE_RECRUIT = 6;
	public static final int LIKE_TYPE_ACTIVITY = 7;

	/**
	 * Names of request parameters, not their values; like the multipart keys, they carry no
	 * VERSION prefix.
	 */
	public static final String PARAMS_VERSION_CODE = "legcVersionCode";
	public static final String PARAMS_SESSION_ID="mSessionId";
	public static final String PARAMS_PHONE_MODEL="model";

	public static final String GETPRODUCT_FOLLOW = VERSION + "/producttimeline/getProductfollow";

	/**
	 * More login paths, each '/k9/login/' followed by an action name.
	 */
	public static final String LOGIN_WITH_QQ =VERSION +"/login/loginWithQQ";

	public static final String LOGIN_WITH_WEIBO = VERSION +"/login/loginWithWeibo";

	public static final String LOGIN_WITH_LENOVOID = VERSION +"/login/loginWithLenovoId";

}
