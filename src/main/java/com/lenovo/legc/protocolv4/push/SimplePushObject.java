/*
 * Wraps any IData body as a push message whose type code is chosen at runtime with setType instead
 * of being fixed by the class.
 */
package com.lenovo.legc.protocolv4.push;

import com.lenovo.legc.protocolv3.IData;

public class SimplePushObject implements PushObject {

	private String className = getClass().getName();
	private IData body;
	/**
	 * Defaults to 0, which matches none of the PushObject constants, until setType is called.
	 */
	private int type;
	
	public IData getBody() {
		return body;
	}

	public void setBody(IData body) {
		this.body = body;
	}

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	@Override
	public int getType() {
		return type;
	}
	
	public void setType(int type){
		this.type = type;
	}

}
