/*
 * Settings screen with two checkboxes saved through SettingPreferences and buttons for clean-up,
 * help, about, update check and logout. An event manager is registered for this fragment and
 * shared with the injected update controller, and update results come back through the @Subscribe
 * methods. An available update opens UpdateNotifyActivity with the result, "no update" shows a
 * toast, and a request failure toasts its message. onDestroy unregisters the manager.
 */
package com.lenovo.mgc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.login.LoginController;
import com.lenovo.mgc.controller.update.CheckUpdateController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.RequestFailEvent;
import com.lenovo.mgc.events.update.CheckUpdateEvent;
import com.lenovo.mgc.ui.about.AboutActivity;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.ui.update.UpdateNotifyActivity;
import com.lenovo.mgc.utils.SettingPreferences;
import com.squareup.otto.Subscribe;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingContent extends RoboFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Extras key under which the serialized PUpdateResult is passed to UpdateNotifyActivity.
	 */
	public static final String CHECK_UPDATE_RESULT = "checkUpdateResult";
	
	/** 检查更新按钮 */
	@InjectView(R.id.CheckUpdate)
	private View checkUpdate;
 	
	@InjectView(R.id.download_wifi_step)
	private CheckBox downloadWifiStep;
 	
	@InjectView(R.id.del_app_package)
	private CheckBox delAppPackage;

 	
	@InjectView(R.id.cleanTempFile)
	private View cleanTempFile;
	
	@InjectView(R.id.btn_about)
	private View btnAbout;
	
	@InjectView(R.id.btn_logout)
	private View btnLogout;
	
	@InjectView(R.id.helpTextView)
	private View helpTextView;
	
	@Inject private CheckUpdateController checkUpdateController;
	
	@Inject private LoginController loginController;
 	
	protected CurrEventManager currEventManager;
	
	private SettingPreferences settingPreferences;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_setting, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    // Runs before super.onActivityCreated and only once, so the controller gets one shared
	    // manager.
	    if (currEventManager==null) {
	        initCurrEventManager();
	        checkUpdateController.setCurrEventManager(currEventManager);
        }
		super.onActivityCreated(savedInstanceState);
		
		btnLogout.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		cleanTempFile.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		
		checkUpdate.setOnClickListener(this);
		downloadWifiStep.setOnCheckedChangeListener(this);
		delAppPackage.setOnCheckedChangeListener(this);
		// Preferences exist before setChecked below. Because the listeners are already attached, a
		// setChecked that changes a box's state calls onCheckedChanged, which writes the same
		// value back.
		settingPreferences = new SettingPreferences(getActivity());
		
		boolean downloadWifiStepChecked = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		boolean delAppPackageChecked = settingPreferences.getValue(SettingPreferences.DEL_APP_PACKAGE_KEY);
		downloadWifiStep.setChecked(downloadWifiStepChecked);
		delAppPackage.setChecked(delAppPackageChecked);
	};
	
	
	@Override
    public void onDestroy() {
	    if (currEventManager!=null) {
	        currEventManager.unregister(this);
        }
	    super.onDestroy();
    }

	/**
	 * Saves each checkbox's new state directly under its own preference key.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.download_wifi_step:
			settingPreferences.set(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY, isChecked);
			break;
		case R.id.del_app_package:
			settingPreferences.set(SettingPreferences.DEL_APP_PACKAGE_KEY, isChecked);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleanTempFile:
			Intent cintent = new Intent(getActivity(), CleanTempFileContentActivity.class);
			getActivity().startActivity(cintent);
			break;
		case R.id.helpTextView:
			Intent hintent = new Intent(getActivity(), HelpActivity.class);
			getActivity().startActivity(hintent);
			break;
		case R.id.CheckUpdate:
			checkUpdateController.checkUpdate();
			break;
		case R.id.btn_about:
			Intent aIntent = new Intent(getActivity(), AboutActivity.class);
			getActivity().startActivity(aIntent);
			break;
		// Logs out through the controller, then opens LoginActivity with "login_mode" set to 2 and
		// finishes the host activity.
		case R.id.btn_logout:
			loginController.logout();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("login_mode", 2);
			getActivity().startActivity(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	 /**
	  * Safe to call repeatedly, because the null check keeps the fragment from being registered
	  * twice.
	  */
	 public void initCurrEventManager() {
	        if (currEventManager==null) {
	            currEventManager = new CurrEventManager(getActivity());
	            currEventManager.register(this);
	        }
	    }
	 
	@Subscribe
	public void onCheckUpdateEvent(CheckUpdateEvent event) {
		// Both branches require a successful event, so an unsuccessful CheckUpdateEvent shows
		// nothing from this method.
		if (event.isSuccess() && event.haveUpdate()) {
			PUpdateResult pUpdateResult = event.getPUpdateResult();
			Intent intent = new Intent();
			intent.setClass(getActivity(), UpdateNotifyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(CHECK_UPDATE_RESULT, pUpdateResult);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
		if (event.isSuccess() && !event.haveUpdate()) {
			String msg = "已是最新版本！";
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Subscribe
	public void onRequestFailEvent(RequestFailEvent event) {
		Toast.makeText(getActivity(), event.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
}
