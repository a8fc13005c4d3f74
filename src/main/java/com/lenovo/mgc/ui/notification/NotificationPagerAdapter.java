/*
 * getItem builds a list fragment for each position, and TITLES supplies both the tab labels and
 * the page count. The titles and the cases in getItem must stay in step.
 */
package com.lenovo.mgc.ui.notification;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 通知的三页：未读、个人通知、系统通知
 */
public class NotificationPagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "未读", "个人", "系统" };

	public NotificationPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its manager has no fragment for the position,
		// so returning a new instance each time is expected. Any position past 1 falls to the
		// system list.
		switch (position) {
		case 0:
			return new UnreadList();
		case 1:
			return new PersonalNotificationList();
		default:
			return new SysNotificationList();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}
