package com.lenovo.mgc.ui.editor3.event;

/* 
 * 用户点击提交取消事件
 */
public class CancelEvent {
}
