package com.lenovo.mgc.ui.editor3.event;

/* 
 * 发帖页面回复，过主显示菜单的“确认”事件
 */
public class SaveConfirmEvent {

}
