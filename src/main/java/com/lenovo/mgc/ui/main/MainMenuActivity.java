/*
 * Hosts the app's main screen inside a left sliding menu. onCreate sets the layout, installs
 * MainFragment as content and MainMenuFragment as the menu, loads login info, then starts an async
 * contact-list request and a chat login. How far the menu is open drives the scaling of both panes
 * and the alpha of MainFragment's logo. A successful chat login records credentials in
 * MgcApplication and fetches groups. onNewIntent retries the chat login while the stored flag is
 * empty or "false", and handles conflict intents by logging out and routing to LoginActivity.
 */
package com.lenovo.mgc.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lenovo.mgc.AppManager;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.domain.User;
import com.lenovo.mgc.legcdb.LegcDB;
import com.lenovo.mgc.legcdb.ResultListener;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.utils.AESCodec;
import com.lenovo.mgc.utils.DoubleClickExitHelper;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.MD5Util;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MainMenuActivity
 * @Description: 模块加载入口
 */
public class MainMenuActivity extends BaseFragmentActivity {
	/**
	 * Fragment tag of the content pane, and also the Bundle key under which it is saved and
	 * restored.
	 */
	public static final String TAG_CONTENT = "content";

	public static final String TAG_MENU = "menu";

	private SlidingMenu slidingMenu;

	private MainFragment mainFragment;

	private DoubleClickExitHelper doubleClickExitHelper; // 退出程序辅助类

	private int mgcBaseContentResId = R.id.content_frame;

	private int menuFrameResId = R.id.menu_frame;

	/**
	 * Set by updateLoginInfo, which always assigns a non-null object, so loginChat can read it
	 * afterwards.
	 */
	TLoginInfo loginInfo = null;

	// 当前用户账号在其它设备上登陆时:
	private AlertDialog.Builder conflictBuilder;
	// 账号被冲掉
	private boolean isConflictDialogShow;
	/**
	 * Becomes true once the conflict dialog is shown; onResume then stops notifying the chat
	 * manager.
	 */
	private boolean isConflict = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before looking up the SlidingMenu, and initSlidingMenu relies on
		// that lookup through getSlidingMenu.
		setContentView(R.layout.slidingmenumain);// 载入 动画布局
		slidingMenu = (SlidingMenu) findViewByResId(R.id.slidingmenumain); // 实例化侧滑菜单
		doubleClickExitHelper = new DoubleClickExitHelper(this);

		// 友盟在线参数更新
		MobclickAgent.updateOnlineConfig(this);
		initSlidingMenu(savedInstanceState);
		// Must run before loginChat, which reads loginInfo.
		updateLoginInfo(); // 更新登录信息

		// 添加到管理器中
		AppManager.getAppManager().addActivity(this);
		// 联系列表 存至本地数据库
		getContactList();
		// 登录聊天模块
		loginChat();
	}

	/**
	 * @Title: initSlidingMenu
	 * @Description: 加载主页面
	 */
	private void initSlidingMenu(Bundle savedInstanceState) {
		// 设置左边（菜单）
		getSlidingMenu().setMenu(R.layout.menu_frame);

		getSlidingMenu().setSlidingEnabled(true);

		getSlidingMenu().setTouchModeAbove(1);

		// 设置右边（内容）
		getSlidingMenu().setContent(R.layout.layout_main);
		// ---- 取得fragment实例
		if (savedInstanceState != null) {
			// After recreation, the MainFragment saved in onSaveInstanceState is reused, so
			// setLogoAlpha and getMainFragment act on the fragment that is placed in the frame.
			Fragment fragment = getSupportFragmentManager().getFragment(
					savedInstanceState, TAG_CONTENT);
			if (fragment != null && (fragment instanceof MainFragment)) {
				mainFragment = (MainFragment) fragment;
			}
		}

		if (mainFragment == null) {
			mainFragment = new MainFragment();

		}

		// Both panes use replace rather than add, so a recreated activity puts a single fragment
		// in each frame.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(mgcBaseContentResId, mainFragment, TAG_CONTENT)
				.commit();
		// ---- 把侧滑栏实例放入frame
		// 设置左侧菜单滑动布局
		getSupportFragmentManager()
				.beginTransaction()
				.replace(menuFrameResId, new MainMenuFragment(), TAG_MENU)
				.commit();

		SlidingMenu sm = getSlidingMenu();

		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 设置菜单偏移宽度
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f); // 设置菜单滚动比例
		sm.setFadeDegree(0.25f); // 设置渐变程度
		sm.setMode(SlidingMenu.LEFT);
		sm.setBackgroundImage(R.drawable.per_bg);// 设置背景图片
		// Menu pane scale = 0.75 + 0.25 × percentOpen: 0.75 closed, 0.875 half open, 1.0 fully
		// open. The pivot lies half a width left of the canvas, at mid-height.
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}
		});
		sm.setBehindScrollChanged(new CustomViewBehind.BehindScrollChanged() {

			@Override
			public void onBehindScrollChanged(int l, int t, int oldl, int oldt,
					float percentOpen) {
				// The logo fades as the menu opens: percentOpen 0.4 gives alpha 0.6, and a fully
				// open menu gives alpha 0.
				float alpha = 1.0f - percentOpen;
				mainFragment.setLogoAlpha(alpha);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// 按打开比例缩小内容页
				float scale = (float) (1 - percentOpen * 0.25);
				// The content shrinks as the menu opens: scale = 1 − 0.25 × percentOpen, so 1.0
				// when closed and 0.75 when fully open, pivoting on the left edge at mid-height.
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});

		// 关闭侧滑栏
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				Fragment mainMenu = getSupportFragmentManager()
						.findFragmentByTag(TAG_MENU);
				// Tells MainMenuFragment it is hidden once the menu closes; the isAdded check
				// skips a fragment that is not attached.
				if (mainMenu != null && mainMenu.isAdded()) {
					mainMenu.onHiddenChanged(true);
				}
			}
		});
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under TAG_CONTENT so initSlidingMenu can recover this same instance.
		getSupportFragmentManager().putFragment(outState, TAG_CONTENT,
				mainFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// Back with the menu open only closes the menu and returns false. Every other key,
		// including back with the menu closed, goes to the double-click exit helper, whose result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null
				&& slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		} else {
			processed = doubleClickExitHelper.onKeyDown(keyCode, event);
		}

		return processed;
	}

	/**
	 * @Title: updateLoginInfo
	 * @Description: 获取用户登录相关信息(昵称等)
	 */
	private void updateLoginInfo() {
		// Prefers the stored login info; without it, builds a new TLoginInfo whose username is the
		// app's nick.
		loginInfo = MgcContextProxy.getLegcContext(this).getLoginInfo();
		if (loginInfo == null) {
			loginInfo = new TLoginInfo();
			loginInfo.setUsername(MgcApplication.getInstance().getNick());
		}
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 请求联系列表 存至本地数据库
	 */
	private void getContactList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MgcApplication.getInstance().getUserId_2());

		// Starts an asynchronous contact-list request for the current user; both callbacks are
		// empty, so the result is not used here.
		LegcDB.getInstance().findContactListAsync(map,
				new ResultListener<List<User>>() {

					@Override
					public void onResultsSucceded(List<User> result) {
					}

					@Override
					public void onResultsFail() {
					}
				}, this);
	}

	/**
	 * 登录聊天模块
	 */
	private void loginChat() {
		try {
			// Chat login is attempted only when the login info's Easemob flag is non-zero.
			if (loginInfo.getHasEasemob() != 0) {
				// The chat username is the lowercased MD5 string of the account username.
				final String md5Username = MD5Util.getStringMD5(
						loginInfo.getUsername()).toLowerCase();
				final String password;
				try {
					// The chat password is the login salt encrypted with AESCodec and then
					// URL-decoded; if either step throws, the method logs and returns without
					// logging in.
					String sig = AESCodec
							.encrypt(loginInfo.getSalt(),
									"YOUR_AES_KEY");
					sig = URLDecoder.decode(sig, "utf-8");
					password = sig;
				} catch (Exception e) {
					LogHelper.e("MainActivity->loginChat:", e);
					return;
				}
				EMChatManager.getInstance().login(md5Username, password,
						new EMCallBack() {

							@Override
							public void onSuccess() {
								// The "true"/"false" flag stored here is what onNewIntent checks
								// to decide whether to retry the login.
								MgcApplication.getInstance().setChatLogin(
										"true");
								MgcApplication.getInstance().setUserName(
										md5Username);
								MgcApplication.getInstance().setPassword(
										password);
								boolean updatenick = EMChatManager.getInstance()
										.updateCurrentUserNick(
												MgcApplication.getInstance()
														.getNick());
								if (!updatenick) {
									LogHelper
											.e("LoginActivity",
													"update current user nick fail");
								}
								// Groups are fetched only after a successful chat login.
								getGroupServer();
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								// A failed login stores "false", so the next onNewIntent retries.
								MgcApplication.getInstance().setChatLogin(
										"false");
								LogHelper.e("MainActivity::loginChat", message);
							}
						});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 请求网络获取群组列表
	 */
	private void getGroupServer() {
		// Runs on its own thread so the server call does not block the login callback's thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					LogHelper.e("MainActivity", "环信加载信息失败");
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isConflict) {
			// Skipped after an account conflict, because the user has been logged out.
			EMChatManager.getInstance().activityResumed();
		}
	}

	/**
	 * 账号在其他设备登陆的提醒
	 */
	private void showConflictDialog() {
		// Set first so a repeated conflict intent cannot open a second dialog. Logout happens even
		// when the activity is already finishing.
		isConflictDialogShow = true;
		// 下线
		MgcApplication.getInstance().logout();
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle(getString(R.string.offline_notification));
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								// OK finishes this activity and opens LoginActivity; the dialog is
								// not cancelable, so the user must press OK to leave it.
								finish();
								startActivity(new Intent(MainMenuActivity.this,
										LoginActivity.class));
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
				LogHelper.e("###",
						"---------color conflictBuilder error"
								+ e.getMessage());
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The conflict extra opens the dialog at most once per activity instance.
		if (intent.getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			showConflictDialog();
		}
		// Login info is reloaded before the retry below, because loginChat reads it.
		updateLoginInfo(); // 更新登录信息

		// 如果没有登录聊天ID，再次登录
		if (TextUtils.isEmpty(MgcApplication.getInstance().getChatLogin())
				|| MgcApplication.getInstance().getChatLogin().equals("false")) {
			// 联系列表 存至本地数据库
			getContactList();
			// 登录聊天模块
			loginChat();
		}
	}

	/**
	 * 获取mainFragment实例
	 * 
	 * @return
	 */
	public MainFragment getMainFragment() {
		// May be the instance restored from saved state rather than a new one.
		return mainFragment;
	}
	
	
}
