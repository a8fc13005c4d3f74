/*
 * Fills a recommended-group row with its logo, name, member count and activity level. It also
 * decides whether this device may join the group. updateView works out from the group's list of
 * required device models whether the current model is allowed, and onClick uses that result.
 * Tapping the row or its join view then either reports the group to the callback with code 18 or
 * shows a toast naming the required models.
 */
package com.lenovo.mgc.ui.groups.items;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupRecommendViewHolder extends ViewHolder implements OnClickListener {

	private ImageView groupLogo;
	private TextView groupName;
	private TextView groupFollowersCount;
	private TextView activieLevel;
	private PGroup pGroup;
	private String person;
    private View root;
    private boolean deviceFilterEmpty;
    private boolean isHave;
    private boolean isTotal;
	private String activeness;
	

	@Override
	public void onCreate(View view) {
		person = context.getString(R.string.person);
		root = findViewById(view, R.id.root);
		groupLogo = (ImageView) findViewById(view, R.id.group_logo);
		groupName = (TextView) findViewById(view, R.id.group_name);
		groupFollowersCount = (TextView) findViewById(view, R.id.followers_count);
		activieLevel = (TextView) findViewById(view, R.id.active_level);
        root.setOnClickListener(this);
        // The join view and the row share one listener and are handled the same way in onClick.
        findViewById(view, R.id.is_joined).setOnClickListener(this);
        isTotal = false;
	}

	@Override
	public void updateView(Object iData) {
		if (!(iData instanceof PGroup)) {
			LogHelper.w("RecommendGroupViewHolder:unmatch type PGroup");
			return;
		}
		pGroup = (PGroup) iData;
		String groupLogoFileName = pGroup.getLogo().getFileName();
		
		String groupLogoUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupLogoFileName, true);
		ImageUtils.displayImage(groupLogoUrl, groupLogo);
		groupName.setText(pGroup.getName());
		groupFollowersCount.setText(context.getResources().getString(R.string.groupMembers,pGroup.getUserCount()+""));
		// The activity level and a literal "%" are passed as the two format arguments, so a level
		// of 80 is passed as "80" and "%".
		activieLevel.setText(context.getResources().getString(R.string.groupActive,pGroup.getActiveLevel()+"","%"));
		isTotal = pGroup.isTotal();
        // The required-model string is trimmed as a whole before checking whether it is empty.
        String deviceRequire = pGroup.getDeviceModelRequire().trim();
        deviceFilterEmpty = TextUtils.isEmpty(deviceRequire);
        // Reset for every bound group, so a recycled holder does not carry over the previous
        // group's match.
        isHave = false;
        if (!deviceFilterEmpty) {
            // the group is limited to the device models listed, separated by ';'
            String[] devices = deviceRequire.split(";");
            String mModel = DeviceInfoCollector.getDeviceInfo(context).getModel();
            for (int i = 0; i < devices.length; i++) {
            	// The comparison ignores case, so a list "A1;B2" allows a device model "b2";
            	// entries are compared as they are, so spaces around ';' become part of an entry.
            	if(devices[i].toLowerCase().equals(mModel.toLowerCase())){
            		isHave = true;
            		break;
            	}
            }
        }
        
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.is_joined:
        // Both ids fall through to the same branch, so tapping the join view acts exactly like
        // tapping the row.
        case R.id.root:
            // A group with no model requirement is open to any device and is reported straight
            // away.
            if (deviceFilterEmpty) {
                if (callbackListener != null) {
                    Map<String , Object> params = new HashMap<String , Object>();
                    params.put(ConstantUtils.CALLITEMPARAMKEY_1, pGroup);
                    params.put(ConstantUtils.CALLITEMPARAMKEY_2, 18);
                    callbackListener.onCallBackItem(position, v, params);
                }
            } else {
            	// A listed model gets the same callback with code 18 as an open group.
            	if(isHave){
            		 if (callbackListener != null) {
                         Map<String , Object> params = new HashMap<String , Object>();
                         params.put(ConstantUtils.CALLITEMPARAMKEY_1, pGroup);
                         params.put(ConstantUtils.CALLITEMPARAMKEY_2, 18);
                         callbackListener.onCallBackItem(position, v, params);
                     }
            		
            	}else{
            		// no matching device model
                    String isHavaNotice =  context.getResources().getString(R.string.isHavaNotice, pGroup.getDeviceModelRequire());
                    Toast.makeText(context, isHavaNotice , Toast.LENGTH_SHORT).show();
            	}
               

            }
            break;
        default:
            break;
        }
    }

}
