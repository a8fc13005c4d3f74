package com.lenovo.mgc.framework.controller.push.peer;

/**
 * 推送连接的状态
 */
public enum ConnectionStatus {
	/** 正在连接 */
	CONNECTING,
	/** 已连接 */
	CONNECTED,
	/** 正在断开 */
	DISCONNECTING,
	/** 已断开 */
	DISCONNECTED,
	/** 连接出错 */
	ERROR,
	/** 尚未连接 */
	NONE
}
