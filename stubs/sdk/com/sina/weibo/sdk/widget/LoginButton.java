// Stand-in for the Weibo SDK's LoginButton: a button that runs the Weibo sign-in (WeiboAuth, see
// there) when clicked and reports to the listener given with setWeiboAuthInfo.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button {

	private WeiboAuth.AuthInfo authInfo;
	private WeiboAuthListener authListener;

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authInfo != null) {
					new WeiboAuth(getContext(), authInfo).anthorize(authListener);
				}
			}
		});
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		this.authInfo = authInfo;
		this.authListener = authListener;
	}

	/**
	 * Does nothing here, where the SDK's button passes the result on to its single sign-on flow.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
