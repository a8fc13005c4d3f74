/*
 * Collects server request paths as string constants, each built by joining one of three private
 * version prefixes with an endpoint suffix. Banner comments group them into login, settings,
 * index, group, topic, profile and activity, and announcement sections. The class has no state and
 * no methods; it only supplies these strings. Every value is a compile-time constant expression,
 * so Java copies it into each class that reads it when that class is compiled, and changing a path
 * takes effect there only after those classes are recompiled too.
 */
package com.lenovo.legc.protocolv4;

/**
 * lenovo group v4 interface
 */
public class HunterProtocol
{
    // ///////////////////////////////////////// VERSIONS ///////////////////////////////////////////
    private static final String VERSION_HUNTER = "/hunter";

    /**
     * Each prefix starts with a slash and has no trailing one, while every suffix below starts
     * with a slash, so joining them gives exactly one slash between the parts: SHENQI_LOGIN
     * becomes "/shenqineice/login/login". A trailing slash here, or a suffix missing its leading
     * slash, would give a double slash or a fused segment in every path built on this prefix. Only
     * the two SHENQI constants use this prefix.
     */
    private static final String VERSION_SHENQI = "/shenqineice";
    
    /**
     * A K9 in a constant's name does not choose its prefix. GET_GROUP_BOARD_K9 and
     * K9_GET_TOPIC_WITH_ANNOUNCEMENT are the only two built on this prefix; for example the first
     * resolves to "/k9/group/getGroupBoard", while GET_GROUP_BOARD has the same suffix under
     * "/hunter". K9_GET_MY_NOTIFY_LIST and K9_GET_MYNOTIFY_AND_RESOURCE_MSG use the hunter prefix,
     * so the first resolves to "/hunter/notification/getMySpecNotification". Read the expression,
     * not the name, when choosing or adding a path.
     */
    private static final String VERSION_K9 = "/k9";

    // ///////////////////////////////////////// LOGGIN ///////////////////////////////////////////
    public static final String SHENQI_LOGIN = VERSION_SHENQI + "/login/login";

    /**
     * This resolves to "/shenqineice/profile". GET_MY_PERSONAL_PAGE uses the same "/profile"
     * suffix under the hunter prefix, so the two constants name different paths even though their
     * endpoint part is identical, and swapping one for the other changes only the prefix of the
     * request.
     */
    public static final String SHENQI_GET_USER_PROFILE = VERSION_SHENQI + "/profile";

    /**
     * Unlike the two login constants above it, this one is built on the hunter prefix, so it sits
     * beside the other "/hunter/profile" paths, such as SAVEPWD_REQUEST, which resolves to
     * "/hunter/profile/savepwd".
     */
    public static final String GET_USER = VERSION_HUNTER + "/profile/getUserForEasemob";

    // ///////////////////////////////////// SETTING INTERFACE ///////////////////////////////////
    // 修改密码
    public static final String SAVEPWD_REQUEST = VERSION_HUNTER + "/profile/savepwd";

    // 修改个人资料
    public static final String SAVE_EDITED_PROFILE = VERSION_HUNTER + "/profile/editUserProfile";


    // ///////////////////////////////////// INDEX INTERFACE ///////////////////////////////////
    // 首页系统通知
    public static final String GET_SYS_NOTIFY_LIST = VERSION_HUNTER
            + "/notification/getSystemNotification";

    // 我的专属通知 --k9
    public static final String K9_GET_MY_NOTIFY_LIST = VERSION_HUNTER
            + "/notification/getMySpecNotification";

    // 系统通知的分页接口
    public static final String GET_SYS_NOTIFY_3G = VERSION_HUNTER
            + "/notification/getSysNotifyPage";

    // 首页通知(系统通知 + 我的通知列表 ) [ 含discovery ]
    public static final String GET_NOTIFY_AND_RESOURCE_AND_RECRUIT_MSG = VERSION_HUNTER
            + "/index/getNotifyAndResourceAndRecruitMsg";

    // 顺便返回发现的相关内容
    public static final String GET_NOTIFY_AND_RESOURCE_AND_RECRUIT_AND_ACTIVITY_MSG = VERSION_HUNTER
            + "/index/getNotifyAndResourceAndRecruitAndActivityMsg";

    // 首页通知(系统通知 + 我的通知列表 ) [ 含discovery ]
    public static final String GET_NOTIFY_AND_RESOURCE_MSG = VERSION_HUNTER
            + "/index/getNotifyAndResourceMsg";

    // 首页通知(系统通知 + 我的通知列表 ) [ 含discovery ] --K9
    public static final String K9_GET_MYNOTIFY_AND_RESOURCE_MSG = VERSION_HUNTER
            + "/index/getMySpecNotifyAndResourceMsg";

    // 首页通知(我的通知列表 )
    public static final String GET_MY_NOTIFY_MSG = VERSION_HUNTER
            + "/index/getMyNotificationMsg";

    // 首页系统通知 (系统通知列表 )
    public static final String GET_SYS_NOTIFY_MSG = VERSION_HUNTER
            + "/index/getSystemNotificationMsg";

    // 首页Group分配给助理消息
    public static final String GET_GROUP_ASSISTANT_LIST = VERSION_HUNTER
            + "/index/getGroupAssistantList";

    // 获得我的资源
    public static final String GET_MY_RESOURCE_LIST = VERSION_HUNTER
            + "/resource/getMyResourceList";

    // 获得我所有的资源 - K9 +
    public static final String GET_MY_RESOURCE_LIST_V2 = VERSION_HUNTER
            + "/resource/getMyResourceListV2";

    // 获得我的通知
    public static final String GET_MY_NOTIFY_LIST = VERSION_HUNTER
            + "/notification/getMyNotification";

    // 分配助理
    public static final String PUT_IN_GROUP_ASSISTANT = VERSION_HUNTER
            + "/index/putInGroupAssistant";

    // 撤回助理
    public static final String PUT_OUT_GROUP_ASSISTANT = VERSION_HUNTER
            + "/index/putOutGroupAssistant";

    // 设置置顶
    public static final String SET_TO_TOP = VERSION_HUNTER + "/index/setToTop";

    // 取消置顶
    public static final String CANCEL_SET_TO_TOP = VERSION_HUNTER
            + "/index/cancelSetToTop";


    // ///////////////////////////////////// GROUP INTERFACE ///////////////////////////////////
    // 获取组信息
    public static final String GET_GROUP_INFO = VERSION_HUNTER + "/group/info";
    
    // 获得已加入的组
    public static final String GET_USER_GROUPS = VERSION_HUNTER + "/group/getUserGroups";

    /**
     * This resolves to "/hunter/group/getTopic". The related paths getTopicWithScore,
     * getTopicWithScoreV2, getTopicWithLike, getTopicDetail and getTopicDetailWithLike each spell
     * out their full suffix in a separate constant, and none is derived from this one, so editing
     * this value changes only the plain getTopic path.
     */
    public static final String GET_GROUP_TOPIC = VERSION_HUNTER + "/group/getTopic";

    // 组话题块
    public static final String GET_GROUP_BOARD = VERSION_HUNTER + "/group/getGroupBoard";
    
    // K9组话题块
    public static final String GET_GROUP_BOARD_K9 = VERSION_K9 + "/group/getGroupBoard";

    // 组话题详情(带喜欢标志)
    public static final String GET_TOPIC_DETAIL_WITH_LIKE = VERSION_HUNTER
            + "/group/getTopicDetailWithLike";

    // 话题详情接口---k9
    public static final String K9_GET_TOPIC_WITH_ANNOUNCEMENT = VERSION_K9
            + "/index/getTopicByGroupWithAnnouncement";

    // 聊天组接口
    public static final String ADD_CHAT_GROUP_MEMBER = VERSION_HUNTER
            + "/chat/addChatGroupMember";

    /**
     * This resolves to "/hunter/chat/createChatGroup". The five chat constants share the "/chat"
     * segment but each writes it out in its own suffix rather than through a shared constant, so
     * moving the chat endpoints means editing all five strings.
     */
    public static final String CREATE_CHAT_GROUP = VERSION_HUNTER
            + "/chat/createChatGroup";

    /**
     * This resolves to "/hunter/chat/deleteChatGroup", the group-level path. The member-removal
     * path below it differs only by the trailing word Member in its last segment.
     */
    public static final String DELETE_CHAT_GROUP = VERSION_HUNTER
            + "/chat/deleteChatGroup";

    /**
     * This resolves to "/hunter/chat/deleteChatGroupMember" and mirrors ADD_CHAT_GROUP_MEMBER,
     * whose last segment differs only by add in place of delete.
     */
    public static final String DELETE_CHAT_GROUP_MEMBER = VERSION_HUNTER
            + "/chat/deleteChatGroupMember";

    /**
     * The last segment here is the plural findChatGroupMembers, while the add and delete paths use
     * the singular Member, so a lookup path copied from either of them would not match this one.
     */
    public static final String FIND_CHAT_GROUP_MEMBER = VERSION_HUNTER
            + "/chat/findChatGroupMembers";

    // 带排序的话题列表
    public static final String GET_GROUP_TOPIC_WITH_SCORE = VERSION_HUNTER
            + "/group/getTopicWithScore";

    // 带排序的话题列表 分页接口
    public static final String GET_GROUP_TOPIC_WITH_SCORE_V2 = VERSION_HUNTER
            + "/group/getTopicWithScoreV2";

    // 招聘
    // 获得招聘列表
    public static final String GET_RECRUIT_LIST = VERSION_HUNTER
            + "/recruit/getRecruitList";

    // 获得招聘列表 3G 分页 -- k9
    public static final String GET_RECRUIT_3G = VERSION_HUNTER
            + "/recruit/getRecruitPage";

    // 获得招聘详情
    public static final String GET_RECRUIT_DETAIL = VERSION_HUNTER
            + "/recruit/getRecruitDetail";

    // 获得招聘申请
    public static final String GET_RECRUIT_APPLICATION = VERSION_HUNTER
            + "/recruit/getRecruitApplication";

    // 提交招聘申请
    public static final String SUBMIT_RECRUIT_APPLICATION = VERSION_HUNTER
            + "/recruit/submitRecruitApplication";

    // 获得资源列表 3G 分页 -- k9-
    public static final String GET_RESOURCE_3G = VERSION_HUNTER + "/resource/getResourcePage";

    // 获得资源详情
    public static final String GET_RESOURCE_DETAIL = VERSION_HUNTER
            + "/resource/getResourceDetail";

    // 获得历史资源Group专属
    public static final String GET_RESOURCE_HIS = VERSION_HUNTER
            + "/group/getResource";

    // 获得TOPIC通过点赞
    public static final String GET_GROUP_TOPIC_WITH_LIKE = VERSION_HUNTER
            + "/group/getTopicWithLike";

    // 获得招聘和资源的接口 V2
    public static final String GET_HOME_MSG_LIST_V2 = VERSION_HUNTER
            + "/index/getMessageListV2";

    // 获得招聘和资源的接口 V5 --K9
    public static final String GET_HOME_MSG_LIST_V5 = VERSION_HUNTER
            + "/index/getMessageListV5";

    // 获得招聘和资源的接口 V4
    public static final String GET_HOME_MSG_LIST_V4 = VERSION_HUNTER
            + "/index/getMessageListV4";

    // 获得招聘和资源的接口 V3
    public static final String GET_HOME_MSG_LIST_V3 = VERSION_HUNTER
            + "/index/getMessageListV3";

    // 获得招聘和资源的接口
    public static final String GET_HOME_MSG_LIST = VERSION_HUNTER
            + "/index/getMessageList";

    // 邀请用户加入组
    public static final String INVITE_USER_JOIN_GROUP = VERSION_HUNTER
            + "/group/inviteUser";

    // 直接加入组
    public static final String JOIN_GROUP = VERSION_HUNTER + "/group/joinGroup";

    // ///////////////////////////////////// Topic INTERFACE ///////////////////////////////////
    // 获得汇总消息
    public static final String GET_INDEX_ALL_MSG = VERSION_HUNTER
            + "/index/getIndexAllMsg";
    
    // 获取话题详情
    public static final String GET_TOPIC_DETAIL = VERSION_HUNTER
            + "/group/getTopicDetail";

    // 喜欢或取消喜欢 话题
    public static final String CHANGE_LIKE_TOPIC = VERSION_HUNTER
            + "/likeTopic/changeLike";

    // 获取喜欢的话题列表
    public static final String GET_LIKE_TOPIC = VERSION_HUNTER
            + "/likeTopic/getLikeTopic";

    // 获取热点话题列表
    public static final String GET_HOT_TOPIC = VERSION_HUNTER
            + "/hotTopic/getHotTopic";

    // //////////////////////////////////////// 新版本的设置中的接口 //////////////////////////////////////////
    // 获取组的管理员名单
    public static final String GET_GROUP_ADMIN_MEMBERS = VERSION_HUNTER
            + "/group/adminUsers";

    // 获取组内的所有成员
    public static final String GET_ALL_USERS_IN_GROUP = VERSION_HUNTER
            + "/group/getUsersInGroup";

    // 获取推荐组
    public static final String GET_RECOMMAND_GROUPS = VERSION_HUNTER
            + "/index/getRecommandGroups";

    // 获取通知中的 与我相关的内容
    public static final String GET_MYNOTIFY_AND_RESOURCE_MSG = VERSION_HUNTER
            + "/index/getMyNotifyAndResourceMsg";

    // 关注或取消关注话题
    public static final String CHANGE_FOLLOW_TOPIC = VERSION_HUNTER
            + "/followTopic/changeFollow";

    // 修改通知访问状态
    public static final String CHANGE_NOTIFY_ACCESSED = VERSION_HUNTER
            + "/notification/changeNotifyAccessed";

    // 下载记录
    public static final String DOWNLOAD_RECORD = VERSION_HUNTER
            + "/downloadRecord";

    // 获取我的好友
    public static final String GET_MY_FRIENDS = VERSION_HUNTER
            + "/timeline/getFriends";

    // 获取我的话题
    public static final String GET_MY_TOPIC_WITH_HANDLE = VERSION_HUNTER
            + "/profile/getMyTopics";
    
    /**
     * This resolves to "/hunter/profile", the bare base that the other profile paths extend, such
     * as "/hunter/profile/home" for GET_PERSONAL_DETAIL. It shares its suffix with
     * SHENQI_GET_USER_PROFILE, which sits under the shenqineice prefix instead.
     */
    public static final String GET_MY_PERSONAL_PAGE = VERSION_HUNTER
            + "/profile";

    // 如何获取所有的自己的个人信息
    public static final String GET_PERSONAL_DETAIL = VERSION_HUNTER
            + "/profile/home";

    // 如何获取新朋友信息
    public static final String GET_NEW_FRIENDS_INFO = VERSION_HUNTER
            + "/profile/getNewFriendsInfo";

    // 获取我的关注Topic列表
    public static final String GET_USER_FOLLOW_TOPIC_LIST = VERSION_HUNTER
            + "/profile/getUserFollowTopic";

    // / 获取我的关注Topic列表 改版
    public static final String GET_USER_FOLLOW_TOPIC_WITH_HANDLE_LIST = VERSION_HUNTER
            + "/profile/getUserFollowTopicWithHandle";

    // 修改个人背景
    public static final String EDITED_BACKGROUND = VERSION_HUNTER
            + "/profile/editUserBackGround";

    // 获取好友变化的Timeline
    public static final String GET_FRIENDS_CHANGE = VERSION_HUNTER
            + "/profile/getFriendsChange";

    // 删除好友
    public static final String DELETE_FRIENDS = VERSION_HUNTER
            + "/profile/deleteFriends";

    // 未加好友请求
    public static final String GET_FRIEND_REQUEST_LIST = VERSION_HUNTER
            + "/profile/getFriendsRequest";

    // 同意好友请求
    public static final String ACCEPT_FRIEND_REQUEST = VERSION_HUNTER
            + "/profile/acceptFriendRequest";

    // 删除好友请求
    public static final String DELETE_FRIEND_REQUEST = VERSION_HUNTER
            + "/profile/deleteFriendRequest";

    // 发送好友请求
    public static final String SEND_FRIEND_REQUEST = VERSION_HUNTER
            + "/profile/sendFriendRequest";

    // 获得活动列表
    public static final String GET_ACTIVITY_LIST = VERSION_HUNTER
            + "/activity/getActivityList";

    // 获取活动话题列表
    public static final String GET_ACTIVITY_TOPIC_LIST = VERSION_HUNTER
            + "/activity/getActivityTopicList";

    // 获取用户任务状态
    public static final String GET_TASK_STATUS = VERSION_HUNTER
            + "/profile/getTaskStatus";

    // 获取活动获奖者
    public static final String GET_ACTIVITY_WINNER = VERSION_HUNTER
            + "/activity/getActivityWinner";

    // 获取活动详情(含TopicCount) --K9
    public static final String GET_ACTIVITY_DETAIL_WITH_TOPIC_COUNT = VERSION_HUNTER
            + "/activity/getActivityDetailWithTopicCount";

    // 获取活动详情
    public static final String GET_ACTIVITY_DETAIL = VERSION_HUNTER
            + "/activity/getActivityDetail";

    // 分享活动
    public static final String SHARE_ACTIVITY = VERSION_HUNTER
            + "/activity/shareActivity";

    // 获取活动排名
    public static final String GET_ACTIVITY_RANK = VERSION_HUNTER
            + "/activity/getActivityRank";

    // 获取活动排名(含自己)
    public static final String GET_ACTIVITY_RANK_WITHMINE = VERSION_HUNTER
            + "/activity/getActivityRankWithMine";

    // 获取活动话题(含资源)
    public static final String GET_ACTIVITY_TOPIC_WITH_RESOURCE = VERSION_HUNTER
            + "/activity/getActivityTopicWithResource";

    // 获得活动列表 3G 分页 -- k9
    public static final String GET_ACTIVITY_3G = VERSION_HUNTER
            + "/activity/getActivityPage";

    // 获取系统通知详情
    public static final String GET_SYS_NOTIFY_DETAIL = VERSION_HUNTER
            + "/notification/getSysNotifyDetail";

    // 获取组公告列表
    public static final String GET_GROUP_ANNOUNCEMENT_LIST = VERSION_HUNTER
            + "/group/getAnnoucement";

    // 获取组公告 分页
    public static final String GET_GROUP_ANNOUNCEMENT_3G = VERSION_HUNTER
            + "/group/getAnnouncementPage";

    // 获取组公告详情
    public static final String GET_GROUP_ANNOUNCEMENT_DETAIL = VERSION_HUNTER
            + "/group/getAnnoucementDetail";

    // /抽奖接口
    public static final String GET_DRAW_LOTTERY_V1 = VERSION_HUNTER
            + "/activity/drawLotteryV1";

    // /抽奖接口
    public static final String GET_DRAW_LOTTERY_V2 = VERSION_HUNTER
            + "/activity/drawLotteryV2";

    // /保存抽奖结果接口
    public static final String SAVE_RESULT_LOTTERY = VERSION_HUNTER
            + "/activity/saveResultOfDrawLottery";

    // //////////////////////////////// ANNOUNCEMENT LIST ////////////////////////////
    // 公告
    public static final String GET_USER_ANNOUNCEMENT_LIST = VERSION_HUNTER
            + "/index/getUserAnnouncementList";

    // 清除公告数
    public static final String CLEAR_USER_ANNOUNCEMENT_LIST = VERSION_HUNTER
            + "/index/clearUserAnnouncementList";

    // 未读公告
    public static final String GET_USER_UNREAD_ANNOUNCEMENT_LIST = VERSION_HUNTER
            + "/index/getUserUnreadAnnouncement";

    // 清除公告未读
    public static final String CLEAR_USER_UNREAD_ANNOUNCEMENT_LIST = VERSION_HUNTER
            + "/index/clearUserUnreadAnnouncement";

    // 清除升级恭喜提醒
    public static final String CLEAR_USER_LEVEL_UP_MSG = VERSION_HUNTER
            + "/index/clearUserLevelUpMsg";
}
