/*
 * Row holder for one SortModel in the follow list. onCreate must run first to find the child views
 * once and attach the avatar click. fillValue then binds a model and records its user id. Clicking
 * the avatar opens the personal center for the most recently bound user, using the context given
 * to setContext rather than the constructor's.
 */
package com.lenovo.mgc.ui.atmsg.items;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.atmsg.SortModel;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AtMsgHoldView {

    private TextView catalog;
    private ImageView avatar;
    private TextView nickName;
    private ImageView level;
    private ImageView sex;
    /**
     * Overwritten by each fillValue, so the avatar click always targets the row's current model.
     */
    private long userId;
    private Context context;
    /**
     * Constructor context, used only to build avatar image URLs.
     */
    private Context mContext;

    public AtMsgHoldView(Context context) {
        this.mContext = context;
    }

    public void onCreate(View view) {
        catalog = (TextView) view.findViewById(R.id.catalog);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        sex = (ImageView) view.findViewById(R.id.sex);
        level = (ImageView) view.findViewById(R.id.level);
        nickName = (TextView) view.findViewById(R.id.nick_name);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context from setContext; until that is called this field is null.
                ActivityHelper.startPersonalCenter(context, userId);
            }
        });
    }

    public void fillValue(SortModel sortModel, boolean ishead) {

        // Only the first row of a letter group shows the catalog header with its section letter.
        if (ishead) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(sortModel.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        nickName.setText(sortModel.getNickname());

        // With no avatar the avatar view is reset; with an unknown level (-1), the level view is left as it was.
        if (sortModel.getAvatar() != null) {
            String url = LegcContextProxy.getLegcContext(mContext).getImageUrl(sortModel.getAvatar().getFileName(), false);
            ImageLoader.getInstance().displayImage(url, avatar, DisplayOptionHelper.getRoundedOption());
        } else {
            ImageLoader.getInstance().displayImage(null, avatar, DisplayOptionHelper.getRoundedOption());
        }
        int levelImage = UserLevel.getLevelResourceId(sortModel.getLevel());
        if (levelImage != -1)
            level.setImageResource(levelImage);

        // Stored last so the click listener set in onCreate reads the user of this binding.
        userId = sortModel.getUserId();

    }

    /**
     * Supplies the context the avatar click uses to start the personal center.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
