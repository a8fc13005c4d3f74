/*
 * Process-wide singleton that stores the chat toggles for message sound, vibration and speaker in
 * the private "mgc_chat_setting" preferences file. getInstance builds it once under the class
 * lock. It keeps the preferences of the application context, so passing an Activity does not keep
 * that Activity alive.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置（新消息声音、振动、扬声器）的本地存储
 */
public class PreferenceUtils {
	private static final String PREFERENCES_NAME = "mgc_chat_setting";
	private static final String SETTING_MSG_SOUND = "setting_msg_sound";
	private static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";
	private static final String SETTING_MSG_SPEAKER = "setting_msg_speaker";

	private static PreferenceUtils instance;

	private SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context);
		}
		return instance;
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		// commit writes synchronously on the calling thread, and its success result is dropped.
		preferences.edit().putBoolean(SETTING_MSG_SOUND, paramBoolean).commit();
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		preferences.edit().putBoolean(SETTING_MSG_VIBRATE, paramBoolean).commit();
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		preferences.edit().putBoolean(SETTING_MSG_SPEAKER, paramBoolean).commit();
	}
}
