// Stand-in for the account sign-in SDK's PsAuthenServiceL: the account held by the device's
// account service. No account is signed in unless a test sets one with setUserName; getStData
// then hands back a token "ST-" + user name, otherwise onFinished(false, null).
package com.lenovo.lsf.account;

import android.content.Context;
import android.os.Bundle;

public class PsAuthenServiceL {

	public static final String TOKEN_PREFIX = "ST-";

	private static volatile String userName = null;

	private PsAuthenServiceL() {
	}

	/**
	 * Sets the account signed in on the device; null signs it out.
	 */
	public static void setUserName(String name) {
		userName = name;
	}

	public static String getUserName(Context context) {
		return userName;
	}

	public static void getStData(Context context, String rid, OnAuthenListener listener, boolean showUi,
			Bundle options) {
		String name = userName;
		if (listener == null) {
			return;
		}
		if (name == null) {
			listener.onFinished(false, null);
		} else {
			listener.onFinished(true, TOKEN_PREFIX + name);
		}
	}

	public static void showAccountPage(Context context, String rid) {
	}

	public interface OnAuthenListener {
		void onFinished(boolean success, String data);
	}
}
