/*
 * Shows two checkboxes, one for the download Wi-Fi step and one for deleting app packages, each
 * backed by a boolean in SettingPreferences. onActivityCreated reads both stored values into the
 * boxes, and onCheckedChanged writes each toggle back under its key.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.SettingPreferences;

public class DownloadSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
	
	private CheckBox delAppPackage;
	private CheckBox downloadWifiStep;
	/**
	 * Created in onActivityCreated and then used by every onCheckedChanged call.
	 */
	private SettingPreferences settingPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.mgc_fragment_download_setting , null);
		delAppPackage = (CheckBox)this.findViewById(v, R.id.del_app_package);
	    downloadWifiStep = (CheckBox)this.findViewById(v, R.id.download_wifi_step);

		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);

		// Listeners are attached before the stored values are applied. A setChecked call that
		// changes a box's state therefore fires onCheckedChanged, which writes the value just read
		// back under the same key. settingPreferences is created before those calls, so it is not
		// null when that happens.
		downloadWifiStep.setOnCheckedChangeListener(this);
		delAppPackage.setOnCheckedChangeListener(this);
		
		settingPreferences = new SettingPreferences(getActivity());
		boolean wifiStepStatus = settingPreferences.getValue(SettingPreferences.DOWNLOAD_WIFI_STEP_KEY);
		boolean delAppPackageStatus = settingPreferences.getValue(SettingPreferences.DEL_APP_PACKAGE_KEY);
		
		downloadWifiStep.setChecked(wifiStepStatus); 
		delAppPackage.setChecked(delAppPackageStatus);
		
	}

	@Override
	public void onDestroy() {
		
	    super.onDestroy();
	   
	}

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

}
