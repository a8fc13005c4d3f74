/*
 * Dialog-style activity. onCreate reads a PUpdateResult from the intent and shows its version, and
 * two buttons then decide the outcome. Update now sends the user to an app store page for this
 * package, while ignore records the version in MgcApplication. Both paths close the activity.
 */
package com.lenovo.mgc.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;

/**
 * 新版本提示。检查结果由 "checkUpdateResult" 传入；选择“忽略此版本”时记下该版本号，
 * 首页的自动检查不再为同一版本提示。
 */
public class UpdateNotifyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private PUpdateResult updateResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_update_notify);

		Object obj = getIntent().getSerializableExtra(ConstantUtils.CHECK_UPDATE_RESULT);
		// A null extra or a value of another type closes the screen at once, before any listener
		// is set. This means updateResult is never null in onClick.
		if (!(obj instanceof PUpdateResult)) {
			finish();
			return;
		}
		updateResult = (PUpdateResult) obj;

		TextView versionTv = (TextView) findViewByResId(R.id.update_version_tv);
		versionTv.setText(getString(R.string.update_new_version, updateResult.getVersionCode()));
		findViewByResId(R.id.update_now).setOnClickListener(this);
		findViewByResId(R.id.update_ignore).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_now:
			// 检查结果里没有下载地址，交给应用市场处理本应用的更新
			try {
				// A market: URI is handled by an installed store app. If none is installed,
				// startActivity throws ActivityNotFoundException and a toast is shown instead.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + getPackageName()));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.update_no_market, Toast.LENGTH_SHORT).show();
			}
			// The screen closes whether or not a store opened.
			finish();
			break;
		case R.id.update_ignore:
			MgcApplication.getInstance().setVersionCodeForUpdate(updateResult.getVersionCode());
			finish();
			break;
		default:
			break;
		}
	}

}
