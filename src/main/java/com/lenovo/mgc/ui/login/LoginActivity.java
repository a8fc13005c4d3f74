/*
 * Drives the sign-in screen, which offers three routes: a username and password form, a QQ login
 * through the Tencent SDK, and a one-tap account login through UserLoginController. Each route
 * shows the waiting dialog and hands the request to UserLoginController, which reports back
 * through onSuccess or onFailure. onSuccess picks the account type from the request URL, saves the
 * result through LoginManager, caches the user id, nickname and token in MgcApplication, and then
 * opens either the new-user group page or the main screen. The password field and qqLoginInfo hold
 * input between the click and the asynchronous response.
 */
package com.lenovo.mgc.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.login.PLoginResult;
import com.lenovo.legc.protocolv3.login.PQQLoginInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.AppManager;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.dialog.MsgDialog;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.login.controller.LoginException;
import com.lenovo.mgc.ui.login.controller.UserLoginController;
import com.lenovo.mgc.ui.login.dialog.LenovoIdLoginDialog;
import com.lenovo.mgc.ui.login.model.NewUser;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.Util;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements DefaultMgcAsyncHttpClient.ResponseListener {
	
	/**
	 * Holds the password captured at the last valid form submit, and saveDataAndStartMainActivity
	 * stores it with every account type, so a QQ or one-tap login saves "" or whatever a previous
	 * submit left here.
	 */
	private String password = "";
    /**
     * Collects the openid from the Tencent login callback and then the nickname and versionCode
     * from the profile callback, before it is sent to qqLoginSubmit.
     */
    public  PQQLoginInfo qqLoginInfo = new PQQLoginInfo();
    
    private View tencentLogin;
    private EditText vUsername;
    private EditText vPassword;
    private Button vSubmit;
	private LoginManager loginManager;
	private TLoginInfo loginInfo;
	private String strWrongUsername;
	private String strNullUsername;
	private String strNullPassword;
	private String strLoginFail;
	private UserLoginController userLoginController;
	private MsgDialog alertDialog;
	private WaitingDialog waitingDialog;
	private View vLenovoIdLogin;
	private LenovoIdLoginDialog lenovoIdLoginDialog;
	/**
	 * QQ profile data for the new-user page; onResume clears it, and startMainActivity substitutes
	 * an empty NewUser when it is null.
	 */
	public NewUser newUser = null;
	/**
	 * Static, and replaced with a fresh instance on every QQ button click before onClickQQLogin
	 * reads it.
	 */
	public static Tencent mTencent;
	private UserInfo mInfo;
	/**
	 * Stays 0 if the package lookup in onCreate fails; it is sent with both the one-tap login and
	 * the QQ login.
	 */
	public int versionCode = 0;

	public static final String EXTRA_KEY_LOGINMODE = "login_mode";
	public static final int EXTRA_MODE_GUIDE_PAGE = 0;
	public static final int EXTRA_MODE_INPUT_PAGE = 2;

	public static final String BOOT_REGISTED_KEY = "LenovoID_Boot_Registered";
	public static final String BOOT_REGISTED_TIMES = "com.lenovo.lsf.LenovoID_boot_registered_times";
	public static final String NEXT_BOOT_REGISTED_TIME = "com.lenovo.lsf.LenovoID_next_boot_registered_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_login);
		password = "";
        try {
			versionCode = PackageInfoUtils.getAppInfo(this,getPackageName()).getVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The controller takes this activity as its response listener, and loginManager must exist
		// before initView, which reads the saved login from it.
		userLoginController = new UserLoginController(this, this);
		loginManager = new LoginManager(getApplicationContext());
		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		initView();
		MobclickAgent.onEvent(this, "login_activity");
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any QQ profile left from an earlier visit, so a later form or one-tap login does
		// not pass stale data to the new-user page.
		newUser = null;
	}


	/*
	 * (non Javadoc) 初始化界面
	 */
	private void initView() {
		vUsername = (EditText) findViewByResId(R.id.login_qq_input);
		vPassword = (EditText) findViewByResId(R.id.login_password);
		vSubmit = (Button) findViewByResId(R.id.login_submit);
		tencentLogin = findViewByResId(R.id.tencent);
		vLenovoIdLogin = findViewByResId(R.id.lenovoid_login);

		strLoginFail = getString(R.string.login_fail);
		strWrongUsername = getString(R.string.login_wrong_username);
		strNullUsername = getString(R.string.login_null_username);
		strNullPassword = getString(R.string.login_null_password);

		TLoginInfo loginInfo = loginManager.getLoginInfo();
		// Refills the form only for logins saved with type "mgc", which is the type onSuccess
		// assigns to form submissions.
		if (loginInfo != null && "mgc".equals(loginInfo.getAccountType())) {
			vUsername.setText(loginInfo.getUsername());
			vPassword.setText(loginInfo.getPassword());
		}

		lenovoIdLoginDialog = new LenovoIdLoginDialog(this);
		// Runs when the user confirms the account the dialog shows, and takes the same path as
		// lenovoidLogin does when no stored user name exists.
		lenovoIdLoginDialog.setListener(new LenovoIdLoginDialog.DialogListener() {

			@Override
			public void onConform() {
				showWaitingDialog();
				userLoginController.lenovoIdLogin(versionCode);
			}
		});

		alertDialog = new MsgDialog(this);
		vSubmit.setOnClickListener(onClickListener);
		vLenovoIdLogin.setOnClickListener(onClickListener);
		tencentLogin.setOnClickListener(onClickListener);
	}

	/*
	 * (non Javadoc) 各种点击事件的统一处理
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.login_submit: {
					// The && short-circuits, so an invalid username stops checkPassword from
					// running and no password error appears yet; the analytics event and
					// setChatLogin below run even when validation fails.
					if (checkQQNum() && checkPassword()) {
						String username = vUsername.getText().toString();
						password = vPassword.getText().toString();
						userLoginController.loginSubmit(username, password);
						showWaitingDialog();
					}
					MobclickAgent.onEvent(LoginActivity.this,"user_login");
                    MgcApplication.getInstance().setChatLogin("false");
					break;
				}
				case R.id.tencent: {
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this.getApplicationContext());
					onClickQQLogin();
					MobclickAgent.onEvent(LoginActivity.this,"login_qq");
                    MgcApplication.getInstance().setChatLogin("false");
					break;
				}
				case R.id.lenovoid_login: {
					lenovoidLogin();
					MobclickAgent.onEvent(LoginActivity.this, "lenovoId_login");
                    MgcApplication.getInstance().setChatLogin("false");
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	private void onClickQQLogin() {
		// With no valid session it logs in with the "all" scope, and the listener records the
		// openid before fetching the profile; with a valid session it logs out and then calls
		// updateUserInfo.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					if (values.has("openid")) {
						try {
							String openid = values.getString("openid");
							qqLoginInfo.setOpenId(openid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					updateUserInfo();
				}
			};
			showWaitingDialog();
			mTencent.login(this, "all", listener);
		} else {
			mTencent.logout(this);
			updateUserInfo();
		}
	}
	
	/**
	 * Shares the failure and cancel handling for Tencent calls: both close the waiting dialog and
	 * show a toast, and subclasses override only doComplete.
	 */
	private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        	doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        	dismissWaitingDialog();
        	String error = getString(R.string.error);
        	Util.toastMessage(LoginActivity.this, error);
        	Util.dismissDialog();
        }

        @Override
        public void onCancel() {
        	dismissWaitingDialog();
        	String canceled = getString(R.string.canceled);
        	Util.toastMessage(LoginActivity.this, canceled);
        	Util.dismissDialog();
        }
	}
	
	private void updateUserInfo() {
        // Acts only while a Tencent session is valid; the profile response fills newUser and
        // qqLoginInfo and then submits the QQ login, whose answer arrives in onSuccess under
        // qqLoginUrl.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                	dismissWaitingDialog();
                }

                @Override
                public void onComplete(final Object response) {
                	String nickName = "";
                	// Any gender value other than the two compared strings, or a missing field,
                	// leaves sex at -1; the first string gives 1 and the second gives 2.
                	int sex = -1;
                	newUser = new NewUser();
                	String avatarUrl = "";
                	JSONObject jo = (JSONObject)response;
                	try {
						if (jo.has("nickname")) {
							nickName = jo.getString("nickname");
						}
						if (jo.has("gender")) {
							String genderStr = jo.getString("gender");
							if ("男".equals(genderStr)) {
								sex = 1;
							} else if ("女".equals(genderStr)) {
								sex = 2;
							}
						}
						if (jo.has("figureurl_qq_2")) {
							avatarUrl = jo.getString("figureurl_qq_2");
						}
						newUser.setNickName(nickName);
						newUser.setSex(sex);
						newUser.setAvatarUrl(avatarUrl);
						// If a JSON read throws, the fields after the failing one keep their
						// defaults, and the submit below still runs with whatever nickname was
						// read.
						newUser.setLoginStatus(1);
					} catch (JSONException e) {
					}
                	if (nickName != null) {
                		qqLoginInfo.setNickName(nickName);
                		qqLoginInfo.setVersionCode(versionCode);
                		if (qqLoginInfo != null) {
                			userLoginController.qqLoginSubmit(qqLoginInfo);
                		}
                	}
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        } 
    }

	private void lenovoidLogin() {
		// Without a stored user name the login request goes out at once; otherwise the dialog asks
		// the user to confirm that account first.
		String username = PsAuthenServiceL.getUserName(this);
		if (username == null) {
			showWaitingDialog();
			userLoginController.lenovoIdLogin(versionCode);
		} else {
			lenovoIdLoginDialog.show(username, vUsername);
		}

	}

	/*
	 * (non Javadoc) 启动主界面
	 */
	private void startMainActivity(TLoginInfo li) {
		// 初始化
		MgcApplication.getInstance().getEntrance().init();
		try {
			// Pauses the calling thread for 500 ms after init before navigating, and an interrupt
			// ends the pause early without other effect.
			Thread.sleep(500);
		} catch (InterruptedException e1) {

		}
		// 首次登录显示加群界面，否则进入主界面。
		if (li.isNew()) {
			MobclickAgent.onEvent(this, "newuser_activity");
			SharedPreferences preferences = getApplication().getSharedPreferences(ConstantUtils.GUIDE_PAGE, Context.MODE_PRIVATE);
			preferences.edit().putBoolean(ConstantUtils.IS_FIRST_SHOW, true).commit();
			Intent intent = new Intent(this, LoginNewUserAddGroupActivity.class);
			if (newUser == null) {
				newUser = new NewUser();
			}
			intent.putExtra("newuser", newUser);
			startActivity(intent);
		} else {
			UIHelper.startMainActivity(this);
			this.finish();
		}

	}

	/*
	 * (non Javadoc) 检测密码是否是null或者全是空格
	 */
	private boolean checkPassword() {
		String password = vPassword.getText().toString();
		// A value made only of spaces counts as empty, so "   " shows strNullPassword and returns
		// false.
		if (password == null || password.trim().equals("")) {
			vPassword.setError(strNullPassword);
			return false;
		}
		vPassword.setError(null);
		return true;

	}

	/*
	 * (non Javadoc) 检测用户名是否合法
	 */
	private boolean checkQQNum() {
		String qqnum = vUsername.getText().toString();

		// Accepts input that, once lowercased and trimmed, starts with "lenovo\" or "lenovo/", or
		// that passes isEmail. For example " LENOVO/abc" passes, while "12345" gets
		// strWrongUsername.
		if (qqnum == null || qqnum.trim().equals("")) {
			vUsername.setError(strNullUsername);
			return false;
		} else if (qqnum.toLowerCase().trim().startsWith("lenovo\\", 0)
				|| qqnum.toLowerCase().trim().startsWith("lenovo/", 0)
				|| isEmail(qqnum)) {
			vUsername.setError(null);
			return true;
		} else {
			vUsername.setError(strWrongUsername);
			return false;
		}

	}

	/**
	 * 检测邮箱格式是否正确
	 */
	public boolean isEmail(String email) {
		// Matches a local part of letters, digits, underscore, hyphen or dot, then "@", then
		// either dotted labels or a bracketed three-number prefix, ending in 2 to 4 letters or 1
		// to 3 digits and an optional "]". The caller passes the untrimmed text, so surrounding
		// spaces fail the match.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/*
	 * (non Javadoc) 展示请等待一下窗口
	 */
	public void showWaitingDialog() {

		// Creates the dialog once and reuses it, anchored under the username field.
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog(this);
		}

		waitingDialog.showAsDropDown(vUsername, 0, 0);
	}

	/*
	 * (non Javadoc) 去掉请等待一下窗口
	 */
	private void dismissWaitingDialog() {
		
		if (waitingDialog != null) {
			waitingDialog.dismiss();

		}
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse dataResponse, String url, DefaultMgcAsyncHttpClient.RequestMode model) {
		dismissWaitingDialog();
		// Only the first data item is read, and an empty or null list is treated as a server
		// error.
		final List<IData> dataList = dataResponse.getData();
		if (dataList != null && dataList.size() > 0) {
			IData data = dataList.get(0);
			// Both form login URLs map to "mgc"; a URL that matches none of the four leaves the
			// screen unchanged after the waiting dialog closes.
			if (UserLoginController.itCodeUrl.equals(url)
					|| UserLoginController.mgcUrl.equals(url)) {
				saveDataAndStartMainActivity(data, "mgc", statusCode,url);
			} else if (UserLoginController.lenovoIdUrl.equals(url)) {
				saveDataAndStartMainActivity(data, "lenovoId", statusCode,url);
			} else if (UserLoginController.qqLoginUrl.equals(url)) {
				saveDataAndStartMainActivity(data, "qq", statusCode,url);
			}
		} else {
			serverError(statusCode,url);
		}
	}

	/*
	 * (non Javadoc) 保存用户信息和启动运行首页
	 */
	private void saveDataAndStartMainActivity(IData data, String accountType,
			int statusCode, String url) {

		// A response that is not a PLoginResult becomes a server error, while a failed result
		// shows the generic failure message instead.
		if (!(data instanceof PLoginResult)) {
			serverError(statusCode, url);
		} else {
			PLoginResult loginResult = (PLoginResult) data;
			if (!loginResult.isSuccess()) {
				alertDialog.showAsDropDown(strLoginFail,vUsername, 0, 0);
			} else {

				String sessionId = loginResult.getSessionId();
				LogHelper.d("login_session received");
				PUser pUser = loginResult.getUser();
				loginInfo = new TLoginInfo();
				boolean isNew = loginResult.isNewUser();
				loginInfo.setIsNew(isNew);
				loginInfo.setSessionId(sessionId);
				loginInfo.setUsername(loginResult.getUser().getUserName());
				loginInfo.setPassword(password);
				loginInfo.setStatus(1);
				loginInfo.setAvatarFilename(pUser.getAvatar().getFileName());
				loginInfo.setLevel(pUser.getLevel());
				loginInfo.setNickname(pUser.getNickname());
				loginInfo.setUserId(pUser.getUserId());
				loginInfo.setAccountType(accountType);
				loginInfo.setUpMessage(loginResult.getUpMessage());
				// A missing flag is stored as "0".
				loginInfo.setUpItcodeFlag(loginResult.getUpItcodeFlag() != null ? loginResult.getUpItcodeFlag() : "0");
				loginInfo.setHasEasemob(loginResult.getHasEasemob());
				loginInfo.setSalt(loginResult.getSalt());
				loginInfo.setTaskStatus(loginResult.getUser().getTaskStatus());
				// Saved before the in-memory cache and navigation, so the prefill in initView and
				// later screens can read this record.
				loginManager.updateLoginInfo(loginInfo);
				// 缓存到内存
				MgcApplication.getInstance().setUserId(
						"" + loginInfo.getUserId());
				MgcApplication.getInstance()
						.setNick(loginInfo.getNickname());
				MgcApplication.getInstance().setUserId(
						"" + loginInfo.getUserId());
				MgcApplication.getInstance().setUserToken(
						loginInfo.getSessionId());
				startMainActivity(loginInfo);
			}
		}
	}

	/*
	 * (non Javadoc) 生成一个错误信息，调用onFailure
	 */
	private void serverError(int statusCode, String url) {
		LoginException loginLocalException = new LoginException("error",
				R.string.errmsg_server_exception);
		// Sends the failure through onFailure, so server errors use the same dialog path as
		// network failures.
		onFailure(statusCode, loginLocalException, url);
	}

	@Override
	public void onFailure(int statusCode, MgcException loginException,
			String url) {
		// Skips UI work once the activity is closing, so no dialog is shown on a window that is
		// being torn down.
		if (this.isFinishing()) {
			return;
		}
		dismissWaitingDialog();
		int resId = -1;
		if (loginException instanceof LoginException) {

			LoginException le = (LoginException) loginException;
			resId = le.getResId();
		} else {
			// Other exceptions supply their own resource id, and -1 means none was set, which
			// falls back to unknown_code_error.
			resId = loginException.getErrorResId();
			if (resId == -1) {
				resId = R.string.unknown_code_error;
			}
		}

		String error = getString(resId);
		alertDialog.showAsDropDown(error, vUsername,0, 0);
	}


}
