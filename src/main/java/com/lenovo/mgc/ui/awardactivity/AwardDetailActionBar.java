/*
 * showMenu asks the hosting activity to open its options menu programmatically.
 */
package com.lenovo.mgc.ui.awardactivity;

import com.lenovo.mgc.base.app.BaseActionBar;

/**
 * 活动详情的Action栏，第一次进入时展开菜单
 */
public class AwardDetailActionBar extends BaseActionBar {

	public void showMenu() {
		getActivity().openOptionsMenu();
	}
}
