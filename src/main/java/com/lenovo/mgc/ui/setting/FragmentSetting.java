/*
 * Main settings screen. Clicking an item opens a settings-related activity, logs out, or sends a
 * check-update request whose answer comes back through onSuccess. The request path is kept in
 * protocol, so onSuccess handles only /legc3/checkupdate responses. When an update exists it opens
 * UpdateNotifyActivity with the result; otherwise it shows an already-latest toast. The HTTP
 * client is created in onActivityCreated with this fragment as its listener.
 */
package com.lenovo.mgc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PUpdateResult;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.about.AboutActivity;
import com.lenovo.mgc.ui.update.UpdateNotifyActivity;
import com.lenovo.mgc.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSetting extends BaseFragment implements DefaultMgcAsyncHttpClient.ResponseListener, View.OnClickListener {
	private View btnLogout;
	private View btnAbout;
	private View cleanTempFile;
	private View downloadSetting;
	private View statusbarNotification;
	
	private DefaultMgcAsyncHttpClient asyncHttpClient;
    /**
     * Set just before a request is sent; onSuccess compares against it to tell which request a
     * response belongs to.
     */
    private String protocol;
    /**
     * Empty parameter map sent with the check-update request; nothing here adds to it.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private View helpTextView;
    private View checkUpdate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.mgc_fragment_setting , null);
		
		btnLogout = this.findViewById(v, R.id.btn_logout);
		cleanTempFile = this.findViewById(v, R.id.cleanTempFile);
		helpTextView = this.findViewById(v, R.id.help);
		checkUpdate = this.findViewById(v, R.id.checkUpdate);
		btnAbout = this.findViewById(v, R.id.btn_about);
		downloadSetting = this.findViewById(v, R.id.download_setting);
		statusbarNotification = this.findViewById(v, R.id.statusbar_notification);

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
	    super.onActivityCreated(savedInstanceState);
	    
	    // Create http client.
		asyncHttpClient = new DefaultMgcAsyncHttpClient(this.getActivity(), this);
		
		btnLogout.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		cleanTempFile.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		downloadSetting.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
		statusbarNotification.setOnClickListener(this);
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse pResponse, String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		
		if("/legc3/checkupdate".equals(protocol)){
			// Only the first data item is examined, and only if it is a PUpdateResult. A null or
			// empty list, or any other type, leads to no screen and no toast.
			List<IData> list = pResponse.getData();
			if(list!=null&&list.size()>0){
				IData data = list.get(0);
				if(data instanceof PUpdateResult){
					PUpdateResult checkUpdateResult = (PUpdateResult)data;
					if(checkUpdateResult.isHaveUpdate()){
						Intent intent = new Intent(this.getActivity(),UpdateNotifyActivity.class);
						Bundle bundle = new Bundle();
						// The whole result is passed as a Serializable extra under
						// checkUpdateResult for UpdateNotifyActivity to read.
						bundle.putSerializable("checkUpdateResult", checkUpdateResult);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						String newver_tip = getString(R.string.already_new_version);
						Toast.makeText(this.getActivity(), newver_tip, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}

	/**
	 * Failures are ignored, so a failed update check gives the user no feedback.
	 */
	@Override
	public void onFailure(int statusCode, MgcException error, String responseStr) {
		
	}
	
	/**
	 * Finishing the host activity after CommonUtils.logout closes this screen, so getActivity must
	 * be non-null here.
	 */
	private void logout(){
		CommonUtils.logout(getActivity());
		getActivity().finish();
	}



	@Override
	public void onClick(View v) {
		
			switch(v.getId()){
			
			case R.id.statusbar_notification:
				
				Intent intent  = new Intent(this.getActivity(), StatusBarNotificationSettingActivity.class); 				       
				this.getActivity().startActivity(intent);
				
				
				break;
			
			case R.id.download_setting:
				
				Intent in = new Intent(FragmentSetting.this.getActivity(),DownloadSettingActivity.class);
				this.getActivity().startActivity(in);
				
				break;
				
			case R.id.cleanTempFile:
				
				Intent cleanintent = new Intent(FragmentSetting.this.getActivity(),CleanTempFileContentActivity.class);
				this.getActivity().startActivity(cleanintent);
				
				break;
			
			case R.id.help:
				Intent helpintent = new Intent(this.getActivity(),HelpActivity.class);
				this.getActivity().startActivity(helpintent);
				break;
				
			case R.id.checkUpdate:
				protocol = "/legc3/checkupdate";
				asyncHttpClient.get(protocol, map, false);
				break;
				
			case R.id.btn_about:
				Intent aboutIntent = new Intent(FragmentSetting.this.getActivity(),AboutActivity.class);
				this.getActivity().startActivity(aboutIntent);
				break;
				
		   case R.id.btn_logout:
				logout();
				break;
				
		  default:
			    break;
			}
		
	   }

}
