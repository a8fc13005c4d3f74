/*
 * Fills a group-member row with avatar, nickname and level icon, taking the user from a
 * follow-info record. Tapping the row opens that user's personal page. Data of any other type is
 * logged and ignored, and the row keeps its previous user.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.timeline.PUserFollowInfo;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

public class GroupMemberViewHolder extends ViewHolder implements OnClickListener{
    
    private RelativeLayout root;
    private ImageView avatar;
    private TextView userName;
    private ImageView level;
    private PUser user;

	@Override
	public void onCreate(View view) {
		this.root = (RelativeLayout) findViewById(view, R.id.root);
        this.avatar = (ImageView) findViewById(view, R.id.avatar);
        this.userName = (TextView) findViewById(view, R.id.user_name);
        this.level = (ImageView) findViewById(view, R.id.level);
        // The listener is set once; onClick reads the user field, so it follows whichever user was
        // bound last and needs updateView to have run.
        this.root.setOnClickListener(this);
	}

	@Override
	public void updateView(Object iData) {
		if(!(iData instanceof PUserFollowInfo)){
			LogHelper.w("GroupMemberViewHolder->idata is null");
			return ;
		}
		PUserFollowInfo pUserFollowInfo = (PUserFollowInfo)iData;
		// Only the followed user is kept from the record, and the rest of it is not used.
		user = pUserFollowInfo.getFollowUser();
	    initData();
	}

    private void initData() {
        // Expects the user to have an avatar; a missing one throws before any text is set.
        String url = MgcContextProxy.getLegcContext(context).getImageUrl(user.getAvatar().getFileName(), true);
        userName.setText(user.getNickname());
        ImageUtils.displayImage(url, avatar);
        int levelIcon = UserLevel.getLevelResourceId(user.getLevel());
		// -1 means there is no icon for this level, and the image view is then cleared.
		if (levelIcon != -1) {
			level.setImageResource(levelIcon);
		} else {
			level.setImageDrawable(null);
		}
    }
    
    @Override
    public void onClick(View v) {
    	UIHelper.startPersonalDetailActivity(context, user.getUserId());
    }

   
}
