/*
 * Calls a subclass's load-more action from the adapter's getView when a row near the end of the
 * list is bound.
 */
package com.lenovo.mgc.ui.base.list;

public abstract class AutoLoadListener {
    private int loadStartTag =5;//距最后一条距离多少时触发自动load，配合getView使用。

    /**
     * loadTag设为5，距离list.size()-1 为5个item时触发加载更多。
     */
    public AutoLoadListener() {

    }

    /**
     * 设置loadTag值
     * @param loadStartTag  默认5
     */
    public AutoLoadListener(int loadStartTag) {
        this.loadStartTag = loadStartTag;
    }

    /**
     * 配合adapter使用，在getView中调用
     */
    public void onGetView(int currIndex,int size){

        //滑动出距末尾item x个项目时，自动加载列表
        int currentDistance=size-1-currIndex;
        // With the default 5 and size 20, indexes 14 to 18 fire. The last row (distance 0) never
        // fires, and every bind that falls in range fires again.
        if(currentDistance>0&&currentDistance<=loadStartTag){
            onAutoLoad();
        }
    }

    /**
     * 实现需加载更多（往list添加子item）的操作，如loadmore（）等
     */
    public abstract void onAutoLoad();
}
