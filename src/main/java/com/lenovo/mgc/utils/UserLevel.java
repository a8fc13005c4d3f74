/*
 * Maps a user level string to the drawable shown beside the user.
 */
package com.lenovo.mgc.utils;

import com.lenovo.mgc.R;

public class UserLevel {
	public static int getLevelResourceId(String level) {
		int resource = R.drawable.icon_transparent;

		// Null, empty, "normal" and any unrecognised value all yield icon_transparent. "1" to "5"
		// select the diamond colours, and matching is exact and case-sensitive.
		if (null != level && !"".equals(level)) {
			if ("normal".equals(level)) {
				resource = R.drawable.icon_transparent;
			} else if ("official".equals(level)) {
				resource = R.drawable.v_yello;
			} else if ("adminuser".equals(level)) {
				resource = R.drawable.v_blue;
			} else if ("finishtask".equals(level)) {
				resource = R.drawable.level_0;
			} else if ("1".equals(level)) {
				resource = R.drawable.diamond_red;
			} else if ("2".equals(level)) {
				resource = R.drawable.diamond_yello;
			} else if ("3".equals(level)) {
				resource = R.drawable.diamond_grean;
			} else if ("4".equals(level)) {
				resource = R.drawable.diamond_blue;
			} else if ("5".equals(level)) {
				resource = R.drawable.diamond_purple;
			}

		}

		return resource;
	}
}
