/*
 * Result of a request: whether it succeeded and, if not, an error message.
 */
package com.lenovo.viberlite;

public class RequestCompleteInfo {
	/**是否请求成功
	 * */
	public boolean success = false;
	/**失败信息
	 * */
	public String errInfo = "";
}
