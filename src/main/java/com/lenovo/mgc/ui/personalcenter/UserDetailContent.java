/*
 * Shows a user's profile details as text: nickname, sex, age, phone model, SIM operators,
 * occupation, industry, province, city, education and description. When no profile is held,
 * onActivityCreated deserializes one from the "userProfile" string extra of the host activity's
 * intent through DataHelper. If deserialization fails, the error is logged and the views stay
 * empty. onDestroy drops the profile.
 */
package com.lenovo.mgc.ui.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.user.PUserProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class UserDetailContent extends RoboFragment{
	@InjectView(R.id.nickName)
	private TextView nickName;
	@InjectView(R.id.sex)
	private TextView sex;
	@InjectView(R.id.age)
	private TextView age;
	@InjectView(R.id.phoneModel)
	private TextView phoneModel;
	@InjectView(R.id.simOperatorModel)
	private TextView simOperatorModel;
	@InjectView(R.id.occupation)
	private TextView occupation;
	@InjectView(R.id.industry)
	private TextView industry;
	@InjectView(R.id.province)
	private TextView province;
	@InjectView(R.id.city)
	private TextView city;
	@InjectView(R.id.education)
	private TextView education;
	@InjectView(R.id.userDesc)
	private TextView userDesc;

	/**
	 * Null until deserialized from the intent, and cleared again in onDestroy.
	 */
	private PUserProfile userProfile;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.user_detail, null);
		return view ;
    }
	
	 @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	
    	// The intent is parsed only when no profile is held, so a profile already loaded is reused
    	// when the view is rebuilt.
    	if(userProfile == null){
    		String userDetailStr = getActivity().getIntent().getStringExtra("userProfile");
			try {
				// On failure the profile stays null and initViewRefresh fills nothing.
				userProfile = (PUserProfile) DataHelper.fromData(userDetailStr);
			} catch (DataDeserializeException e) {
                Log.e(e.getMessage());
			}
    	}
    	initViewRefresh();
    }
	
	/**
	 * 
	 * @Description:刷新界面
	 */
	private void initViewRefresh() {
		if (userProfile != null) {
			sex.setText(userProfile.getSexStr());
			// The age becomes text, e.g. 25 becomes "25".
			age.setText(new StringBuilder().append(userProfile.getAge()).toString());
			education.setText(userProfile.getEducation());
			occupation.setText(userProfile.getOccupation());
			industry.setText(userProfile.getIndustry());
			province.setText(userProfile.getProvince());
			city.setText(userProfile.getCity());
			phoneModel.setText(userProfile.getPhoneModel());
			nickName.setText(userProfile.getUser().getNickname());
			String simInfo = null;
				// Comma-separated operators are put on separate lines, e.g. "A,B" becomes
				// "A\r\nB".
				if(userProfile.getSimOperators()!=null)
					simInfo = userProfile.getSimOperators().replaceAll(",", "\r\n");
				// Without braces the else belongs to the inner if: other SIM info is appended on a
				// new line only when the operator text has at least 3 characters and otherwise
				// replaces it, e.g. "ab" gets replaced.
				if(userProfile.getSimOthers()!=null)
					if(simInfo!=null && simInfo.length()>=3)
					 simInfo +=("\r\n" + userProfile.getSimOthers());
					else
					 simInfo = userProfile.getSimOthers();
			// When both SIM fields are null, null is passed and the view shows no text.
			simOperatorModel.setText(simInfo);
			// An empty description keeps the text from the layout.
			if(StringUtil.isNotEmpty(userProfile.getUserDesc()))
				userDesc.setText(userProfile.getUserDesc());
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }
	@Override
    public void onDestroy(){
    	super.onDestroy();
    	// Dropping the profile here means a new instance parses the intent again.
    	userProfile = null;
    }
	
}
