/*
 * Shows five notification checkboxes and keeps each one in step with a boolean in
 * SettingPreferences. onCreateView inflates the layout and looks up the boxes. onActivityCreated,
 * which runs after it, creates the preferences object, attaches this fragment as the shared change
 * listener and loads each stored value into its box. Every later toggle goes through
 * onCheckedChanged, which maps the box's view id to its preference key and saves the new state.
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

public class StatusBarNotificationSettingFragment extends BaseFragment implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * The box fields are only set once onCreateView has run, and onActivityCreated and
	 * onCheckedChanged both dereference them.
	 */
	private CheckBox systemNotification;
	private CheckBox dynamicNotification;
	private CheckBox newProductNotification;
	private CheckBox activityNotification;
	private CheckBox managerReplyNotification;
	/**
	 * Assigned in onActivityCreated before any listener is attached, so onCheckedChanged never
	 * finds it null.
	 */
	private SettingPreferences settingPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View v = inflater.inflate(R.layout.mgc_fragment_statusbar_notification_setting,
				null);
		systemNotification = (CheckBox) findViewById(v, R.id.system_notification);
		dynamicNotification = (CheckBox) findViewById(v, R.id.dynamic_notification);
		newProductNotification = (CheckBox) findViewById(v, R.id.new_product_notification);
		activityNotification = (CheckBox) findViewById(v, R.id.activity_notification);
		managerReplyNotification = (CheckBox) findViewById(v, R.id.manager_reply_notification);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		settingPreferences = new SettingPreferences(getActivity());
		// Listeners are attached before the stored states are applied, so a setChecked that
		// changes a box also calls onCheckedChanged and writes the just-read value back under the
		// same key.
		managerReplyNotification.setOnCheckedChangeListener(this);
		systemNotification.setOnCheckedChangeListener(this);
		dynamicNotification.setOnCheckedChangeListener(this);
		newProductNotification.setOnCheckedChangeListener(this);
		activityNotification.setOnCheckedChangeListener(this);
		settingPreferences = new SettingPreferences(getActivity());
		boolean isManagerReplyNotification = settingPreferences.getValue(SettingPreferences.MANAGER_REPLY_NOTIFICATION);
		managerReplyNotification.setChecked(isManagerReplyNotification);
		boolean isSystemNotification = settingPreferences.getValue(SettingPreferences.SYSTEM_NOTIFICATION);
		systemNotification.setChecked(isSystemNotification);
		// Only the dynamic box is read with the default-false getter; the other four boxes use
		// getValue.
		boolean isDynamicNotification = settingPreferences.getValueDefaultFalse(SettingPreferences.DYNAMIC_NOTIFICATION);
		dynamicNotification.setChecked(isDynamicNotification);
		boolean isNewProductNotification = settingPreferences.getValue(SettingPreferences.NEW_PRODUCT_NOTIFICATION);
		newProductNotification.setChecked(isNewProductNotification);
		boolean isActivityNotification = settingPreferences.getValue(SettingPreferences.ACTIVITY_NOTIFICATION);
		activityNotification.setChecked(isActivityNotification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ids not listed in the switch are ignored; each case stores the new state under the key
		// that matches its box.
		int id = buttonView.getId();
		switch (id) {
		case R.id.manager_reply_notification:
			settingPreferences.set(SettingPreferences.MANAGER_REPLY_NOTIFICATION, isChecked);
			break;
		case R.id.system_notification:
			settingPreferences.set(SettingPreferences.SYSTEM_NOTIFICATION, isChecked);
			break;
		case R.id.dynamic_notification:
			settingPreferences.set(SettingPreferences.DYNAMIC_NOTIFICATION, isChecked);
			break;
		case R.id.new_product_notification:
			settingPreferences.set(SettingPreferences.NEW_PRODUCT_NOTIFICATION, isChecked);
			break;
		case R.id.activity_notification:
			settingPreferences.set(SettingPreferences.ACTIVITY_NOTIFICATION, isChecked);
			break;
		}
	}
}
