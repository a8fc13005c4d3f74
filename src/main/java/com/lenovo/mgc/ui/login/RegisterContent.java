/*
 * Registration screen that collects account, password and nickname and passes them to
 * LoginController, then reacts to the result, which arrives as Otto events. onActivityCreated
 * creates a CurrEventManager, hands it to the controller and subscribes this fragment to it. The
 * controller's RegisterEvent and RequestFailEvent then reach onRegisterEvent and
 * onRequestFailEvent, and onDestroy unsubscribes. Success closes the host activity; any failure is
 * shown in the info line.
 */
package com.lenovo.mgc.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.login.RegisterEvent;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.squareup.otto.Subscribe;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 注册：账号、密码、昵称，注册成功后关闭页面
 */
public class RegisterContent extends RoboFragment {

	@Inject
	private LoginController loginController;
	/**
	 * Not injected. It is created on the first onActivityCreated and shared with loginController,
	 * so the controller posts on the same manager this fragment listens to.
	 */
	private CurrEventManager currEventManager;

	@InjectView(R.id.register_username)
	private EditText vUsername;
	@InjectView(R.id.register_password)
	private EditText vPassword;
	@InjectView(R.id.register_nickname)
	private EditText vNickname;
	@InjectView(R.id.register_submit)
	private View vSubmit;
	@InjectView(R.id.register_info)
	private TextView vInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_register, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This guard stops the manager and the subscription from being set up twice if
		// onActivityCreated runs again for the same instance.
		if (currEventManager == null) {
			currEventManager = new CurrEventManager(getActivity());
			loginController.setCurrEventManager(currEventManager);
			currEventManager.register(this);
		}
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the nickname is checked here. A blank or all-space nickname stops the
				// request and shows a hint.
				String nickname = vNickname.getText().toString().trim();
				if (nickname.length() == 0) {
					vInfo.setText(R.string.register_nickname_blank);
					return;
				}
				// The username is trimmed, but the password is passed as typed, so leading or
				// trailing spaces count as part of it.
				loginController.register(vUsername.getText().toString().trim(), vPassword.getText().toString(),
						nickname);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is null when onActivityCreated never ran, and in that case nothing was subscribed.
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	@Subscribe
	public void onRegisterEvent(RegisterEvent event) {
		if (event.isSuccess()) {
			getActivity().finish();
		} else {
			vInfo.setText(event.getInfo());
		}
	}

	@Subscribe
	public void onRequestFailEvent(RequestFailEvent event) {
		vInfo.setText(event.getMessage());
	}
}
