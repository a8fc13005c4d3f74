/*
 * Binds a PHomeMessage group entry into a list row showing avatar, name, latest announcement title
 * and time, with a different background when the group is pinned. A tap reports code 6 to the
 * adapter callback. A long press opens MainFactoryDialog in pin or unpin mode and relays the code
 * the dialog returns. Both paths send a map with the message under CALLITEMPARAMKEY_1 and the code
 * under CALLITEMPARAMKEY_2, together with the row position and root view. updateView must run
 * before any click, because the handlers read the bound message.
 */
package com.lenovo.mgc.ui.main.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.home.PHomeMessage;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.main.dialog.MainFactoryDialog;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FactoryGroupViewHolderNew.java
 * @Description: 圈子列表holder
 */
public class FactoryGroupViewHolderNew extends ViewHolder implements View.OnLongClickListener, View.OnClickListener {

    private LinearLayout mgcRoot;

    /**
     * 圈子图片
     */
    private ImageView groupPic;

    /**
     * 圈子名称
     */
    private TextView groupName;

    /**
     * 最新公告标题
     */
    private TextView announcementTitle;

    /**
     * 最新公告时间
     */
    private TextView announcementTime;

    /**
     * The latest bound item; the click handlers read it, so after recycling they report the row's
     * current data.
     */
    private PHomeMessage pHomeMessage;

    @Override
    public void onCreate(View rootView) {
        mgcRoot = (LinearLayout) findViewById(rootView, R.id.mgc_root);
        groupPic = (ImageView) findViewById(rootView, R.id.group_pic);
        groupName = (TextView) findViewById(rootView, R.id.group_name);
        announcementTitle = (TextView) findViewById(rootView, R.id.announcement_title);
        announcementTime = (TextView) findViewById(rootView, R.id.last_announcement_time);

        mgcRoot.setOnClickListener(this);
        mgcRoot.setOnLongClickListener(this);
    }

    @Override
    public void updateView(Object iData) {
        // An item of another type is logged and ignored, which leaves the previous binding on
        // screen.
        if (!(iData instanceof PHomeMessage)) {
            LogHelper.w("FactoryGroupViewHolderNew:unmatch type PHomeMessage");
            return;
        } else {
            pHomeMessage = (PHomeMessage) iData;
            initData();
        }
    }

    private void initData() {
        // With no avatar the image view is cleared.
        if (pHomeMessage.getAvatar() != null) {
            String groupPicName = pHomeMessage.getAvatar().getFileName();
            String avatarUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupPicName, false);
            ImageUtils.displayImage(avatarUrl, groupPic);
        } else {
            groupPic.setImageDrawable(null);
        }
        groupName.setText(pHomeMessage.getName());
        announcementTitle.setText(pHomeMessage.getAnnouncementTitle());
        String lastTime = DateUtil.getDateTimeString(pHomeMessage.getLastAnnouncementTime());
        announcementTime.setText(lastTime);

        // The normal background is set first because a recycled row may still carry the pinned
        // background from an earlier item.
        mgcRoot.setBackgroundResource(R.drawable.bg_list_selector_item);

        if (pHomeMessage.isSetToTop()) {
            mgcRoot.setBackgroundResource(R.drawable.bg_list_selector_top_item);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // 1 asks the dialog for pin and 2 for unpin; a pinned group gets 2, so a tap on the dialog
        // row reports 4 instead of 3.
        int type = 1;
        String groupAssistantTitle = context.getString(R.string.group_assistant_add);
        String title = pHomeMessage.getName();
        // The assistant row stays hidden, so here the dialog can only report 3 or 4, or close
        // without a callback.
        boolean showAssistant = false;
        // A new dialog is created on each long press, so its window is built fresh with this row's
        // name as the title.
        MainFactoryDialog mainFactoryDialog = new MainFactoryDialog(context, new DialogOnClickListener() {
            @Override
            public void onClickAlertDialog(View view, Object value) {
                // callbackListener and position are read when the dialog calls back, not when the
                // long press happens.
                if (callbackListener != null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put(ConstantUtils.CALLITEMPARAMKEY_1, pHomeMessage);
                    params.put(ConstantUtils.CALLITEMPARAMKEY_2, value);
                    callbackListener.onCallBackItem(position, mgcRoot, params);
                }
            }
        });
        if (pHomeMessage.isSetToTop()) {
            type = 2;
        }
        mainFactoryDialog.show(type, title, groupAssistantTitle, showAssistant);
        // Returning true consumes the long press, so no click is delivered on release.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mgc_root:
                Map<String, Object> params = new HashMap<String, Object>();
                params.put(ConstantUtils.CALLITEMPARAMKEY_1, pHomeMessage);
                // Code 6 marks a plain tap, separate from the 3 and 4 that come through the
                // dialog.
                params.put(ConstantUtils.CALLITEMPARAMKEY_2, 6);
                if (callbackListener != null) {
                    callbackListener.onCallBackItem(position, mgcRoot, params);
                }
                break;
        }
    }
}
