/*
 * Contract for session, logged-in user and server URL lookups that callers use without knowing the
 * storage.
 */
package com.lenovo.mgc.context;

import java.io.File;

/**
 * 用于给调用Bussseness的appcontext
 * 
 */
public interface LegcContext {
	public String getSessionId();

	public long getLoginUserId();

	public String getBaseUrl();

	public String getImageUrl(String imageName, boolean isSmall);

	public String getImageUrlFormFile(File file);

}
