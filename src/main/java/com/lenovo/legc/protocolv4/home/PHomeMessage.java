/*
 * Describes one entry of the home message list: a resource update, group chat, system
 * notification, personal notification or group assistant, told apart by the int type field. Most
 * members are plain fields with defaults. The logic sits in getSetToTopKey, which maps the type,
 * and for groups the group id, to the key strings also listed in PSetToTopParam. It also sits in
 * compareTo, which orders entries for the list. Subclasses override getType and getName, but both
 * methods read the type field itself.
 */
package com.lenovo.legc.protocolv4.home;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

public class PHomeMessage implements IData, Comparable<PHomeMessage> {

	private static final long serialVersionUID = 1L;

//	主页面消息类型：资源消息、群聊消息、通知消息、系统消息
	public static final int TYPE_RESOURCE = 1;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_SYSNOTIFY = 3;
	public static final int TYPE_MYNOTIFY = 4;
	public static final int TYPE_GROUP_ASSISTANT = 5;
	public static final String NAME_RESOURCE = "版本更新";
	public static final String NAME_SYSNOTIFY = "系统通知";
	public static final String NAME_MYNOTIFY = "我的通知";
	public static final String NAME_GROUP_ASSISTANT = "群助手";
	/**
	 * Prefixes meant for contentPre ahead of the latest content; nothing in this class reads them.
	 */
	public static final String CONTENT_PRE_RESOURCE = "【更新】";
	public static final String CONTENT_PRE_ANNOUNCE = "【公告】";
	
	private int type;			//消息类型
	private PImage avatar;		//消息头像
	/**
	 * Defaults to 0, so a group entry built without setGroupId gets the top key "0".
	 */
	private Long groupId = 0L;		//群聊专属字段，群消息的唯一标志id
	private String packageName = "";
	private String name = "";	//消息名字
	private String lastContent = "";//最新消息内容
	private String contentPre = "";	//最新消息内容的前缀
	private long lastTime = 0;	//最新消息的时间
	private long msgNum = 0;				//未读消息的数量
	private long announcementNum = 0;		//群聊的公告数量
	private Long announcementId = 0L;		//群聊的公告id
	private String announcementTitle = "";	//群聊的公告标题
	private String announcementPicFile = "";
	private String announcementUserName = "";
	private Long clientMaxId = 0L;
	private Long serverMaxId = 0L;
	private boolean setToTop = false;
	/**
	 * Defaults to -1; compareTo unboxes this Long when comparing ranks, so it must not be null
	 * there.
	 */
	private Long setToTopRank = -1L;
	private Number sortId;
	private boolean inGroupAssistant = false;
	private long lastAnnouncementTime;

	private String className;
	
	private String lastTopicUserPic = "";  //群助手的字段，是人的头像
	
	
	public PHomeMessage() {
		className = this.getClass().getName();
	}

	public String getClassName() {
		return className;
	}

	public Number getSortId() {
		return sortId;
	}

	public void setSortId(Number sortId) {
		this.sortId = sortId;
	}

	public String getAnnouncementPicFile() {
		return announcementPicFile;
	}

	public void setAnnouncementPicFile(String announcementPicFile) {
		this.announcementPicFile = announcementPicFile;
	}

	public String getAnnouncementUserName() {
		return announcementUserName;
	}

	public void setAnnouncementUserName(String announcementUserName) {
		this.announcementUserName = announcementUserName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(Long announcementId) {
		this.announcementId = announcementId;
	}

	public String getAnnouncementTitle() {
		return announcementTitle;
	}

	public void setAnnouncementTitle(String announcementTitle) {
		this.announcementTitle = announcementTitle;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public PImage getAvatar() {
		return avatar;
	}

	public void setAvatar(PImage avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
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

	public boolean isSetToTop() {
		return setToTop;
	}

	public void setSetToTop(boolean setToTop) {
		this.setToTop = setToTop;
	}

	public Long getClientMaxId() {
		return clientMaxId;
	}

	public void setClientMaxId(Long clientMaxId) {
		this.clientMaxId = clientMaxId;
	}

	public Long getSetToTopRank() {
		return setToTopRank;
	}

	public void setSetToTopRank(Long setToTopRank) {
		this.setToTopRank = setToTopRank;
	}
	
	  public boolean isResource() {
	        // Reads the type field, so a PResourceMessage reports true only if
	        // setType(TYPE_RESOURCE) was also called; the other isX checks work the same way.
	        return (type == TYPE_RESOURCE) ? true : false;
	    }

	    public boolean isSysNotify() {
	        return (type == TYPE_SYSNOTIFY) ? true : false;
	    }

	    public boolean isMyNotify() {
	        return (type == TYPE_MYNOTIFY) ? true : false;
	    }

	    public boolean isGroup() {
	        return (type == TYPE_GROUP) ? true : false;
	    }
	    
	    public boolean isGroupAssistantType() {
	        return (type == TYPE_GROUP_ASSISTANT) ? true : false;
	    }
	    
	    /**
	     * Returns an empty string for any type outside the five constants, including the default
	     * 0. For a group the key is the group id as text; for example, groupId 42 gives "42".
	     */
	    public String getSetToTopKey() {
	        String key = "";
	        if (type == TYPE_GROUP) {
	            key = groupId + "";
	        } else if (type == TYPE_MYNOTIFY) {
	            key = "mynotification";
	        } else if (type == TYPE_RESOURCE) {
	            key = "resource";
	        } else if (type == TYPE_SYSNOTIFY) {
	            key = "sysnotification";
	        } else if(type == TYPE_GROUP_ASSISTANT) {
	        	key = "groupassistant";
	        }
	        return key;
	    }

	    
	    /**
	     * Returns -1 to place this entry first, 1 to place it after the other, and 0 for a tie. An
	     * entry is pending when it is a resource, system or personal notification with msgNum > 0
	     * and setToTop false. A pending entry precedes any other entry except a pinned entry of
	     * those three types. Against that pinned entry, or another pending one, setToTopRank
	     * decides, lower rank first.
	     */
	    @Override
		public int compareTo(PHomeMessage another) {
	    	//第一优先级：未读的主消息（资源更新，系统消息，我的通知）
	    	//第二优先级：setToTop属性，如果有两个都为true，则根据setToTopRank的优先级来定义
	    	//第三优先级：以接收消息时间lastTime来对整个消息队列进行排序
			int ret = -1;
			// True when this entry is not pending.
			if (type != TYPE_RESOURCE && type != TYPE_MYNOTIFY && type != TYPE_SYSNOTIFY
					|| msgNum <= 0 || setToTop) {
				if (another.type != TYPE_RESOURCE && another.type != TYPE_MYNOTIFY && another.type != TYPE_SYSNOTIFY
						|| another.msgNum <= 0 || another.setToTop) {
					// Both pinned, so rank decides: this rank 5 against 2 gives 1, so rank 2 comes
					// first; equal ranks give 0.
					if (setToTop && another.setToTop) {
						if (setToTopRank >= another.setToTopRank) {
							ret = setToTopRank.longValue() > another.setToTopRank.longValue() ? 1 : 0;
						}
					} else if (!setToTop || another.setToTop) {
						// Here this entry is not pinned, so a pinned other entry goes first.
						if (!setToTop && another.setToTop) {
							ret = 1;
						} else if (getLastTime() > 0 && another.getLastTime() > 0) {
							if (getLastTime() <= another.getLastTime()) {
								ret = getLastTime() < another.getLastTime() ? 1 : 0;
							}
						} else if (getLastTime() <= 0 || another.getLastTime() > 0) {
							ret = getLastTime() <= 0 && another.getLastTime() > 0 ? 1 : 0;
						}
					}
				} else if (type != TYPE_RESOURCE && type != TYPE_MYNOTIFY && type != TYPE_SYSNOTIFY) {
					// The other entry is pending and this one is not one of the three main types,
					// so this one goes after it.
					ret = 1;
				} else if (msgNum <= 0 && !setToTop) {
					// A main entry with no unread messages and not pinned also goes after a
					// pending one.
					ret = 1;
				} else if (setToTopRank >= another.setToTopRank) {
					// Remaining case: this is a pinned main entry, so ranks decide against the
					// pending one, lower rank first.
					ret = setToTopRank.longValue() > another.setToTopRank.longValue() ? 1 : 0;
				}
			} else if ((another.type == TYPE_RESOURCE || another.type == TYPE_MYNOTIFY || another.type == TYPE_SYSNOTIFY)
					&& (another.msgNum > 0 || another.setToTop)
					&& setToTopRank >= another.setToTopRank) {
				// This entry is pending. Ranks decide only against another pending entry or a
				// pinned main entry; otherwise this stays first with -1.
				ret = setToTopRank.longValue() > another.setToTopRank.longValue() ? 1 : 0;
			}
			return ret;
	    }
	    
	    public long getLastTime() {
			return lastTime;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public boolean isInGroupAssistant() {
			return inGroupAssistant;
		}

		public void setInGroupAssistant(boolean inGroupAssistant) {
			this.inGroupAssistant = inGroupAssistant;
		}

		public Long getServerMaxId() {
			return serverMaxId;
		}

		public void setServerMaxId(Long serverMaxId) {
			this.serverMaxId = serverMaxId;
		}
		
		public String getLastTopicUserPic() {
			return lastTopicUserPic;
		}

		public void setLastTopicUserPic(String lastTopicUserPic) {
			this.lastTopicUserPic = lastTopicUserPic;
		}

		public long getLastAnnouncementTime() {
			return lastAnnouncementTime;
		}

		public void setLastAnnouncementTime(long lastAnnouncementTime) {
			this.lastAnnouncementTime = lastAnnouncementTime;
		}
}
