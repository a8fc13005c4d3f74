package com.lenovo.mgc.ui.editor3.event;

/* 
 * 用户点击图片按钮切换到图片列表事件
 */
public class ToImageListEvent {

}
