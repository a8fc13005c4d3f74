package com.lenovo.legc.protocolv4;

/**
 * Type codes 1 to 3, numbered differently from K9Protocol.LIKE_TYPE_*.
 */
public class PEntityType {

	/*-----------Type ID-----------*/
	/*
	* 1 代表资源
	* 2 代表公告
	* 3 代表话题
	* */
	public final static int TYPE_RESOURCE = 1;
	public final static int TYPE_ANNOUNCEMENT = 2;
	public final static int TYPE_TOPIC = 3;
}
