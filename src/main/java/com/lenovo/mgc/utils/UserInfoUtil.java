/*
 * Carries a user id in an Intent extra and falls back to the logged-in user.
 */
package com.lenovo.mgc.utils;

import android.content.Context;
import android.content.Intent;

import com.lenovo.mgc.context.LegcContextProxy;

public class UserInfoUtil {
    private static final String USERID_KEY_EXTRA = "userIdKey";

    public static long getUserId(Intent intent, Context context) {
        long userId = 0;
        if (null != intent) {
            userId = intent.getLongExtra(USERID_KEY_EXTRA, 0);
        }
        // An id of 0, from a null intent or a missing extra, means none was passed, so the
        // logged-in user id from LegcContext is used.
        if (userId == 0) {
            userId = LegcContextProxy.getLegcContext(context).getLoginUserId();
        }

        return userId;
    }

    public static Intent setUserIdToExtar(Intent intent, long userId) {
        // Changes and returns the same intent, so calls can be chained.
        intent.putExtra(USERID_KEY_EXTRA, userId);
        return intent;
    }

}
