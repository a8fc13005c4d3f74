/*
 * Action bar for the main screen. The bar buttons and the popup menu share one click listener that
 * launches screens, logs analytics events and closes the menu. Two flags drive the unread dots for
 * notifications and downloads: event subscriptions set them from NotifyNumEvent and
 * DownloadNumEvent, and tapping the matching button clears them. A Timer polls both counts,
 * starting 1 s after the first onResume and then every 3 minutes; onDestroy unregisters from the
 * events and cancels the timer. The bar avatar and the menu's profile header are filled from the
 * stored login info.
 */
package com.lenovo.mgc.ui.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.controller.download.DownloadNumController;
import com.lenovo.mgc.controller.notification.NotifyNumController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.db.ServerConfigManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.NotifyNumEvent;
import com.lenovo.mgc.events.mgcdownload.DownloadNumEvent;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.ui.mcdownload.DownloadCenterActivity;
import com.lenovo.mgc.ui.notification.NotificationActivity;
import com.lenovo.mgc.ui.personalcenter.PersonalCenterActivity;
import com.lenovo.mgc.ui.products.ProductsActivity;
import com.lenovo.mgc.ui.search.SearchActivity;
import com.lenovo.mgc.ui.setting.SettingActivity;
import com.lenovo.mgc.utils.DownloadNumPreferences;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class MainActionBar extends LeActionBar {
	@InjectView(R.id.btn_notification)
	private View btnNotification;
	@InjectView(R.id.products)
	private View btnProducts;
	@InjectView(R.id.btn_more)
	private View btnMore;
	@InjectView(R.id.btn_download)
	private View btnDownload;
	@InjectView(R.id.btn_filtrate)
	private View btnFiltrate;

	@InjectView(R.id.avatar)
	private View avatar;
	@InjectView(R.id.avatarImage)
	private ImageView avatarImage;

	@Inject
	private ServerConfigManager configManager;
	@Inject
	private LoginManager loginManager;
	@Inject
	private NotifyNumController notifyNumController;
	@Inject
	private DownloadNumController downloadNumController;
	/**
	 * Created once in onActivityCreated; the same instance is registered with this fragment and
	 * passed to both controllers.
	 */
	private CurrEventManager currEventManager;
	/**
	 * Created lazily on the first onResume and handed to the download controller.
	 */
	private DownloadNumPreferences downloadNumPreferences;

	private PopupWindow menu;

	@InjectView(R.id.unread_notification_dot)
	private View unreadNotificationDot;
	@InjectView(R.id.unread_download_dot)
	private View unreadDownloadDot;

	private boolean haveUnreadNotification;
	private boolean haveUnreadDownload;
	/**
	 * The lastModify value of the login info last drawn into the menu header; at 0, the first
	 * showMenu with a positive value fills the header.
	 */
	private long loginInfoLastModifyTime;
	
	/**
	 * A Timer runs its tasks on its own background thread, so the periodic fetches run off the
	 * main thread.
	 */
	private Timer autoGetNotifyTimer = new Timer("autoGetNotifyTimer");
	private TimerTask currentTimeTask;   
    //1秒后首次获取，之后每3分钟获取一次    
	private static final int GET_NOTIFY_DELAY = 1000;
	/**
	 * 1000 * 60 * 3 = 180000 ms, which is 3 minutes between polls, after the first poll at 1000
	 * ms.
	 */
	private static final int GET_NOTIFY_INTERVAL = 1000*60*3;
	
	private String upMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.actionbar_main, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMenu();
		btnDownload.setOnClickListener(onClickListener);
		btnNotification.setOnClickListener(onClickListener);
		btnProducts.setOnClickListener(onClickListener);
		btnMore.setOnClickListener(onClickListener);
		btnFiltrate.setOnClickListener(onClickListener);
		avatar.setOnClickListener(onClickListener);
		// The null guard keeps a repeated onActivityCreated from registering a second manager.
		if (currEventManager == null) {
			currEventManager = new CurrEventManager(getActivity());
			currEventManager.register(this);
			notifyNumController.setCurrEventManager(currEventManager);
			downloadNumController.setCurrEventManager(currEventManager);
		}
		loadAvatar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
		
		try {
			// A cancelled Timer drops its scheduled task and accepts no further schedule calls.
			autoGetNotifyTimer.cancel();
			currentTimeTask = null;
		} catch (Exception e) {
		}
	}

	public void loadAvatar() {
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		// Without login info, the avatar image is left as the layout shows it.
		if (loginInfo != null) {
			ImageLoader.getInstance().displayImage(configManager.getImageUrl(loginInfo.getAvatarFilename(), true), avatarImage);
		}
	}

	/**
	 * One listener serves both the bar buttons and the menu entries. initMenu hides user_info and
	 * downloads, so only search and settings reach it from the menu.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_notification:
				startNotificationActivity();
				// The notification dot is cleared as soon as the screen opens, and it stays
				// cleared until an event with a positive count arrives.
				haveUnreadNotification = false;
				updateUnreadTags();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "notification");
				break;
			case R.id.products:
				startProductActivity();
				// The product button sits on the bar, but the menu is dismissed here as well.
				dismissMenu();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "product_center");
				break;
			case R.id.btn_download:
				startDownloadActivity();
				haveUnreadDownload = false;
				updateUnreadTags();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "download_center");
				break;
			case R.id.btn_filtrate:
				startFiltrateActivity();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "filtrate_activity");
				break;
			case R.id.user_info:
				startUserInfoActivity();
				dismissMenu();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "personal_center");
				break;
			case R.id.downloads:
				startDownloadActivity();
				dismissMenu();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "download_center");
				break;
			case R.id.daydayup:
				startDaydayUPActivity();
				dismissMenu();
				break;
			case R.id.btn_search:
				startSearchActivity();
				dismissMenu();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "search");
				break;
			case R.id.settings:
				startSettingActivity();
				dismissMenu();
				break;
			case R.id.avatar:
				startUserInfoActivity();
				MobclickAgent.onEvent(MainActionBar.this.getActivity(), "personal_center");
				break;
			case R.id.btn_more:
				showMenu();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Runs on the timer thread and asks both controllers to fetch fresh counts.
	 */
	private class AutoGetNotifyTimerTask extends TimerTask{

		@Override
		public void run() {
			Log.d("MainActionBar::AutoGetNotifyTimerTask getNotifyNum");
			notifyNumController.getNotifyNum();
			downloadNumController.getDownloadNum();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The null check keeps repeated resumes from stacking extra polling tasks on the timer.
		if(currentTimeTask == null){
			currentTimeTask = new AutoGetNotifyTimerTask();
			autoGetNotifyTimer.schedule(currentTimeTask, GET_NOTIFY_DELAY, GET_NOTIFY_INTERVAL);
			Log.d("MainActionBar::onNotifyNumEvent schedule new task");
		}
		
		if (downloadNumPreferences == null) {
			downloadNumPreferences = new DownloadNumPreferences(getActivity());
			if (downloadNumController != null) {
				downloadNumController
						.setDownloadNumPreferences(downloadNumPreferences);
			}
		}
		// Redraws the notification dot from the flag, which may have changed while the fragment
		// was paused.
		updateUnreadTags();
		// If the download dot is pending, a fresh count is requested on a new thread instead of
		// redrawing the dot here. If starting that thread throws, the dot is redrawn from the
		// current flag.
		if (haveUnreadDownload) {
			try {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						downloadNumController.getDownloadNum();						
					}
				}).start();
			} catch (Exception e) {
				updateDownloadTags();
			}
		} else {
			updateDownloadTags();
		}
	}

	@Subscribe
	public void onNotifyNumEvent(NotifyNumEvent event) {
		// A count of 0 leaves the flag untouched, so this event can show the dot but never hides
		// it: count 3 shows the dot, count 0 changes nothing.
		if (event.getCount() > 0) {
			haveUnreadNotification = true;
			updateUnreadTags();
		}
	}

	@Subscribe
	public void onDownloadNumEvent(DownloadNumEvent event) {
		// Unlike notifications, the download event can both raise and clear the dot.
		haveUnreadDownload = event.isShowdownloadCount();
		updateDownloadTags();
	}
	
	private void updateDownloadTags() {
		if (haveUnreadDownload) {
			unreadDownloadDot.setVisibility(View.VISIBLE);
		} else {
			unreadDownloadDot.setVisibility(View.GONE);
		}
	}

	private void updateUnreadTags() {		
		if (haveUnreadNotification) {
			unreadNotificationDot.setVisibility(View.VISIBLE);
		} else {
			unreadNotificationDot.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu is built once. Of its entries, user_info and downloads are hidden, while search and
	 * settings get the shared listener. The background is a fully transparent ColorDrawable.
	 */
	private void initMenu() {
		menu = new PopupWindow(getActivity());
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_main, null);
		menu.setContentView(contentView);
		menu.setOutsideTouchable(true);
		menu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		menu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		menu.setFocusable(true);
		menu.setBackgroundDrawable(new ColorDrawable(0));
		menu.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		contentView.findViewById(R.id.user_info).setVisibility(View.GONE);
		contentView.findViewById(R.id.btn_search).setOnClickListener(onClickListener);
		contentView.findViewById(R.id.downloads).setVisibility(View.GONE);
		contentView.findViewById(R.id.settings).setOnClickListener(onClickListener);
	}

	private void updateMenu() {
		TLoginInfo loginInfo = loginManager.getLoginInfo();
		// Reloads the header only when login info changed: a stored 0 and a lastModify of 500
		// refresh it and store 500, and the next showMenu with 500 again skips the reload.
		if (loginInfo != null && loginInfo.getLastModify() > loginInfoLastModifyTime) {
			loginInfoLastModifyTime = loginInfo.getLastModify();
			ImageView vAvatar = (ImageView) menu.getContentView().findViewById(R.id.avatar);
			TextView vNickname = (TextView) menu.getContentView().findViewById(R.id.nickname);
			ImageView vLevel = (ImageView) menu.getContentView().findViewById(R.id.level);
			ImageLoader.getInstance().displayImage(configManager.getImageUrl(loginInfo.getAvatarFilename(), true), vAvatar);
			vNickname.setText(loginInfo.getNickname());
			int levelResId = UserLevel.getLevelResourceId(loginInfo.getLevel());
			// A level id of -1 leaves the level image as it was.
			if (levelResId != -1) {
				vLevel.setImageResource(levelResId);
			}
		}
	}

	public void showMenu() {
		if (menu != null) {
			updateMenu();
			// The menu drops down anchored below the "more" button.
			menu.showAsDropDown(btnMore);
		}
	}

	public void dismissMenu() {
		if (menu != null) {
			menu.dismiss();
		}
	}

	private void startSearchActivity() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		getActivity().startActivity(intent);
	}

	private void startSettingActivity() {
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		getActivity().startActivity(intent);
	}

	private void startNotificationActivity() {
		Intent intent = new Intent(getActivity(), NotificationActivity.class);
		getActivity().startActivity(intent);
	}

	private void startDaydayUPActivity() {

	}

	private void startProductActivity() {
		Intent intent = new Intent(getActivity(), ProductsActivity.class);
		// REORDER_TO_FRONT brings an existing product screen forward instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}

	private void startDownloadActivity() {
		Intent intent = new Intent(getActivity(), DownloadCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}

	private void startUserInfoActivity() {
		Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
		// The logged-in user's id is attached to the intent through UserInfoUtil, so the personal
		// center opens on that user.
		Long userId = LegcContextProxy.getLegcContext(getActivity()).getLoginUserId();
		UserInfoUtil.setUserIdToExtar(intent, userId);
		// Started through the host activity, so request code 502 comes back in the activity's
		// onActivityResult, not in this fragment's.
		getActivity().startActivityForResult(intent, 502);
	}

	private void startFiltrateActivity() {
		Intent intent = new Intent(getActivity(), ProductFiltrateActivity.class);
		getActivity().startActivityForResult(intent, 402);
		// The bottom-to-top open animation replaces the default transition for the filter screen,
		// with no exit animation.
		getActivity().overridePendingTransition(R.anim.activity_open_from_bottom_to_top, 0);
	}
	
	
}
