/*
 * Hosts GroupMemberFragment under an action bar whose title names either admins or members, with
 * an optional count. The group id and type are read lazily from the intent, cached in fields and
 * exposed through public getters.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;

public class GroupMemberActivity extends MgcFragmentActivity {
	private long groupId = -1;
    private int type = -1;
    private String count = "";
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActionBar actionBar = new BaseActionBar();
        
        // Called for their caching side effect, so both fields are set before the title is chosen.
        getType();
        getGroupId();
        
        count = getIntent().getStringExtra("COUNT");
        
        if (StringUtils.isEmpty(count)) {
            count = "";
        } else{
        	// An extra of "12" becomes " ( 12 )" appended to the title; a missing or empty extra
        	// adds nothing.
        	count = " ( "+ count + " )";
        }
        
        // Type 1 picks the admin title; any other value, including -1 for a missing extra, picks
        // the member title.
        if (type == 1) {
            actionBar.setActionBarTitle(getString(R.string.group_admin_title)+count);
        } else {
            actionBar.setActionBarTitle(getString(R.string.group_member_title)+count);
        }
		
		setMgcActionBar(actionBar);
		setMgcContent(new GroupMemberFragment());
	}
	
	public long getGroupId() {
        // -1 also means "not read yet", so a missing extra is looked up again on every call.
        if (groupId == -1) {
            Intent intent = getIntent();
            groupId = intent.getLongExtra(ConstantUtils.GROUP_ID_KEY, -1);
        }
        return groupId;
    }
	
	public int getType() {
	    if (type == -1) {
	        Intent intent = getIntent();
	        type = intent.getIntExtra(ConstantUtils.CALLITEMPARAMKEY_2, -1);
	    }
	    return type;
	}
	
}
