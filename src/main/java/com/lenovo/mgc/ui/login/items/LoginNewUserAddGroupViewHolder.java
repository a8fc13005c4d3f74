/*
 * Binds a PGroup to a list row showing its logo, name, description and a join button, and lets the
 * button toggle the group's joined status. Status 2 means already added and draws the outlined
 * style; anything else draws the filled add style. Clicks flip the status on the shared PGroup
 * object, restyle the button and pass the group to the adapter's callback with the row position.
 */
package com.lenovo.mgc.ui.login.items;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginNewUserAddGroupViewHolder extends ViewHolder implements OnClickListener {
	
	private ImageView groupPic;
	private TextView groupTitle;
	private TextView groupDesc;
	private Button groupBtn;
	private PGroup group;

	@Override
	public void onCreate(View convertView) {
		groupBtn = (Button) findViewById(convertView, R.id.group_btn);
		groupTitle = (TextView) findViewById(convertView, R.id.group_title);
		groupDesc = (TextView) findViewById(convertView, R.id.group_desc);
		groupPic = (ImageView) findViewById(convertView, R.id.group_pic);
		
		groupBtn.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		// Data that is not a PGroup is ignored, leaving the previous group displayed.
		if(iData instanceof PGroup) {
			group = (PGroup) iData;
			fillData();
		}
	}

	private void fillData() {
		String imageUrl = MgcContextProxy.getLegcContext(context).getImageUrl(group.getLogo().getFileName(), true);
		ImageUtils.displayImage(imageUrl, groupPic);
		groupTitle.setText(group.getName());
		groupDesc.setText(group.getDescription());
		groupBtn.setOnClickListener(this);
		updateBtnStyle();
	}
	
	private void updateBtnStyle() {
		int backgroundResId = R.drawable.download_btn_blue_bg;
		int textColorId = context.getResources().getColor(R.color.white);
		String addGroup = context.getString(R.string.add_group);
		if (group.getStatus() == 2) {// 已经添加
			addGroup = context.getString(R.string.already_add_group);
			textColorId = context.getResources().getColor(R.color.download_btn);
			backgroundResId = R.drawable.download_btn_white_with_blue_stroke_bg;
		}
		groupBtn.setText(addGroup);
		groupBtn.setTextColor(textColorId);
		groupBtn.setBackgroundResource(backgroundResId);
	}

	@Override
	public void onClick(View v) {
		// Without a callback listener the click changes nothing. Any status other than 2 becomes
		// 2, and 2 becomes 1; e.g. 0 becomes 2, 2 becomes 1. The button is restyled before the
		// callback so the row reflects the new state immediately.
		if(callbackListener != null) {
			Map<String, Object> resultData = new HashMap<String, Object>();
			int status = 2;
			if (group.getStatus() == 2) {// 已经添加
				status = 1;
			}
			group.setStatus(status);
			resultData.put("group", group);
			updateBtnStyle();
			callbackListener.onCallBackItem(position, groupBtn, resultData);
		}
	}

}
