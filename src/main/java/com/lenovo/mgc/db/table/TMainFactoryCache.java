/*
 * ORMLite row of main_factory_cache, one cached list entry that is either a personal conversation
 * (type 1) or a group discussion (type 2). Each entry carries display data (name, avatar, last
 * content and its prefix, last time), unread message and announcement counters, pin state and
 * rank, a paging cursor, group identifiers and announcement details. Every field maps to its own
 * column and is read and written only through a matching getter and setter. The class holds no
 * logic, so the rules in the field comments, such as the allowed type values or userId being
 * required for personal rows, are left to callers. Field initializers give a new object zero
 * counters, a rank of -1 and empty strings for most text columns.
 */
package com.lenovo.mgc.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * MainFactory Cache
 */
@DatabaseTable(tableName = "main_factory_cache")
public class TMainFactoryCache implements IDbTable {
	
	/**
	 * IDbTable extends Serializable, and a fixed version id keeps serialized instances readable
	 * after columns are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite builds rows read from the database through this no-argument constructor and then
	 * overwrites the initializer defaults with the stored column values.
	 */
	public TMainFactoryCache() {

	}

	/**
	 * 主键id，数据库中自增
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	/**
	 * 1--个人消息（包括所有操作，例如评论，喜欢，聊天等）<br/>
	 * 2--群组内的讨论组
	 */
	@DatabaseField(columnName = "type")
	private int type;
	
	/**
	 * 群组ID
	 */
	@DatabaseField(columnName = "group_id")
	private long groupId = 0;
	
	/**
	 * 聊天对象的头像url
	 */
	@DatabaseField(columnName = "avatar_url")
	private String avatarUrl;
	
	/**
	 * 群组名称
	 */
	@DatabaseField(columnName = "name")
	private String name = "";
	
	/**
	 * 最后一条消息内容<br/>
	 * 例如开放群时显示：xxx开放了群
	 */
	@DatabaseField(columnName = "last_content")
	private String lastContent = "";
	
	/**
	 * 内容前缀，如：[有新的]回复内容->群聊中提示有人@自己<br/>
	 * 设置聊天置顶时显示：[ 置顶 ]
	 */
	@DatabaseField(columnName = "content_pre")
	private String contentPre = "";
	
	/**
	 * 用户的userId,当type是personal时必须对其进行赋值
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;
	
	/**
	 * 最后一条消息的时间
	 */
	@DatabaseField(columnName = "last_time")
	private long lastTime = 0;
	
	/**
	 * 未读消息数
	 */
	@DatabaseField(columnName = "msg_num")
	private long msgNum = 0;
	
	/**
	 * 未读群公告数
	 */
	@DatabaseField(columnName = "announcement_num")
	private long announcementNum = 0;
	
	/**
	 * 客户端持久化时用于一页一页得拉取数据,初始化和新创建时为0
	 */
	@DatabaseField(columnName = "client_max_id")
	private long clientMaxId = 0;
	
	/**
	 * 0--非置顶(默认)<br/>
	 * 1--置顶
	 */
	@DatabaseField(columnName = "set_to_top")
	private int setToTop = 0;
	
	/**
	 * 置顶时用于排序，rank数值越大位置越靠后，默认-1
	 */
	@DatabaseField(columnName = "set_to_top_rank")
	private long setToTopRank = -1;
	
	/**
	 * 群助手用于指定那条信息没有读--同时保存了该用户所有类型的群
	 */
	@DatabaseField(columnName = "package_name")
	private String packageName;
	
	
	/**
	 * 用于同步群的持久化groupKey
	 */
	@DatabaseField(columnName = "group_key")
	private String groupKey;
	
	/**
	 * 群是否被关闭状态
	 */
	@DatabaseField(columnName = "group_assistant_status")
	private int groupAssistantStatus = 0;

	/**
	 * Unlike most numeric columns here, this has no initializer, so it reads 0 on a new object
	 * until it is set.
	 */
	@DatabaseField(columnName = "announcement_id")
	private long announcementId;
	
	/**
	 * It has no "" initializer, unlike announcementPicFile and announcementUserName, so a new
	 * object returns null here and callers must handle null.
	 */
	@DatabaseField(columnName = "announcement_title")
	private String announcementTitle;
	
	/**
	 * 保存最后一条话题用户的头像图片名
	 */
	@DatabaseField(columnName = "last_topic_user_pic")
	private String lastTopicUserPic;
	
	
	/**
	 * 群公告的图标
	 */
	@DatabaseField(columnName = "announcement_pic_file")
	private String announcementPicFile = "";
	
	/**
	 * 群公告的发布者名字
	 */
	@DatabaseField(columnName = "announcement_user_name")
	private String announcementUserName = "";
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	/**
	 * Any int is accepted; only 1 and 2 are given a meaning in the field comment, and nothing here
	 * rejects other values.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		// Passing null replaces the "" default, so the column can then be stored as null.
		this.name = name;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getContentPre() {
		return contentPre;
	}
	public void setContentPre(String contentPre) {
		this.contentPre = contentPre;
	}

	public long getLastTime() {
		return lastTime;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
	public long getMsgNum() {
		return msgNum;
	}
	public void setMsgNum(long msgNum) {
		this.msgNum = msgNum;
	}
	public long getAnnouncementNum() {
		return announcementNum;
	}
	public void setAnnouncementNum(long announcementNum) {
		this.announcementNum = announcementNum;
	}
	public long getClientMaxId() {
		return clientMaxId;
	}
	/**
	 * Starts at 0 for a new or freshly initialized row; callers advance it as pages are pulled.
	 */
	public void setClientMaxId(long clientMaxId) {
		this.clientMaxId = clientMaxId;
	}
	public int getSetToTop() {
		return setToTop;
	}
	/**
	 * No check keeps this to 0 or 1; any other value is stored as given.
	 */
	public void setSetToTop(int setToTop) {
		this.setToTop = setToTop;
	}
	public long getSetToTopRank() {
		return setToTopRank;
	}
	/**
	 * Pinned rows sort by ascending rank, and -1 is the value a row has before any rank is
	 * assigned.
	 */
	public void setSetToTopRank(long setToTopRank) {
		this.setToTopRank = setToTopRank;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getGroupAssistantStatus() {
		return groupAssistantStatus;
	}
	public void setGroupAssistantStatus(int groupAssistantStatus) {
		this.groupAssistantStatus = groupAssistantStatus;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * Nothing here enforces that a type 1 row gets a userId; a row saved without one keeps null in
	 * this column.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}
	public String getGroupKey() {
		return groupKey;
	}
	public long getAnnouncementId() {
		return announcementId;
	}
	public void setAnnouncementId(long announcementId) {
		this.announcementId = announcementId;
	}
	public String getAnnouncementTitle() {
		return announcementTitle;
	}
	public void setAnnouncementTitle(String announcementTitle) {
		this.announcementTitle = announcementTitle;
	}
	public void setAnnouncementPicFile(String announcementPicFile) {
		this.announcementPicFile = announcementPicFile;
	}
	public String getAnnouncementPicFile() {
		return announcementPicFile;
	}
	
	public void setAnnouncementUserName(String announcementUserName) {
		this.announcementUserName = announcementUserName;
	}
	public String getAnnouncementUserName() {
		return announcementUserName;
	}
	
	public String getLastTopicUserPic() {
		return lastTopicUserPic;
	}
	public void setLastTopicUserPic(String lastTopicUserPic) {
		this.lastTopicUserPic = lastTopicUserPic;
	}
}
