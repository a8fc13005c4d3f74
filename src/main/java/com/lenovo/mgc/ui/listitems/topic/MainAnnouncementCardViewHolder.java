/*
 * Shows one announcement card in a list. onCreate looks up the card's views once and makes this
 * holder the click listener for the root view. updateView accepts only an AnnouncementCardRawData
 * and then calls refresh, which loads the announcement logo with rounded display options and sets
 * the title. A tap on the root opens ProductEventActivity and records an analytics event, but only
 * when the view's context is an Activity.
 */
package com.lenovo.mgc.ui.listitems.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardRawData;
import com.lenovo.mgc.ui.main.ProductEventActivity;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MainAnnouncementCardViewHolder extends ViewHolder implements View.OnClickListener {
    public View vRoot;
    public ImageView vLogo;
    public TextView vTitle;
    public View vMore;

    /**
     * Set only by updateView, so it stays null until a matching item is bound, and refresh does
     * nothing before then.
     */
    public AnnouncementCardRawData rawData;

    public long loginUserId = 0;

    @Override
    public void onCreate(View view) {
        vRoot = view.findViewById(R.id.root);
        
        vLogo = (ImageView) view.findViewById(R.id.announcement_logo);
        vTitle = (TextView) view.findViewById(R.id.announcement_title);
        
        vMore = view.findViewById(R.id.more);
        

        loginUserId = UserInfoUtil.getUserId(null, getContext());

        vRoot.setOnClickListener(this);
        
    }

    @Override
    public void updateView(RawData rawData) {
        // A mismatched item is only logged, so the previously bound rawData and whatever the views
        // already show are kept.
        if (!(rawData instanceof AnnouncementCardRawData)) {
            Logger.getLogger(getContext()).e("MainAnnoucementCardViewHolder::update rawData type doesnt match " + rawData);
        } else {
            this.rawData = (AnnouncementCardRawData) rawData;
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (rawData != null) {
            PAnnouncement announcement = rawData.getAnnouncement();
            
            // The logo's file name is resolved to a full URL through the app context, passing
            // true, as the topic card does for its thumbnails.
            String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                    announcement.getLogo().getFileName(), true);
            ImageLoader.getInstance().displayImage(url, vLogo, DisplayOptionHelper.getRoundedOption());
            
            vTitle.setText(announcement.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                Context context = v.getContext();
                new Activity();
                // Contexts that are not an Activity cannot be used here, so the tap is ignored and
                // no analytics event is sent.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity,ProductEventActivity.class);

                    activity.startActivity(intent);
                    MobclickAgent.onEvent(v.getContext(), "announcement_mainpage");
                }
            default:
                break;
        }
    }

}
