/*
 * Response bean for main-tag and second-tag queries that carries a status code and two PTag lists.
 * It reports its runtime class name and has no sort id.
 */
package com.lenovo.legc.protocolv3.tag;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * protocol bean for MainTag and SecondTag response
 * 
 */
public class PTagResponse implements IData {

	public static final int CODE_OK = 200;
	public static final int CODE_REQUEST_ERR = 400;
	public static final int CODE_SERVER_EXCEPTION = 500;
	public static final int CODE_PROTOCOL_INVALID = 900; // unable support of current protocol, need upgrade.
	/**
	 * Taken from getClass() when the object is built, so a subclass instance reports the subclass
	 * name.
	 */
	private String className = this.getClass().getName();

	private int statusCode;

	private List<PTag> mainTags = new ArrayList<PTag>();

	private List<PTag> secondTags = new ArrayList<PTag>();

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	/**
	 * Returns the live list, so callers fill the response by adding to it; neither list has a
	 * setter.
	 */
	public List<PTag> getMainTags() {
		return mainTags;
	}

	public List<PTag> getSecondTags() {
		return secondTags;
	}

	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(int code){
		this.statusCode = code;
	}
}
