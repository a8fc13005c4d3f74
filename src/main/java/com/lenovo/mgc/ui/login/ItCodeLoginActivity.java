/*
 * Collects a username and password, hands them to loginItcodeController.post together with the
 * handler, and reacts to the integer result code that arrives back on that handler. Code 1 opens
 * MainActivity. Codes -1, -2 and -3 pass a wrong-credentials, interface-error or network-failure
 * text to showWaitingDialog, and any other code is ignored. The activity finishes itself in
 * onStop, so it does not stay in the back stack once another screen covers it.
 */
package com.lenovo.mgc.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.controller.login.LoginItcodeController;
import com.lenovo.mgc.db.LoginManager;
import com.lenovo.mgc.ui.dialog.WaitingDialog;
import com.lenovo.mgc.ui.main.MainActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ItCodeLoginActivity extends RoboActivity {

	@InjectView(R.id.login_register) private View backview;//返回
	@InjectView(R.id.login_submit) private Button loginBtn;//登录
	@InjectView(R.id.login_qq_input) private EditText vUsername;//用户
	@InjectView(R.id.login_password) private EditText vPassword;//密码

	@Inject private LoginController loginController;
	@Inject private LoginItcodeController loginItcodeController;
	@Inject private LoginManager loginManager;

	private WaitingDialog waitingDialog;

	/**
	 * Created without a Looper while the activity is being constructed, so it is bound to the main
	 * thread and handleMessage may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, including unknown ones, so the progress dialog opened on submit
			// is closed whatever the result.
			dismissWaitingDialog();
			switch (msg.what) {
			case 1: {
				Intent intent = new Intent(ItCodeLoginActivity.this, MainActivity.class);
				startActivity(intent);
			}
				break;
			case -1:
				showWaitingDialog("用户名或密码错误", false);
				break;
			case -2:
				showWaitingDialog("接口异常", false);
				break;
			case -3:
				showWaitingDialog("网络请求失败", false);
				break;
			default:
				break;
			}
        }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_login_itcode);

		backview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userName = vUsername.getText().toString().trim();
				String password = vPassword.getText().toString().trim();
				// Both values are trimmed first, so input made only of spaces counts as empty and
				// is never posted; the trimmed strings are what get sent.
				if (!userName.isEmpty() && !password.isEmpty()) {
					loginItcodeController.post(handler, ItCodeLoginActivity.this, userName, password);
					showWaitingDialog("请稍候...",true);
				} else {
					showWaitingDialog("用户名和密码均不能为空", false);
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing here means that once the MainActivity started by code 1 (or any other screen)
		// hides this one, going back does not return to it.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showWaitingDialog(String text, boolean isShow){
		if (waitingDialog == null) {
			waitingDialog = new WaitingDialog(this);
		}
	}

	private void dismissWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
}
