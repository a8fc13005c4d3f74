/*
 * Collects the shared constants for server requests: static content base addresses that take a
 * file name appended, request key names, like-type codes, multipart part keys and relative request
 * paths. The class has no state or methods and cannot be instantiated. All paths but two are built
 * by prefixing the private VERSION segment, so they move together if VERSION changes; the two that
 * start at /hunter do not. Some names share one value, so two constants need not mean two
 * different paths.
 */
package com.lenovo.legc.protocolv3;

public class Protocol3 {
    /**
     * Each base ends with filename= so a caller appends a file name; the type query value, pic,
     * file or apk, selects the kind of content.
     */
    public static final String PICURLBASE = "http://files.example/lefactory/staticContent?type=pic&filename=";
    public static final String FILEURLBASE = "http://files.example/lefactory/staticContent?type=file&filename=";
    public static final String APKURLBASE = "http://files.example/lefactory/staticContent?type=apk&filename=";
    /**
     * The _CDN variants keep the same path and query on a different host, and exist only for apk
     * and file, not for pictures.
     */
    public static final String APKURLBASE_CDN = "http://cdn.example/lefactory/staticContent?type=apk&filename=";
    public static final String FILEURLBASE_CDN = "http://cdn.example/lefactory/staticContent?type=file&filename=";
    /**
     * Key strings as sent; a constant's name and its value often differ, so use the constant
     * rather than retyping the key.
     */
    public static final String PARAMS_PACKAGE_NAME = "packageName";
    public static final String PARAMS_APP_VERSION_CODE = "versionCode";
    public static final String PARAMS_PHONE_MODEL = "model";
    public static final String PARAMS_SDK_INT = "sdkInt";
    /**
     * Two version keys exist: PARAMS_APP_VERSION_CODE holds versionCode and this one holds
     * legcVersionCode, so mixing them up changes the key.
     */
    public static final String PARAMS_VERSION_CODE = "legcVersionCode";
    /**
     * The value keeps the m prefix, so the key is mSessionId, not sessionId.
     */
    public static final String PARAMS_SESSION_ID = "mSessionId";
    public static final String PARAMS_INCREMENTAL = "incremental";
    public static final String PARAMS_REFID = "refId";
    public static final String PARAMS_RESOURCE_ID = "resourceId";

    /**
     * 1-话题
     * 2-公告
     * 3-升级
     * 4-资源感谢
     * 5-资源
     * 6-招聘
     * 7-活动
     */
    public static final int LIKE_TYPE_TOPIC = 1;
    public static final int LIKE_TYPE_ANNOUNCEMENT = 2;
    public static final int LIKE_TYPE_LEVELUP = 3;
    public static final int LIKE_TYPE_RES_THANKS = 4;
    public static final int LIKE_TYPE_RESOURCE = 5;
    public static final int LIKE_TYPE_RECRUIT = 6;
    public static final int LIKE_TYPE_ACTIVITY = 7;

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private Protocol3() {
        super();
    }

    /**
     * server url begin
     */
    private static final String VERSION = "/legc3";

    /**
     * Each path is VERSION plus a literal, hence a compile-time constant that Java inlines into
     * the classes using it; a change to VERSION reaches a caller only once that caller is
     * recompiled.
     */
    public static final String GET_HOMETIMELINE_EVENT = VERSION + "/hometimeline/getHomeTimeline";
    public static final String GET_HOMETIMELINE_EVENT_WITH_ANNOUNCEMENT = VERSION + "/hometimeline/getHomeTimelineWithAnnouncement";
    public static final String FRIEND_NEW_DATA_COUNT = VERSION + "/hometimeline/getFriendNewDataCount";
    /**
     * This new-data count sits under eventtimeline, while the friend count just above sits under
     * hometimeline.
     */
    public static final String PRODUCTS_AND_FREIEDNS_NEW_DATA_COUNT = VERSION + "/eventtimeline/getPAndFNewDataCount";
    /**
     * Resource detail sits under notification, not under hometimeline with the other detail paths
     * next to it.
     */
    public static final String GET_RESOURCE_DETAIL = VERSION + "/notification/getResourceDetail";
    public static final String GET_RESTHANK_DETAIL = VERSION + "/hometimeline/getResThankDetail";
    public static final String GET_RESTHANKMUTI_DETAIL = VERSION + "/hometimeline/getResThankMutiDetail";
    public static final String GET_LEVELUP_DETAIL = VERSION + "/hometimeline/getLevelUpDetail";
    /**
     * Path segments are kept exactly as written, e.g. getPersonalInfulence; editing a spelling
     * changes the path string every caller uses.
     */
    public static final String GET_PERSONAL_INFULENCE = VERSION + "/index/getPersonalInfulence";
    public static final String GET_NOTIFICATION_SYS = VERSION + "/notification/getNotificationSys";
    public static final String GET_NOTIFICATION_PERSONAL = VERSION + "/notification/getNotificationPersonal";
    public static final String GET_NOTIFICATION_UNREAD = VERSION + "/notification/getNotificationUnread";
    public static final String GET_NOTIFY_MESSAGE_NUM = VERSION + "/notification/getNotifyMessageNum";
    public static final String GET_PRODUCT_TOPIC_BY_PRODUCT = VERSION + "/index/getTopicByGroupWithAnnouncement";

    /**
     * Tag and topic management paths share the topicadmin segment.
     */
    public static final String TOPIC_ADD_TAG = VERSION + "/topicadmin/saveTopicTag";
    public static final String GET_GROUP_TAGS = VERSION + "/topicadmin/getGroupTags";
    public static final String HANDLE_TOPIC = VERSION + "/topicadmin/handleTopic";
    public static final String IS_JOINED_GROUP = VERSION + "/group/isJoinedGroup";
    public static final String GETPRODUCT_TOPIC = VERSION + "/producttimeline/getProductTopic";
    public static final String JOIN_GROUP = VERSION + "/group/joinGroup";
    public static final String LEAVE_GROUP = VERSION + "/group/leaveGroup";
    /**
     * GETPRODUCT_FOLLOW and GET_PRODUCT_FOLLOW hold the same path, so either name yields the same
     * request path.
     */
    public static final String GETPRODUCT_FOLLOW = VERSION + "/producttimeline/getProductfollow";
    public static final String GET_PRODUCT_FOLLOW = VERSION + "/producttimeline/getProductfollow";
    public static final String GET_TOPIC_WITH_ANNOUNCEMENT_NEW = VERSION + "/index/getTopicWithAnnouncementNew";
    public static final String GET_TOPIC_WITH_ANNOUNCEMENT = VERSION + "/index/getTopicWithAnnouncement";
    // 获取一个Group或Category下话题列表
    public static final String GET_TOPIC = VERSION + "/index/getTopic";
    public static final String PRODUCT_THANK_USER_FOLLOW = VERSION + "/producttimeline/findThankUserFollow";
    /* 获取通讯录联系人列表 */
    public static final String CONTCATS_ALL = VERSION + "/index/getContacts";
    public static final String PRODUCT_TIMELINE = VERSION + "/producttimeline/productHome";
    public static final String PERSONAL_TOPIC_LIST = VERSION + "/timeline/getPersonTopic";
    public static final String USER_NEW_DATA_COUNT = VERSION + "/index/getUserNewDataCount";
    /* 删除话题 */
    public static final String DEL_TOPIC = VERSION + "/index/delTopicByTopicId";
    public static final String PRODUCT_NEW_DATA_COUNT = VERSION + "/producttimeline/getPronductNewDataCount";
    // 获取话题和升级
    public static final String GET_TOPIC_AND_LEVELU_UP = VERSION + "/index/getTopicAndLevelUp";
    // 获取产品event
    public static final String GET_PRODUCT_EVENT = VERSION + "/product/getProductEvent";
    public static final String APPLY_UPGRADE = VERSION + "/timeline/applyupgrade";
    // 获取关注和我关注的产品的所有event
    public static final String GET_PRODUCTS_AND_FRIENDS_EVENT = VERSION + "/eventtimeline/getProductsAndFriendsEvent";
    public static final String CHANGE_LIKE = VERSION + "/like/changeLike";
    public static final String SUBMIT_COMMENT = VERSION + "/comment/submitComment";
    public static final String THANKS_FOR_REPLY = VERSION + "/comment/thanksForReply";
    public static final String SUBMIT_TOPIC = VERSION + "/index/submitTopic";
    /**
     * Download paths: the current list, its history, and getResourceUrl, all under the download
     * segment.
     */
    public static final String GET_DOWNLOADCENTER = VERSION + "/download/getDownloadCenter";
    public static final String GET_DOWNLOADCENTER_HISTORY = VERSION + "/download/getDownloadCenterHistory";
    public static final String GET_RESOURCE_CONFIRMTOPIC = VERSION + "/resourceactivity/getconfirmtopic";
    public static final String GET_RESOURCEURL = VERSION + "/download/getResourceUrl";
    public static final String GET_MEMBER_LIST = VERSION + "/resourceactivity/getmemberlist";
    public static final String GET_RESOURCE_ACTIVITY_TOPIC = VERSION + "/resourceactivity/getratopic";
    /* 获取个人资料详情 */
    public static final String TIMELINE_USERPROFILE = VERSION + "/timeline/getUserTimeline";
    public static final String USER_FOLLOW_ALL = VERSION + "/follow/getFollowingAllUser";
    // 获取话题详情
    public static final String GET_TOPIC_DETAIL = VERSION + "/index/getTopicDetail";
    /**
     * Unlike the paths around it, this one has no VERSION prefix and starts at /hunter, so
     * changing VERSION does not move it.
     */
    public static final String GET_USERS_IN_GROUP = "/hunter/group/getUsersInGroup";
    /**
     * Login paths: plain login, registration and one per external account type, all under VERSION
     * plus /login.
     */
    public static final String LOGIN = VERSION + "/login/login";

    /**
     * CHECK_UPDATE is a single segment directly under VERSION.
     */
    public static final String CHECK_UPDATE = VERSION + "/checkupdate";
    public static final String LOGIN_WITH_WEIBO = VERSION + "/login/loginWithWeibo";
    public static final String ACCOUNT_REGISTER = VERSION + "/login/accountRegister";
    public static final String LOGIN_WITH_QQ = VERSION + "/login/loginWithQQ";
    public static final String LOGIN_WITH_ITCODE = VERSION + "/login/loginWithItcode";
    public static final String LOGIN_WITH_LENOVOID = VERSION + "/login/loginWithLenovoId";
    /* 获取资源活动详情 */
    public static final String GET_RESOURCE_ACTIVITY_DETAIL = VERSION + "/resourceactivity/getResourceActivityDetail";
    public static final String GET_RESOURCE_ACTIVITY = VERSION + "/resourceactivity/getResourceActivity";
    /* 获取用户关注列表 */
    public static final String USER_FOLLOW_LIST = VERSION + "/timeline/getUserFollow";
    public static final String USER_FOLLOWER_LIST = VERSION + "/timeline/getUserFollower";
    public static final String USER_FOLLOW = VERSION + "/timeline/userFollow";
    public static final String UN_USER_FOLLOW = VERSION + "/timeline/unUserfollow";
    /**
     * Search paths: the bare /search and three narrower subpaths; user and users are distinct
     * paths.
     */
    public static final String SEARCH = VERSION + "/search";
    public static final String SEARCH_GROUP = VERSION + "/search/group";
    public static final String SEARCH_USER = VERSION + "/search/user";
    public static final String SEARCH_USERS = VERSION + "/search/users";

    /**
     * Multipart part keys; like the parameter keys, these carry no VERSION prefix.
     */
    public static final String MULTIPART_POST_KEY_JSON = "json";

    public static final String MULTIPART_POST_KEY_ATT = "att";

    public static final String MULTIPART_POST_KEY_IMAGE = "image";

    /**
     * GET_GROUPS_BY_CATEGORY and GET_GROUPS hold the same path, so both names yield the same
     * request path.
     */
    public static final String GET_GROUPS_BY_CATEGORY = VERSION + "/group/getGroups";
    public static final String GET_GROUPS = VERSION + "/group/getGroups";
    public static final String GET_SUBGROUPS = VERSION + "/group/getSubGroups";
    public static final String GET_DISCOVER_PAGE = VERSION + "/group/discover";
    public static final String GET_GROUP_DETAIL = VERSION + "/group/getGroupDetail";

    /**
     * Announcement detail lives under product, while the two 3g page paths after it share their
     * own 3g segment.
     */
    public static final String GET_ANNOUNCEMENT_DETAIL = VERSION + "/product/getAnnoucementDetail";
    public static final String GET_ANNOUNCEMENT_3G_PAGE = VERSION + "/3g/announcement3g";
    public static final String GET_RESOURCE_3G_PAGE = VERSION + "/3g/resource3g";

    /* 获取我的所有的已加入的产品 */
    public static final String GET_MYGROUPS = VERSION + "/group/getMyGroups";

    /**
     * Like GET_USERS_IN_GROUP, this path starts at /hunter without VERSION.
     */
    public static final String GET_FRIENDS = "/hunter/timeline/getFriends";
    /**
     * Profile editing and the two certification paths share the timeline segment.
     */
    public static final String EDIT_USER_PROFILE = VERSION + "/timeline/editUserProfile";
    public static final String APPLY_CERTIFICATION_TASK = VERSION + "/timeline/applyCertificationTask";
    public static final String APPLY_CERTIFICATION = VERSION + "/timeline/applyCertification";

    public static final String GET_MY_PERSONAL_CENTER = VERSION + "/timeline/getMyPersonalCenter";

    /**
     * One of several topic list variants under index, beside plain getTopic and the two with
     * announcement.
     */
    public static final String GET_TOPIC_WITH_RECOMMEND = VERSION + "/index/getTopicWithRecommend";

    /**
     * Path that names topic tags and group tags together under topicadmin, next to saveTopicTag
     * and getGroupTags above.
     */
    public static final String GET_TOPICTAGS_AND_GROUPTAGS = VERSION + "/topicadmin/getTopicTagsAndGroupTags";

}
