/*
 * Data item for the row placed before comment data: it carries a joined string of names and a
 * count, which CommentCountViewHolder shows only when the count is positive and the names string
 * is non-empty.
 */
package com.lenovo.mgc.ui.detail.items;

import com.lenovo.legc.protocolv3.IData;

/**
 * 用于在评论数据之前放一行显示x赞和x个评论
 */
public class CommentCountFlag implements IData {

    private String className = getClass().getName();
    
    private String usersName;//点赞的人的名字拼接
    
    private int commentCount;//点赞人数
    
    public String getUsersName() {
        return usersName;
    }

    public void setUsersName(String usersName) {
        this.usersName = usersName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Number getSortId() {
        // Fixed sort id of 0 for every instance.
        return 0;
    }

}
