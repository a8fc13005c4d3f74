/*
 * Shows three checkboxes for chat notification sound, vibration and speaker use, and keeps them in
 * step with the chat SDK's options and the app's preferences. onCreateView finds the boxes.
 * onActivityCreated reads the current EMChatOptions into them before attaching listeners.
 * onCheckedChanged writes each toggle back to both stores.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.PreferenceUtils;

public class ChatSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	private CheckBox switch_sound;
	private CheckBox switch_vibrate;
	private CheckBox switch_speaker;
	
	/**
	 * Fetched in onActivityCreated; onCheckedChanged changes this same object and pushes it back
	 * to the chat manager.
	 */
	private EMChatOptions chatOptions;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.mgc_fragment_chat_setting , null);

		switch_sound = (CheckBox)this.findViewById(v, R.id.rl_switch_sound);
		switch_vibrate = (CheckBox)this.findViewById(v, R.id.rl_switch_vibrate);
		switch_speaker = (CheckBox)this.findViewById(v, R.id.rl_switch_speaker);
		
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
		
		chatOptions = EMChatManager.getInstance().getChatOptions();
		
		// 声音
		switch_sound.setChecked(chatOptions.getNoticedBySound());
		
		// 振动
		switch_vibrate.setChecked(chatOptions.getNoticedByVibrate());

		// 使用扬声器
		switch_speaker.setChecked(chatOptions.getUseSpeaker());
		
		// Listeners are attached only after the initial setChecked calls, so loading the current
		// state does not trigger writes back to the SDK or preferences.
		switch_sound.setOnCheckedChangeListener(this);
		switch_vibrate.setOnCheckedChangeListener(this);
		switch_speaker.setOnCheckedChangeListener(this);
		
	}

	@Override
	public void onDestroy() {
		
	    super.onDestroy();
	   
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The view id picks which option to change. Each case updates the SDK options, re-applies
		// them through the chat manager, then saves the same flag in preferences.
		int id = buttonView.getId();
		
		switch (id) {
		case R.id.rl_switch_sound:
			// 设置是否需要有声音
			chatOptions.setNoticeBySound(isChecked);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			PreferenceUtils.getInstance(this.getActivity()).setSettingMsgSound(isChecked);
			break;
		case R.id.rl_switch_vibrate:
			// 设置是否需要提示振动
			chatOptions.setNoticedByVibrate(isChecked);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			PreferenceUtils.getInstance(this.getActivity()).setSettingMsgVibrate(isChecked);
			break;
		case R.id.rl_switch_speaker:
			// 设置是否需要使用扬声器
			chatOptions.setUseSpeaker(isChecked);
			EMChatManager.getInstance().setChatOptions(chatOptions);
			PreferenceUtils.getInstance(this.getActivity()).setSettingMsgSpeaker(isChecked);
			break;
		default:
			break;
		}
	}

}
