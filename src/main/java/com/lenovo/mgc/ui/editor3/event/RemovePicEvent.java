package com.lenovo.mgc.ui.editor3.event;

/**
 * 编辑器里移除一张图片
 */
public class RemovePicEvent {

}
