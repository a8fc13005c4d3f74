/*
 * Adds nothing to loopj's class except the two constructors, one empty and one copying a map of
 * string pairs.
 */
package com.lenovo.mgc.framework.http;

import java.util.Map;

/**
 * The older controllers' request parameters: loopj's RequestParams.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/**
	 * Fixed so serialized parameters stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public RequestParams() {
		super();
	}

	public RequestParams(Map<String, String> source) {
		super(source);
	}
}
