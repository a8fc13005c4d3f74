/*
 * Two-tab container. onCreateView binds the tab labels, and onActivityCreated makes sure both list
 * fragments exist in the child FragmentManager. showTab flips which list is visible and recolours
 * the labels. Both lists stay added the whole time, so switching tabs keeps each list's loaded
 * items and scroll position instead of rebuilding it.
 */
package com.lenovo.mgc.ui.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;

/**
 * 两个标签切换我的通知和系统通知列表，两个列表都作为子Fragment加入，切换时只显示或隐藏。
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG_MY = "my_notification";
	private static final String TAG_SYS = "sys_notification";

	private TextView tabMy;
	private TextView tabSys;
	private Fragment myList;
	private Fragment sysList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_notification, null);
		tabMy = (TextView) findViewById(view, R.id.tab_my_notification);
		tabSys = (TextView) findViewById(view, R.id.tab_sys_notification);
		tabMy.setOnClickListener(this);
		tabSys.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		// 重建时子Fragment已由管理器恢复
		myList = fm.findFragmentByTag(TAG_MY);
		sysList = fm.findFragmentByTag(TAG_SYS);
		// If either tag is missing, both lists are created and added in one transaction. Each is
		// tagged so that a later recreation finds it.
		if (myList == null || sysList == null) {
			myList = NotificationListFragment.newInstance(NotificationListFragment.TYPE_MY);
			sysList = NotificationListFragment.newInstance(NotificationListFragment.TYPE_SYS);
			fm.beginTransaction()
					.add(R.id.notification_list_container, myList, TAG_MY)
					.add(R.id.notification_list_container, sysList, TAG_SYS)
					.commit();
		}
		// This runs on every creation, so after a configuration change the screen always returns
		// to the my-notifications tab.
		showTab(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_my_notification:
			showTab(true);
			break;
		case R.id.tab_sys_notification:
			showTab(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs myList and sysList to be set, so it works only after onActivityCreated has run. Blue
	 * marks the selected label and light gray the other.
	 */
	private void showTab(boolean isMy) {
		getChildFragmentManager().beginTransaction()
				.show(isMy ? myList : sysList).hide(isMy ? sysList : myList).commit();
		int selected = getResources().getColor(R.color.text_color_blue);
		int normal = getResources().getColor(R.color.text_color_light_gray);
		tabMy.setTextColor(isMy ? selected : normal);
		tabSys.setTextColor(isMy ? normal : selected);
	}

}
