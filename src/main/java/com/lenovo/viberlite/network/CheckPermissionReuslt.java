/*
 * Outcome of a permission check: whether permission is granted, whether the server gave a usable
 * answer, and the error text; ItcodeUtils writes the package-private fields.
 */
package com.lenovo.viberlite.network;

public class CheckPermissionReuslt {
	boolean hasPermission;
	boolean connectStatus;
	String errorInfo;
}
