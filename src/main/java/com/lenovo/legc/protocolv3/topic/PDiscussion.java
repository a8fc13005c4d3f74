/*
 * A data object for one posted discussion or bug report. It holds the post's title and body, its
 * author, images, attachments, comments and a separate comment count, its like state, device and
 * app info, and its group given both as an id and as an object. It also supplies the IData class
 * name and sort key. The setters for title, content and the three lists ignore null, and those
 * fields start as an empty string or an empty list, so their getters never return null.
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.login.PDeviceInfo;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PAttachment;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.user.PUser;

import java.util.ArrayList;
import java.util.List;

public class PDiscussion implements IData
{
    //json格式
    public static final String KEY_JSON = "json";
    
    //gzip压缩
    public static final String KEY_GZIP = "gzip";
    
    //图片标识
    public static final String KEY_IMAGE = "image";
    
    //附件标识
    public static final String KEY_ATT = "att";
    
    /**
     * These are the values for the type field; a new object has type 0, which matches neither
     * constant until setType is called.
     */
    public static final int TYPE_DISSCUSSION = 1;
    
    public static final int TYPE_BUG = 2;
    
    /**
     * getClass().getName() gives the fully qualified name of the runtime class, so a subclass
     * reports its own name; this class has no setter for it.
     */
    private String className = getClass().getName();
    
    private long id;
    
    private long groupId;
    
    /**
     * This object is stored apart from groupId, and neither setter updates the other, so the two
     * can disagree.
     */
    private PGroup pGroup;
    
    private String title = "";
    
    private String content = "";
    
    private PUser owner;
    
    private List<PImage> images = new ArrayList<PImage>();
    
    private List<PAttachment> attachments = new ArrayList<PAttachment>();
    
    private long createTime;
    
    private long commentsCount;
    
    private List<PDiscussionComment> comments = new ArrayList<PDiscussionComment>();
    
    /**
     * Like state and likeCount are set independently; setLike does not change the count.
     */
    private boolean like = false;
    
    private long likeCount = 0;
    
    private PDeviceInfo deviceInfo;
    
    private PAppInfo appInfo;
    
    private int type;
    
    @Override
    public String getClassName()
    {
        return className;
    }
    
    @Override
    public Number getSortId()
    {
        // The id is autoboxed to a Long, so an object with id 42 sorts as 42 and ordering by sort
        // id is ordering by id.
        return id;
    }
    
    public long getId()
    {
        return id;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public long getGroupId()
    {
        return groupId;
    }
    
    public void setGroupId(long groupId)
    {
        this.groupId = groupId;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        // A null title is ignored and the previous value, initially the empty string, is kept;
        // setContent follows the same rule.
        if (title != null)
        {
            this.title = title;
        }
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        if (content != null)
        {
            this.content = content;
        }
    }
    
    public PUser getOwner()
    {
        return owner;
    }
    
    public void setOwner(PUser owner)
    {
        this.owner = owner;
    }
    
    public List<PImage> getImages()
    {
        return images;
    }
    
    public void setImages(List<PImage> images)
    {
        // A null list keeps the current one, while a non-null list is stored as the caller's own
        // reference, so later edits through either reference show in both; the attachments and
        // comments setters behave the same way.
        if (images != null)
        {
            this.images = images;
        }
    }
    
    public List<PAttachment> getAttachments()
    {
        return attachments;
    }
    
    public void setAttachments(List<PAttachment> attachments)
    {
        if (attachments != null)
        {
            this.attachments = attachments;
        }
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public long getCommentsCount()
    {
        return commentsCount;
    }
    
    public void setCommentsCount(long commentsCount)
    {
        // Nothing ties this count to comments.size(), because setComments leaves it unchanged.
        this.commentsCount = commentsCount;
    }
    
    public List<PDiscussionComment> getComments()
    {
        return comments;
    }
    
    public void setComments(List<PDiscussionComment> comments)
    {
        if (comments != null)
        {
            this.comments = comments;
        }
    }
    
    @Override
    public String toString()
    {
        // The text lists id, groupId, title, content, owner, images, createTime, commentsCount and
        // comments, but not attachments, like state, device or app info, type or the group object.
        return "PDiscussion [id=" + id + ", groupId=" + groupId + ", title=" + title + ", content="
                + content + ", owner=" + owner + ", images=" + images + ", createTime="
                + createTime + ", commentsCount=" + commentsCount + ", comments=" + comments + "]";
    }
    
    public boolean isLike()
    {
        return like;
    }
    
    public void setLike(boolean like)
    {
        this.like = like;
    }
    
    public long getLikeCount()
    {
        return likeCount;
    }
    
    public void setLikeCount(long likeCount)
    {
        this.likeCount = likeCount;
    }
    
    public PDeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }
    
    public void setDeviceInfo(PDeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }
    
    public PAppInfo getAppInfo()
    {
        return appInfo;
    }
    
    public void setAppInfo(PAppInfo appInfo)
    {
        this.appInfo = appInfo;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public PGroup getpGroup()
    {
        return pGroup;
    }
    
    public void setpGroup(PGroup pGroup)
    {
        this.pGroup = pGroup;
    }
    
}
