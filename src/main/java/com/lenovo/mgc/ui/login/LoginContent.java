/*
 * Fragment offering several login paths: the username/password form, a stored-account flow via
 * PsAuthenServiceL with a confirm dialog, Weibo OAuth through the SDK LoginButton, and QQ through
 * the Tencent SDK. Every path ends in a LoginController call. Results come back as Otto events on
 * @Subscribe methods, through a CurrEventManager registered in onActivityCreated and unregistered
 * in onDestroy. On success the fragment starts MainActivity and finishes the host activity. On
 * failure it restores the server settings from resources and shows an alert under the username
 * field. qqLoginInfo and weiBoLoginInfo are filled step by step across asynchronous SDK callbacks
 * before they are sent.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.login.PQQLoginInfo;
import com.lenovo.legc.protocolv3.login.PWeiBoLoginInfo;
import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.db.ServerConfigManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.db.table.TServerInfo;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.login.LenovoIdLoginEvent;
import com.lenovo.mgc.events.login.LoginEvent;
import com.lenovo.mgc.events.login.QQLoginEvent;
import com.lenovo.mgc.events.login.RegisterEvent;
import com.lenovo.mgc.events.login.WeiBoLoginEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.ui.dialog.AlertDialog;
import com.lenovo.mgc.ui.dialog.LenovoIdLoginDialog;
import com.lenovo.mgc.ui.dialog.WaitingDialog;
import com.lenovo.mgc.ui.main.MainActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.Util;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.sina.weibo.sdk.widget.LoginButton;
import com.squareup.otto.Subscribe;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LoginContent extends RoboFragment {

    public static final String BOOT_REGISTED_KEY = "LenovoID_Boot_Registered";
    public static final String BOOT_REGISTED_TIMES = "com.lenovo.lsf.LenovoID_boot_registered_times";
    public static final String NEXT_BOOT_REGISTED_TIME = "com.lenovo.lsf.LenovoID_next_boot_registered_time";
    /**
     * Static, so it is shared by all instances of this fragment; the tencent click branch assigns
     * it just before calling onClickQQLogin, which relies on it being set.
     */
    public static Tencent mTencent;
	public static String mQQAppid;
    @InjectView(R.id.button_weibo) private LoginButton weibo;
    /**
     * Created only after AuthListener receives a valid Weibo token, then used to request the
     * user's profile.
     */
    public UsersAPI mUsersAPI;

    /**
     * Created once in onActivityCreated; the null check there keeps the fragment from registering
     * a second time.
     */
    private CurrEventManager currEventManager;
    @Inject private LoginController loginController;
    @Inject private ServerConfigManager serverConfigManager;

    @InjectView(R.id.lenovoid_login) private View vLenovoIdLogin;
    @InjectView(R.id.tencent) private View tencentLogin;
    @InjectView(R.id.login_qq_input) private EditText vUsername;
    @InjectView(R.id.login_password) private EditText vPassword;
    @InjectView(R.id.login_submit) private View vSubmit;
    @InjectView(R.id.login_register) private View vToRegisterPage;

    @InjectResource(R.string.login_fail) private String strLoginFail;
    @InjectResource(R.string.login_null_username) private String strNullUsername;
    @InjectResource(R.string.login_null_password) private String strNullPassword;
    @InjectResource(R.string.login_wrong_username) private String strWrongUsername;
    @InjectResource(R.string.lenovo_id_rid) private String lenovoIdRid;

    private WaitingDialog waitingDialog;
    private AlertDialog alertDialog;
    private LenovoIdLoginDialog lenovoIdLoginDialog;

    private LoginType loginType = LoginType.blank;
    /**
     * Defaults to true and is overwritten from stored login info in initView; startMainActivity
     * reads it to decide whether to save the guide flags.
     */
    private boolean isNew = true;
	private AuthListener mLoginListener = new AuthListener();
	
	private UserInfo mInfo;
	
	/**
	 * Reused across attempts: the QQ openid is set after login and the nickname after the profile
	 * request, then the object is passed to loginQQ.
	 */
	public PQQLoginInfo qqLoginInfo = new PQQLoginInfo();
	public PWeiBoLoginInfo weiBoLoginInfo = new PWeiBoLoginInfo();

    private enum LoginType {
        blank, legcAccount, lenovoId, qq, weibo
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each branch starts its action first and then records an analytics event with
            // MobclickAgent.
            switch (view.getId()) {

                case R.id.login_submit:{
                    loginSubmit();
                    MobclickAgent.onEvent(getActivity(), "user_login");}
                    break;

                case R.id.lenovoid_login:{
                    lenovoidLogin();
                    MobclickAgent.onEvent(getActivity(), "lenovoId_login");}
                    break;

                case R.id.login_register:{
                    register();
                    MobclickAgent.onEvent(getActivity(), "user_register");}
                    break;
                    
                case R.id.tencent: {
                    // A new Tencent instance is created on every tap, so each QQ login uses a
                    // freshly built client.
                    mQQAppid = "YOUR_QQ_APP_ID";
					mTencent = Tencent.createInstance(mQQAppid, getActivity()
							.getApplicationContext());
					onClickQQLogin();
					MobclickAgent.onEvent(getActivity(), "login_qq");
                }
                break;
            }
        }
    };

    /**
     * The confirm button of the stored-account dialog triggers the same login that lenovoidLogin
     * starts directly when no username is stored.
     */
    private LenovoIdLoginDialog.DialogListener dialogListener = new LenovoIdLoginDialog.DialogListener() {

        @Override
        public void onConform() {
            showWaitingDialog();
            loginController.lenovoIdLogin();
        }
    };
    /**
     * Receives the profile response to the request made in AuthListener.onComplete, copies id and
     * screen_name into weiBoLoginInfo, and then sends the Weibo login.
     */
    private RequestListener mListener = new RequestListener() {
    	
	public void onComplete(String response) {
	    // An empty response or a JSON error still falls through to loginWeiBo below, and
	    // weiBoLoginInfo then carries whatever values it already held.
	    if (!TextUtils.isEmpty(response)) {
		try {
		    JSONObject obj = new JSONObject(response);
		    // Each key is checked with has() first, because JSONObject.getString throws for a
		    // missing key and would abort reading the other field.
		    if (obj.has("id")) {
			String uid = obj.getString("id");
			if (uid != null) {
			    weiBoLoginInfo.setUId(uid);
			}
		    }
		    if (obj.has("screen_name")) {
			String screen_name = obj.getString("screen_name");
			if (screen_name != null) {
			    weiBoLoginInfo.setScreenName(screen_name);
			}
		    }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
		// The waiting dialog is closed here, before the login request, which is why
		// onWeiBoLoginEvent only dismisses it on success.
		dismissWaitingDialog();
		loginController.loginWeiBo(weiBoLoginInfo);
	}
	
	// IO and SDK errors only close the dialog; no login request is sent and no message is shown.
	public void onIOException(IOException e) {
		dismissWaitingDialog();
	}
	
	public void onError(WeiboException e) {
		dismissWaitingDialog();
	}
	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
	}
};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_login, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the controller receives the manager before this fragment subscribes, and
        // the guard keeps both steps from repeating if onActivityCreated runs again.
        if (currEventManager == null) {
            currEventManager = new CurrEventManager(getActivity());
            loginController.setCurrEventManager(currEventManager);
            currEventManager.register(this);
        }

        initView();
    }

    private void initView() {
        // Pre-fills the form from stored login info; when there is none, the fields stay empty and
        // isNew keeps its default of true.
        TLoginInfo loginInfo = loginController.getLoginInfo();

        if (loginInfo != null) {
            vUsername.setText(loginInfo.getUsername());
            vPassword.setText(loginInfo.getPassword());
            isNew = loginInfo.isNew();
        }

        // Both dialogs are built once and reused, so repeated initView calls do not attach a
        // second listener.
        if (lenovoIdLoginDialog == null) {
            lenovoIdLoginDialog = new LenovoIdLoginDialog(getActivity());
            lenovoIdLoginDialog.setListener(dialogListener);
        }

        if (alertDialog == null) {
            alertDialog = new AlertDialog(getActivity());
        }

        vSubmit.setOnClickListener(onClickListener);
        vLenovoIdLogin.setOnClickListener(onClickListener);
        vToRegisterPage.setOnClickListener(onClickListener);
		// Holds the app key, redirect URL and requested scopes. The SDK button handles its own
		// click, and mLoginListener receives the token.
		WeiboAuth.AuthInfo mAuthInfo = new WeiboAuth.AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY",
			    "https://api.weibo.com/oauth2/default.html",
			    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weibo.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		// The submit, stored-account, register and tencent views share onClickListener, which
		// tells them apart by view id.
		tencentLogin.setOnClickListener(onClickListener);
    }
    
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    private void register() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        getActivity().startActivity(intent);
    }

    private void lenovoidLogin() {
        // When no username is stored, login starts at once behind the waiting dialog. Otherwise
        // the confirm dialog shows that username anchored at vUsername, and its confirm button
        // starts the same login.
        String username = PsAuthenServiceL.getUserName(getActivity());
        if (username == null) {
            showWaitingDialog();
            loginController.lenovoIdLogin();
        } else {
            lenovoIdLoginDialog.show(username, vUsername);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Results for request code 10100 are not passed to the Weibo login button
	if(requestCode != 10100){
	    if (weibo != null && weibo instanceof LoginButton) {
		weibo.onActivityResult(requestCode, resultCode, data);
	    }
	}
    }

    /**
     * The QQ handler below follows the same pattern: close the dialog, log, then either open the
     * main screen or reset the server and show strLoginFail.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        dismissWaitingDialog();
        Log.d("on login event " + event.isSuccess() + " " + event.getInfo());
        if (event.isSuccess()) {
            startMainActivity();
        } else {
            resetServerConfig();
            alertDialog.showAsDropDown(strLoginFail, vUsername, 0, 0);
        }
    }

    @Subscribe
    public void onLenovoIdLoginEvent(LenovoIdLoginEvent event) {
        dismissWaitingDialog();
        Log.d("on lenovoId login event " + event.isSuccess() + " " + event.getInfo());

        if (event.isSuccess()) {
            startMainActivity();
        } else {
            resetServerConfig();
            alertDialog.showAsDropDown(strLoginFail, vUsername, 0, 0);
        }
    }
    
    @Subscribe
	public void onQQLoginEvent(QQLoginEvent event){
    	dismissWaitingDialog();
        Log.d("on QQ login event " + event.isSuccess() + " " + event.getInfo());

        if (event.isSuccess()) {
            startMainActivity();
        } else {
            resetServerConfig();
            alertDialog.showAsDropDown(strLoginFail, vUsername, 0, 0);
        }
    }

    @Subscribe
    public void onWeiBoLoginEvent(WeiBoLoginEvent event) {
        // On failure there is nothing to dismiss, because mListener.onComplete already closed the
        // dialog before calling loginWeiBo.
        Log.d("on WeiBo login event " + event.isSuccess() + " " + event.getInfo());
        if (event.isSuccess()) {
            dismissWaitingDialog();
            startMainActivity();
        } else {
            resetServerConfig();
            alertDialog.showAsDropDown(strLoginFail, vUsername, 0, 0);
        }
    }

    private void startMainActivity() {
        // Both branches start MainActivity and finish the host; the only difference is that a new
        // user first gets GUIDE_FIRST and FIRST_SUBMIT_FLAG saved as true.
        if (isNew) {
            GuideFlagUtils.SaveData(getActivity(), "GUIDE_FIRST", true);
            GuideFlagUtils.SaveData(getActivity(), "FIRST_SUBMIT_FLAG", true);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else {

            Intent intent = new Intent(getActivity(), MainActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Subscribe
    public void onRequestFailEvent(RequestFailEvent event) {
        // Shows the failure text carried by the event rather than the generic strLoginFail.
        dismissWaitingDialog();
        resetServerConfig();
        alertDialog.showAsDropDown(event.getMessage(), vUsername, 0, 0);
    }

    @Subscribe
    public void onRegisterEvent(RegisterEvent registerEvent) {
        if (registerEvent.isSuccess()) {
            // A successful registration finishes the host activity; a failed one is ignored here.
            getActivity().finish();
        }
    }

    private boolean checkQQNum() {
        boolean bool = false;
        String qq = vUsername.getText().toString();
        if (qq != null && !qq.trim().equals("")) {
            if (qq.toLowerCase().trim().startsWith("lenovo\\") ||
                    qq.toLowerCase().trim().startsWith("lenovo/") || isEmail(qq)) {
                vUsername.setError(null);
                bool = true;
            } else {
                vUsername.setError(strWrongUsername);
            }
        } else {
            vUsername.setError(strNullUsername);
        }

        return bool;

    }

    /**
     * Rejects a password made only of spaces, but loginSubmit sends the untrimmed text.
     */
    private boolean checkPassword() {
        String password = vPassword.getText().toString();
        boolean bool = false;
        if (password != null && !password.trim().equals("")) {
            bool = true;
            vPassword.setError(null);
        } else {
            vPassword.setError(strNullPassword);
        }
        return bool;
    }

    /**
     * Rebuilds TServerInfo from the serverIp, serverPort and serverPath resources and stores it.
     * It runs after every failure, so the next attempt starts from these resource values.
     */
    private void resetServerConfig() {

        String ip = getString(R.string.serverIp);
        int port = getResources().getInteger(R.integer.serverPort);
        String path = getString(R.string.serverPath);

        TServerInfo serverInfo = new TServerInfo();
        serverInfo.setIp(ip);
        serverInfo.setPort(port);
        serverInfo.setBasePath(path);

        serverConfigManager.updateServerInfo(serverInfo);
    }

    private void loginSubmit() {
        // The && short-circuits: while the username is invalid, checkPassword does not run and no
        // password error is shown.
        boolean legal = checkQQNum() && checkPassword();
        if (!legal) {
            return;
        }
        String username = vUsername.getText().toString();
        String password = vPassword.getText().toString();

        // The raw field text is sent; loginType is only set after the request has been handed to
        // the controller.
        loginController.loginSubmit(username, password);
        loginType = LoginType.legcAccount;
        showWaitingDialog();
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(getActivity());
        }
        // Anchors the dialog at vUsername with zero offsets; the instance is created on first use
        // and reused after that.
        waitingDialog.showAsDropDown(vUsername, 0, 0);
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }
    
    /**
     * When the parsed token is present and valid, it goes to AccessTokenKeeper.writeAccessToken, a
     * UsersAPI is built from it, and the numeric uid is looked up with mListener as callback. A
     * missing or invalid token only records the analytics event.
     */
    private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			MobclickAgent.onEvent(getActivity(), "login_weibo");
		    // 从 Bundle 中解析 Token
		    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		    if (mAccessToken != null && mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(
					getActivity().getApplicationContext(), mAccessToken);
				mUsersAPI = new UsersAPI(mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
		    }
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			// Toasts a generic error ("出错了！", "something went wrong"); this flow never opened the
			// waiting dialog, so there is nothing to dismiss.
			Toast.makeText(getActivity(), "出错了！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getActivity(),
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Without a valid session, it shows the waiting dialog and logs in with scope "all", storing
	 * the openid before fetching the profile. With a valid session, it logs out first and then
	 * calls updateUserInfo.
	 */
	private void onClickQQLogin() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					// A response without openid still goes on to updateUserInfo, and qqLoginInfo
					// keeps any openid from an earlier attempt.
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
			mTencent.login(getActivity(), "all", listener);
		} else {
			mTencent.logout(getActivity());
			updateUserInfo();
		}
	}
	private void updateUserInfo() {
	    // The profile is requested only while mTencent exists and has a valid session.
	    if (mTencent != null && mTencent.isSessionValid()) {
		IUiListener listener = new IUiListener() {
	
		    public void onError(UiError e) {
		    	dismissWaitingDialog();
		    }
	
		    public void onComplete(final Object response) {
		    String nickname = null;
		    	// The response is cast straight to JSONObject, and loginQQ is called only when a
		    	// nickname was read, so no login request is sent without one.
		    	JSONObject user = (JSONObject) response;
		    	if(user.has("nickname")){
		    		try {
		    			nickname = user.getString("nickname");
		    		} catch (JSONException e){
		    			e.printStackTrace();
		    		}
		    	}
		    	if(nickname!=null){
		    		qqLoginInfo.setNickName(nickname);
		    		if(qqLoginInfo!=null){
				    	loginController.loginQQ(qqLoginInfo);
				    }
		    	}
		    }
	
		    public void onCancel() {
		    }
		};
		mInfo = new UserInfo(getActivity(), mTencent.getQQToken());
		mInfo.getUserInfo(listener);
	    }
	}

    /**
     * Casts every successful response to JSONObject and passes it to doComplete, which callers
     * override. Errors and cancels close the waiting dialog, toast "出错了！" or "已取消！" ("cancelled"),
     * and call Util.dismissDialog.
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
			Util.toastMessage(getActivity(),"出错了！");
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			dismissWaitingDialog();
			Util.toastMessage(getActivity(),"已取消！");
			Util.dismissDialog();
		}

	}

}
