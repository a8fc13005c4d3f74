/*
 * Binds a PUser to a member row that shows the avatar, nickname and level badge; objects of other
 * types leave the row as it was.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UserLevel;

/**
 * 关注话题详情时，话题团队成员列表
 */
public class FollowTopicUserViewHolder extends ViewHolder {

    private ImageView avatar, level;

    private TextView userName;

    private PUser user;

    @Override
    public void onCreate(View view) {
        avatar = (ImageView) findViewById(view, R.id.avatar);
        userName = (TextView) findViewById(view, R.id.user_name);
        level = (ImageView) findViewById(view, R.id.level);
    }

    @Override
    public void updateView(Object iData) {
        if (iData instanceof PUser) {
            user = (PUser) iData;
            // 取用户头像
            String fileName = user.getAvatar().getFileName();
            // The avatar file name is turned into a URL by the shared context, with the second
            // argument true as in the other holders.
            String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(fileName, true);
            ImageUtils.displayImage(avatarUrl, avatar);
            // 用户名
            userName.setText(user.getNickname());
            // 用户等级
            int levelId = UserLevel.getLevelResourceId(user.getLevel());
            // The badge is shown only for a level that maps to a resource; -1 hides it, so a
            // recycled row cannot keep a previous user's badge.
            if (levelId != -1) {
                level.setImageResource(levelId);
                level.setVisibility(View.VISIBLE);
            } else {
                level.setVisibility(View.GONE);
            }
        }
    }
}
