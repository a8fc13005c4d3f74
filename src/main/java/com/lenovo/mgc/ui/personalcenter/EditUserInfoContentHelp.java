/*
 * Builds and shows the pop-up pickers of the profile edit screen, writing each choice both into a
 * TextView and into the PUserProfile taken from the owning EditUserInfoContent at construction.
 * Each show method has the same shape: when the passed window is null it builds a string spinner,
 * multi-select spinner or linked wheel from resource arrays, fixed lists or the provinces asset,
 * with a ReturnListener that updates the view and the profile; then it shows the window on the
 * host activity. The avatar menu instead starts camera or gallery activities for result, so the
 * image comes back later through the standard activity-result callback under the request codes
 * declared here.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.LinkedWheelSelectorItem;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EditUserInfoContentHelp {
	public static final String DOWLOAD_DIR = "download";
	/**
	 * Same value as the platform's Activity.RESULT_OK, so result codes can be checked against it.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * 拍照请求
	 */
	public static final int ACTIVITY_REQUEST_CAPTURE_IMAGE = 300;
	/**
	 * 挑选请求
	 */
	public static final int ACTIVITY_REQUEST_PICK_IMAGE = 350;
	/**
	 * Request code for a crop step; no method here starts an activity with it.
	 */
	public static final int ACTIVITY_REQUEST_CROP_IMAGE = 400;

	/**
	 * Host fragment; it supplies strings, the activity for windows and the target of
	 * startActivityForResult.
	 */
	private EditUserInfoContent editUserInfoContent;
	/**
	 * Read once at construction; every listener mutates this same instance, so edits show up for
	 * anyone else holding it.
	 */
	private PUserProfile profile;

	public EditUserInfoContentHelp(EditUserInfoContent editUserInfoContent) {
		this.editUserInfoContent = editUserInfoContent;
		this.profile = this.editUserInfoContent.getUserProfile();
	}
	
	/**
	 * 处理头像窗口
	 * @param avatarEditor
	 * @param tempAvatar
	 */
	public void showAvatarMenu(EditableWindow avatarEditor,final File tempAvatar){
		// A non-null window is shown as is; with null a new one is built and kept only in this
		// local parameter, so the caller's reference is not updated.
		if (avatarEditor == null) {
			String selectavatar = editUserInfoContent.getString(R.string.selectavatar);
			final String photograph = editUserInfoContent.getString(R.string.photograph);
			final String selectphoto = editUserInfoContent.getString(R.string.selectphoto);
			String cancelphoto = editUserInfoContent.getString(R.string.cancelphoto);
			// Three labels are offered; the cancel label matches neither branch below, so choosing
			// it launches nothing.
			avatarEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectavatar, new String[] {photograph, selectphoto, cancelphoto }, new ReturnListener() {
						@Override
						public void onReturn(Object t) {
							if (t instanceof String) {
								try {
									if (t.equals(photograph)) {
										// The camera app writes the full picture into tempAvatar
										// because of EXTRA_OUTPUT; the request code 300 equals
										// ACTIVITY_REQUEST_CAPTURE_IMAGE.
										Uri uri = Uri.fromFile(tempAvatar);
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
										editUserInfoContent.startActivityForResult(intent, 300);
									}else if (t.equals(selectphoto)) { // 本地获取
										Intent intent = new Intent(Intent.ACTION_PICK);
										// Gallery pick limited to external images, with crop
										// extras asking for a square 1:1 result scaled to crop by
										// crop pixels, 180 by 180 with the current field, written
										// to tempAvatar.
										intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
										intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempAvatar)); 
										// 设置裁剪
										intent.putExtra("crop", "true");
										// 裁剪宽高比
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										// 修剪比例
										intent.putExtra("scale", true);
										intent.putExtra("scaleUpIfNeeded", true);
										// 裁剪输出大小
										intent.putExtra("outputX", crop);
										intent.putExtra("outputY", crop);
										editUserInfoContent.startActivityForResult(intent,ACTIVITY_REQUEST_PICK_IMAGE);
									} 
								} catch (Exception e) {
									// Any failure while launching, such as
									// ActivityNotFoundException when no app handles the intent,
									// ends in a short toast instead of a crash.
									Toast.makeText(editUserInfoContent.getActivity(), R.string.selectpicerror, Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					});
		}
		avatarEditor.show(editUserInfoContent.getActivity());
	}

	/**
	 * Side length in pixels of the cropped avatar, used for both outputX and outputY.
	 */
	private int crop = 180;
	/**
	 * 处理性别选择
	 * @param sexEditor
	 * @param sex
	 */
	public void showSexEditor(EditableWindow sexEditor,final TextView sex){
		if (sexEditor == null) {
			String[] sexArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.sex);
			String selectsex = editUserInfoContent.getString(R.string.selectsex);
			sexEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectsex, sexArray, new ReturnListener() {
						@Override
						public void onReturn(Object sex_temp) {
							// The chosen label is written to the view first, then turned into a
							// numeric code by comparing it with the localized labels.
							String sexStr = (String) sex_temp;
							sex.setText(sexStr);
							String ufemale = editUserInfoContent.getActivity().getString(R.string.ufemale);
							String umale = editUserInfoContent.getActivity().getString(R.string.umale);
							String usecret = editUserInfoContent.getActivity().getString(R.string.usecret);
							// Female label stores 2, male label stores 1.
							if (ufemale.equals(sexStr)) {
								profile.setSex(2);
							}else if (umale.equals(sexStr)) {
								profile.setSex(1);
							}else if (usecret.equals(usecret)) {
								profile.setSex(3);
							}
						}
					});
		}
		sexEditor.show(editUserInfoContent.getActivity());
	}

	/**
	 * 处理学历
	 * @param educationEditor
	 * @param education
	 */
	public void showEducationEditor(EditableWindow educationEditor,final TextView education){
		if (educationEditor == null) {
			// Options come from the education string array, so adding a choice only needs a
			// resource change.
			String[] educationArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.education);
			String selecteducation = editUserInfoContent.getString(R.string.selecteducation);
			educationEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selecteducation, educationArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String educationStr = (String) obj;
							education.setText(educationStr);
							// The label text itself is stored, not an index, so the saved value
							// depends on the resource language; the other single-choice editors
							// below do the same.
							profile.setEducation(educationStr);
						}
					});
		}
		educationEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 初始化或者选择 快乐器使用
	 * @param usageInfoEditor
	 * @param usageInfo
	 */
	public void showUsageInfoEditor(EditableWindow usageInfoEditor,final TextView usageInfo){
		if (usageInfoEditor == null) {
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.useage_info);
			String selectusageInfo = editUserInfoContent.getString(R.string.selectusageInfo);
			usageInfoEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectusageInfo, dataArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String strValue = (String) obj;
							usageInfo.setText(strValue);
							profile.setUsageInfo(strValue);
						}
					});
		}
		usageInfoEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 选择使用时间
	 * @param usageTimeEditor
	 * @param usageTime
	 */
	public void showUsageTimeEditor(EditableWindow usageTimeEditor,final TextView usageTime){
		if (usageTimeEditor == null) {
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.useage_time);
			// The title reuses the usagetime string rather than a separate select prompt.
			String selectusageTime = editUserInfoContent.getString(R.string.usagetime);
			usageTimeEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectusageTime, dataArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String strValue = (String) obj;
							usageTime.setText(strValue);
							profile.setUsageTime(strValue);
						}
					});
		}
		usageTimeEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 选择玩手机时间
	 * @param phoneTimeEditor
	 * @param phoneTime
	 */
	public void showPhoneTimeEditor(EditableWindow phoneTimeEditor,final TextView phoneTime){
		if (phoneTimeEditor == null) {
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.phone_time);
			String selectPhoneTime = editUserInfoContent.getString(R.string.phonetime);
			phoneTimeEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectPhoneTime, dataArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String strValue = (String) obj;
							phoneTime.setText(strValue);
							profile.setPhoneTime(strValue);
						}
					});
		}
		phoneTimeEditor.show(editUserInfoContent.getActivity());
	}
	/**
	 * 选择网络环境
	 * @param networkEnvEditor
	 * @param networkEnv
	 */
	public void showNetworkEnvEditor(EditableWindow networkEnvEditor, final TextView networkEnv){
		if (networkEnvEditor == null) {
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.network_env);
			String selectNetworkEnv = editUserInfoContent.getString(R.string.networkenv);
			networkEnvEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectNetworkEnv, dataArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String strValue = (String) obj;
							networkEnv.setText(strValue);
							profile.setNetworkEnv(strValue);
						}
					});
		}
		networkEnvEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 选择行业
	 * @param industryEditor
	 * @param vIndustry
	 */
	public void showIndustryEditor(EditableWindow industryEditor,final TextView vIndustry){
		if (industryEditor == null) {
			String[] industryArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.industry);
			String selectindustry = editUserInfoContent.getString(R.string.selectindustry);
			industryEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectindustry, industryArray, new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String industry = (String)obj;
							vIndustry.setText((String)obj);
							profile.setIndustry(industry);
						}
					});
		}
		industryEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 选择团队
	 * @param teamEditor
	 * @param vTeam
	 * @param teamArray
	 */
	public void showTeamEditor(EditableWindow teamEditor,final TextView vTeam,String[] teamArray){
		if (teamEditor == null) {
			String[] teamArray_tp = teamArray;
			// Without a caller-supplied list, a fixed three-item list is offered.
			if (teamArray == null) {
				teamArray_tp = new String[] { "乐商店", "乐安全", "其他" };
			}
			
			String selectTeamTitle = editUserInfoContent.getString(R.string.selectteam);
			// The current view text is split on commas to preselect items; for example text A,B
			// preselects A and B.
			String []selectedItems = ((String)vTeam.getText()).split(",");
			// The multi-select result arrives as one String, stored unchanged in both the view and
			// the profile.
			teamEditor = EditableWindowHelper.getMultiSpinner(editUserInfoContent.getActivity(), selectTeamTitle, teamArray_tp,
					new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String team = (String) obj;
							vTeam.setText((String) obj);
							profile.setTeam(team);
						}
					}, selectedItems);
		}
		teamEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 设置 运营商信息
	 * @param simEditor
	 * @param vSimOperators
	 */
	public void showSimEditor(EditableWindow simEditor,final TextView vSimOperators){
		if (simEditor == null) {
			String[] simArray = null;
			int i = 0;
			if (i == 0) {
				// Nine fixed operator and network entries, three per carrier.
				simArray = new String[] { "移动 2G  GSM", "移动 G3 3G  TD-SCDMA", "移动 4G  TD-LTE","联通 2G  GSM","联通 沃3G  WCDMA","联通 4G  TD-LTE","电信 2G  CDMA","电信 天翼3G  CDMA2000","电信 4G  TD-LTE"};			 }
			String selectSimTitle = editUserInfoContent.getString(R.string.selectSim);
			// The view shows one entry per line, so CRLF is turned back into commas before
			// splitting; for example A CRLF B becomes A,B and then preselects A and B.
			String []selectedItems = vSimOperators.getText().toString().replaceAll("\r\n", ",").split(",");
			simEditor = EditableWindowHelper.getMultiSpinner2(editUserInfoContent.getActivity(), selectSimTitle, simArray,
					new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							String sim = (String) obj;
							// The profile keeps the comma-joined form while the view shows each
							// entry on its own line.
							vSimOperators.setText(sim.replaceAll(",", "\r\n"));
							profile.setSimOperators(sim);
						}
					}, selectedItems);
		}
		simEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 所在地区
	 * @param locationEditor
	 * @param vProvince
	 * @param vCity
	 */
	public void showLocationEditor(EditableWindow locationEditor,final TextView vProvince,final TextView vCity){
		if (locationEditor == null) {
			List<LinkedWheelSelectorItem> provinces = null;
			try {
				// On any parse or read failure the error is only logged and provinces stays null,
				// which is still passed on to the wheel.
				provinces = parseProvincesXml();
			} catch (Exception e) {
				Log.d("EditUserProfileActivity::showLocationEditor read provinces fail", e);
			}

			// 所在地区

			String selectlocation = editUserInfoContent.getString(R.string.selectlocation);
			locationEditor = EditableWindowHelper.getLinkedWheelSelector(editUserInfoContent.getActivity(), selectlocation, provinces,
					new ReturnListener() {
						@Override
						public void onReturn(Object obj) {
							// The wheel returns a two-element array: index 0 is the province,
							// index 1 the city.
							String[] result = (String[]) obj;
							vProvince.setText(result[0]);
							vCity.setText(result[1]);
							profile.setProvince(result[0]);
							profile.setCity(result[1]);
						}
					});
		}
		locationEditor.show(editUserInfoContent.getActivity());
	}
	
	//解析xml
	private List<LinkedWheelSelectorItem> parseProvincesXml() throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// Reads provinces.xml from the app assets as UTF-8.
		parser.setInput(editUserInfoContent.getActivity().getAssets().open("provinces.xml"), "utf-8");
		int type = parser.getEventType();
		List<LinkedWheelSelectorItem> items = null;
		LinkedWheelSelectorItem item = null;
		// Walks pull events until END_DOCUMENT; for example a province P holding city elements C1
		// and C2 yields one item named P with sub-items C1 and C2.
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created at START_DOCUMENT, the first event of the parser.
				items = new ArrayList<LinkedWheelSelectorItem>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("province")) {
					item = new LinkedWheelSelectorItem();
					item.setName(parser.getAttributeValue(null, "name"));
				} else if (parser.getName().equals("city")) {
					// A city tag appends its name attribute to the province currently open.
					item.getSubItems().add(parser.getAttributeValue(null, "name"));
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("province")) {
					// The province is added only when its end tag is reached, so all its cities
					// are already collected.
					items.add(item);
					item = null;
				}
				break;
			}
			type = parser.next();
		}
		return items;
	}
}
