/*
 * Builds and shows the picker dialogs used by a profile-editing fragment. Each show method, when
 * handed a null EditableWindow, creates one from string resources and a ReturnListener, then shows
 * it on the fragment's activity. Because the new window is only kept in the local parameter,
 * passing null builds a fresh window on every call. Listeners write the chosen text into the given
 * TextView; for sex, industry, SIM and location they also set the PUserHomeProfile that the
 * fragment supplied at construction. The avatar menu launches camera or gallery activities for
 * result with the request codes below, and the location picker is fed by parsing provinces.xml
 * from assets.
 */
package com.lenovo.mgc.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.LinkedWheelSelectorItem;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EditUserInfoContentHelp {
    public static final String DOWLOAD_DIR = "download";
	public static final int RESULT_OK =-1 ; // Activity.RESULT_OK
	
	/** pick image from camera capture **/
	public static final int ACTIVITY_REQUEST_CAPTURE_IMAGE = 300;
	
	/** pick image from gallery **/
	public static final int ACTIVITY_REQUEST_PICK_IMAGE = 350;
	
	public static final int ACTIVITY_REQUEST_CROP_IMAGE = 400;//裁剪图片
    /** PUserHomeProfile for item value display or update on finish */  
	private PUserHomeProfile profile;
	/** the fragment holder */
	private ProfileEditFragment editUserInfoContent;
	private int crop = 180;
	/**
	 * The profile is read from the fragment once, here, and the setter calls below all go to that
	 * reference, so the fragment must already hold its profile when this helper is built.
	 */
	public EditUserInfoContentHelp(ProfileEditFragment editUserInfoContent) {
		this.editUserInfoContent = editUserInfoContent;
		this.profile = editUserInfoContent.getUserProfile(); //fetch the user profile from the fragment
	}
	/**头像编辑器**/
	/** 选择头像**/
    public void showAvatarMenu(EditableWindow avatarEditor, final File tempAvatar) 
    {

		if (avatarEditor == null)
		{
			final String selectavatar=editUserInfoContent.getString(R.string.selectavatar);
			final String photograph=editUserInfoContent.getString(R.string.photograph);
			final String selectphoto=editUserInfoContent.getString(R.string.selectphoto);
			final String cancelphoto=editUserInfoContent.getString(R.string.cancelphoto);
			avatarEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(),selectavatar ,new String[]{photograph,selectphoto,cancelphoto} , new ReturnListener()
			{
				@Override
				public void onReturn(Object value)
				{//根据value进行相应的处理
					 // Choices are matched by equality against the localized labels, so the cancel
					 // label matches neither branch and the dialog simply closes with no action.
					 if(value instanceof String){
						 try {						
							if(value.equals(photograph)){
								Uri uri= Uri.fromFile(tempAvatar);
								// The capture Uri is stored on the fragment before launching,
								// because the camera result for ACTION_IMAGE_CAPTURE with
								// EXTRA_OUTPUT writes the image to that location rather than
								// returning it in the intent.
								editUserInfoContent.setOrigUri(uri);
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);//将图片输出在该路径下
								editUserInfoContent.startActivityForResult(intent, ACTIVITY_REQUEST_CAPTURE_IMAGE);
							}
							else if(value.equals(selectphoto)){
					    		// Below KitKat the picker uses ACTION_GET_CONTENT; from KitKat on
					    		// it uses ACTION_PICK on external images. Both use
					    		// ACTIVITY_REQUEST_PICK_IMAGE, so one result path must handle
					    		// either reply.
					    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
					    			Intent intent = new Intent();  
					    			intent.setAction(Intent.ACTION_GET_CONTENT);  
					    			intent.setType("image/*");  
					    			editUserInfoContent.startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTIVITY_REQUEST_PICK_IMAGE);  
					    		} else {  
					    			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//查找图片已存在的特定url
					    			intent.setType("image/*");//找出是”image/“的类型的图片，所有类型的图片
					    			editUserInfoContent.startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTIVITY_REQUEST_PICK_IMAGE);  
					    		} 
							}						
							
						} 
						catch (Exception e) {
							// Any exception while building or starting the intent, such as no
							// activity able to handle it, is reduced to a short toast.
							Toast.makeText(editUserInfoContent.getActivity(),R.string.selectpicerror,Toast.LENGTH_SHORT).show();
						}
					 }
				}
			});
		}
		avatarEditor.show(editUserInfoContent.getActivity());
	}
	public void showSexEditor(EditableWindow sexEditor, final TextView sex)
	{
		if (sexEditor == null)
		{   
			String[] sexArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.sex);
			String selectsex=editUserInfoContent.getString(R.string.selectsex);
			sexEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(),selectsex , sexArray, new ReturnListener()
			{
				@Override
				public void onReturn(Object value)
				{//value为选择后的值
					// The cast relies on the string spinner returning the chosen label as a
					// String.
					String tempValue=(String) value;
					sex.setText(tempValue);
					String ufemale=editUserInfoContent.getActivity().getString(R.string.ufemale);
					String umale=editUserInfoContent.getActivity().getString(R.string.umale);
					String usecret=editUserInfoContent.getActivity().getString(R.string.usecret);
					// The codes come from comparing against string resources, so entries of
					// R.array.sex must equal these strings exactly for female or male to be
					// recorded.
					if(ufemale.equals(tempValue)){     //女为2，男为1，默认为3,保密
						profile.setSex(2);
					}else if(umale.equals(tempValue)){
				        profile.setSex(1);
					}else if(usecret.equals(usecret)){
						profile.setSex(3);
					}
				}
			});
		}
		sexEditor.show(editUserInfoContent.getActivity());
	}
	/**
	   * 显示学历选择对话框
	   * @param educationEditor
	   * @param education
	   */
	public void showEducationEditor(EditableWindow educationEditor, final TextView education){
		if (educationEditor == null){   
					String[] educationArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.education);
					String selecteducation=editUserInfoContent.getString(R.string.selecteducation);
					educationEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(),selecteducation , educationArray, new ReturnListener()
					{
						@Override
						public void onReturn(Object value)
						{//value为选择后的值
							String educationStr=(String) value;
							// Only the view changes here; the profile is not set, so this value
							// lives in the TextView alone. The same holds for the usage,
							// phone-time and network pickers below.
							education.setText(educationStr);
						}
				});
		}
		educationEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * 显示用户信息中使用信息单选框
	 * @param usageInfoEditor
	 * @param usageInfo
	 */
   public void showUsageInfoEditor(EditableWindow usageInfoEditor, final TextView usageInfo){
		if (usageInfoEditor == null){
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.useage_info);
			String selectusageInfo = editUserInfoContent.getString(R.string.selectusageInfo);
			usageInfoEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectusageInfo, dataArray,  new ReturnListener(){
				@Override
				public void onReturn(Object value)
				{//value为选择后的值
					String strValue = (String)value;
					// As with education, the chosen text is kept only in the view.
					usageInfo.setText(strValue);
				}
			});
		}
		usageInfoEditor.show(editUserInfoContent.getActivity());
	}
	
   public void showUsageTimeEditor(EditableWindow usageTimeEditor, final TextView usageTime){
		if (usageTimeEditor == null){
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.useage_time);
			String selectusageTime = editUserInfoContent.getString(R.string.usagetime);
			usageTimeEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectusageTime, dataArray,  new ReturnListener(){
				@Override
				public void onReturn(Object value)
				{//value为选择后的值
					String strValue = (String)value;
					usageTime.setText(strValue);
				}
			});
		}
		usageTimeEditor.show(editUserInfoContent.getActivity());
	}

   public void showPhoneTimeEditor(EditableWindow phoneTimeEditor, final TextView phoneTime){
		if (phoneTimeEditor == null){
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.phone_time);
			String selectPhoneTime = editUserInfoContent.getString(R.string.phonetime);
			phoneTimeEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectPhoneTime, dataArray,  new ReturnListener(){
				@Override
				public void onReturn(Object value)
				{//value为选择后的值
					String strValue = (String)value;
					phoneTime.setText(strValue);
				}
			});
		}
		phoneTimeEditor.show(editUserInfoContent.getActivity());
	}
   public void showNetworkEnvEditor(EditableWindow networkEnvEditor, final TextView networkEnv){
		if (networkEnvEditor == null){
			String[] dataArray = editUserInfoContent.getActivity().getResources().getStringArray(R.array.network_env);
			String selectNetworkEnv = editUserInfoContent.getString(R.string.networkenv);
			networkEnvEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(), selectNetworkEnv, dataArray,  new ReturnListener(){
				@Override
				public void onReturn(Object value)
				{//value为选择后的值
					String strValue = (String)value;
					networkEnv.setText(strValue);
				}
			});
		}
		networkEnvEditor.show(editUserInfoContent.getActivity());
	}
	
	public void showIndustryEditor(EditableWindow industryEditor, final TextView vIndustry) {
		if (industryEditor == null) {
			String[] industryArray = editUserInfoContent.getActivity()
					.getResources().getStringArray(R.array.industry);
			String selectindustry = editUserInfoContent
					.getString(R.string.industry);
			// Uses the action-bar variant of the string spinner; the chosen label goes both to the
			// view and to the profile's industry.
			industryEditor = EditableWindowHelper.getActionBarStringSpinner(
					editUserInfoContent.getActivity(), selectindustry,
					industryArray, new ReturnListener() {

						@Override
						public void onReturn(Object value) {
							final String  industry=(String) value;
							vIndustry.setText((String) value);
							profile.setIndustry(industry);
						}
					});
		}
		industryEditor.show(editUserInfoContent.getActivity());
	}
	

	public void showTeamEditor(EditableWindow teamEditor, final TextView vTeam,String[] teamArray) {
		if (teamEditor == null) {
			if (teamArray == null){
				// A null array falls back to three fixed labels.
				teamArray = new String[] { "乐商店", "乐安全","其他" };
			}
			String selectTeamTitle = editUserInfoContent.getString(R.string.selectteam);
			// The current text is split on commas to pre-select items, so the view must hold the
			// same comma-joined labels the multi-spinner returns. The cast needs that text to be a
			// plain String.
			String selectedItems=(String) vTeam.getText();
			String[] selectStr=selectedItems.split(",");
			teamEditor = EditableWindowHelper.getMultiSpinner(
					editUserInfoContent.getActivity(), selectTeamTitle,teamArray,
					new ReturnListener() {
                         
						@Override
						public void onReturn(Object value) {
							String s = (String) value;
							// The comma-joined result is written to the view only; the profile is
							// not touched.
							vTeam.setText((String) value);
						}
					},selectStr);
		}
		teamEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	   * 显示用户信息中手机卡信息多选框
	   * @param simEditor
	   * @param vSimOperators
	   */
	public void showSimEditor(EditableWindow simEditor, final TextView vSimOperators) {
		String[] simArray = null;
		int i = 0;
		if (simEditor == null) {
			if (i==0){
				// The fixed SIM labels must stay identical to the list in isHave, which decides
				// where a result is stored.
				simArray = new String[]{"移动 2G  GSM", "移动 G3 3G  TD-SCDMA", "移动 4G  TD-LTE" , 
						"联通 2G  GSM", "联通 沃3G  WCDMA", "联通 4G  TD-LTE", 
						"电信 2G  CDMA", "电信 天翼3G  CDMA2000", "电信 4G  TD-LTE"};
			}
			String selectSimTitle = editUserInfoContent.getString(R.string.sim_card);
			String selectSim = vSimOperators.getText().toString();
			// The view shows one choice per line, so the line breaks are turned back into commas
			// to pre-select, e.g. "A\r\nB" becomes ["A","B"].
			String[] selectSimItems = selectSim.replaceAll("\r\n", ",").split(",");
			simEditor = EditableWindowHelper.getMultiSpinner2(editUserInfoContent.getActivity(), selectSimTitle, simArray, new ReturnListener(){
				@Override
				public void onReturn(Object value){
					String sim = (String)value;
					if (!TextUtils.isEmpty(sim)){
					    // The result arrives comma-joined, e.g. "A,B", and is shown as "A\r\nB"
					    // with the dark text colour.
					    vSimOperators.setText(sim.replaceAll(",", "\r\n"));
					    vSimOperators.setTextColor(vSimOperators.getContext().getResources().getColor(R.color.text_color_dark));
					    // If every comma-separated part matches a fixed label the whole string
					    // goes to simOperators; otherwise the whole string goes to simOthers and
					    // the other field keeps its previous value.
					    if (isHave(sim))
					        profile.setSimOperators(sim);
					    else
					    	profile.setSimOthers(sim);
					    	
					    	
					}else{
						// An empty result restores the placeholder in the lighter colour and
						// clears both SIM fields of the profile.
						vSimOperators.setText("请选择您的SIM卡类型");
						vSimOperators.setTextColor(vSimOperators.getContext().getResources().getColor(R.color.text_color_lighter_gray));
						profile.setSimOperators("");
						profile.setSimOthers("");
					}
				}
		    },selectSimItems);
		}
		simEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * True when s occurs as a substring of any fixed label, so "2G" matches and a whole label
	 * matches itself. A comma-joined s is true when every part is.
	 */
	private boolean isHave(String s){
		// Example: "2G,XYZ" recurses on "2G" (true) and "XYZ" (false) and returns false. An empty
		// part such as the middle of "A,,B" matches every label, because indexOf("") is 0.
		if (s.contains(",")) {
			for (String part : s.split(",")) {
				if (!isHave(part)) {
					return false;
				}
			}
			return true;
		}
		 String[] strs = {"移动 2G  GSM", "移动 G3 3G  TD-SCDMA", "移动 4G  TD-LTE" , 
					"联通 2G  GSM", "联通 沃3G  WCDMA", "联通 4G  TD-LTE", 
					"电信 2G  CDMA", "电信 天翼3G  CDMA2000", "电信 4G  TD-LTE"};
		// Linear scan; the first label containing s returns true, and an unmatched single value
		// falls through to false.
		for (int i = 0; i < strs.length; i++){
			if (strs[i].indexOf(s) != -1){
				return true;
			}
		}
		return false;
	}
	
	public void showLocationEditor(EditableWindow locationEditor, final TextView vProvince, final TextView vCity) {
		if (locationEditor == null) {
			List<LinkedWheelSelectorItem> provinces = null;
			try {
				provinces = parseProvincesXml();
			} catch (Exception e) {
				LogHelper.d("EditUserProfileActivity::showLocationEditor read provinces fail", e);
			} 
			String selectlocation = editUserInfoContent.getString(R.string.selectlocation);
			locationEditor = EditableWindowHelper.getLinkedWheelSelector(editUserInfoContent.getActivity(), 
					selectlocation, provinces, new ReturnListener() {
                        @Override
						public void onReturn(Object value) {
							// The selector returns a String array with the province at index 0 and
							// the city at index 1; both go to the views and to the profile.
							String[] result = (String[])value;
							vProvince.setText(result[0]);
							vCity.setText(result[1]);
							profile.setProvince(result[0]);
							profile.setCity(result[1]);
						}
					});
		}
		
		locationEditor.show(editUserInfoContent.getActivity());
	}
	
	/**
	 * Pull-parses assets/provinces.xml into one item per province, each holding the names of its
	 * cities as sub-items. The expected shape is province elements with a name attribute
	 * containing city elements with a name attribute.
	 */
	private List<LinkedWheelSelectorItem> parseProvincesXml() throws XmlPullParserException, IOException {
		List<LinkedWheelSelectorItem> items = null;
		LinkedWheelSelectorItem item = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(editUserInfoContent.getActivity().getAssets().open("provinces.xml"), "utf-8");
		int eltType = parser.getEventType();
		while(eltType != XmlPullParser.END_DOCUMENT) {
			switch (eltType) {
			case XmlPullParser.START_DOCUMENT:
				// The result list is created only on START_DOCUMENT, the parser's first event.
				items = new ArrayList<LinkedWheelSelectorItem>();
				break;
			case XmlPullParser.START_TAG:
				if(parser.getName().equals("province")) {
					// A province start tag opens the current item; it stays open until the
					// matching end tag.
					item = new LinkedWheelSelectorItem();
					item.setName(parser.getAttributeValue(null, "name"));
				} else
					if(parser.getName().equals("city")) {
						// City names are appended to the open province, so a city outside any
						// province would find item null.
						item.getSubItems().add(parser.getAttributeValue(null, "name"));
					}
				break;
			case XmlPullParser.END_TAG:
				if(parser.getName().equals("province")) {
					// The item is added only when its province closes, after all of its cities,
					// and is then cleared. Tags with other names are ignored.
					items.add(item);
					item = null;
				}
				break;
			} // switch
			eltType = parser.next();
		} // while
		
		return items;
	}
	
	

		
}
