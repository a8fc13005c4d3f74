/*
 * Both logout and sessionInvalid run the same two steps in order. clearLogin updates the stored
 * login record and tears down the app's entrance and login state, then restart relaunches the
 * launcher activity.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;

/**
 * 退出登录：登录记录标记为已退出(status 2)，断开推送和聊天，从应用的启动页重新进入，启动页因此打开登录页
 */
public class CommonUtils {

	public static final int STATUS_LOGOUT = 2;

	public static void logout(FragmentActivity activity) {
		clearLogin(activity);
		restart(activity);
	}

	/**
	 * 服务器返回901：会话已失效，需要重新登录
	 */
	public static void sessionInvalid(Context context) {
		Toast.makeText(context, R.string.session_invalid, Toast.LENGTH_SHORT).show();
		clearLogin(context);
		restart(context);
	}

	private static void clearLogin(Context context) {
		LoginManager loginManager = new LoginManager(context);
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		// With no stored login record, only the in-memory teardown runs.
		if (loginInfo != null) {
			loginInfo.setStatus(STATUS_LOGOUT);
			loginInfo.setSessionId("");
			loginManager.updateLoginInfo(loginInfo);
		}
		MgcApplication application = MgcApplication.getInstance();
		application.getEntrance().destroy();
		application.logout();
	}

	private static void restart(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// CLEAR_TASK with NEW_TASK wipes the current task, so back cannot return to logged-in
		// screens. NEW_TASK also allows the start from a Context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
