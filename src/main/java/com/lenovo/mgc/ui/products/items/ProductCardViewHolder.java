/*
 * Binds a product group row. onCreate looks up the child views once, updateView accepts only
 * ProductCardRawData and stores it, and refresh draws the logo, name, description and follow
 * button from the stored group. refresh puts the button back in its idle state with both progress
 * views hidden, which undoes the waiting state that ProductCardListener sets. Tapping anywhere on
 * the root opens the product center for the group, unless a follow request is pending.
 */
package com.lenovo.mgc.ui.products.items;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 产品详情 组件列表 ，数据显示及点击事件处理类(ViewHolder)
 * 
 */
public class ProductCardViewHolder extends ViewHolder implements View.OnClickListener {

    /**
     * Set in onCreate and read by fillStyle, so refresh must not run before onCreate.
     */
    public Resources resource = null;

    public View vRoot;

    public ImageView vLogo;

    public TextView vName;

    public TextView vContent;

    public View vBtnFollow;

    public TextView vFollowerCount;

    public TextView vTextFollow;

    public ImageView vIconFollow;

    public View vProgress;

    public View progressFollower;

    public String strFollow;

    public String strUnfollow;

    private ProductCardRawData rawData;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(View v) {
        resource = getContext().getResources();

        vRoot = v.findViewById(R.id.root);
        vLogo = (ImageView) v.findViewById(R.id.logo);
        vName = (TextView) v.findViewById(R.id.product_name);
        vBtnFollow = v.findViewById(R.id.btn_follow);
        vIconFollow = (ImageView) v.findViewById(R.id.icon_follow);
        vTextFollow = (TextView) v.findViewById(R.id.text_follow);
        vContent = (TextView) v.findViewById(R.id.content);
        vFollowerCount = (TextView) v.findViewById(R.id.follower_count);
        vProgress = v.findViewById(R.id.progress_follow);
        progressFollower = v.findViewById(R.id.progress_follower);
        // Cached labels that refresh uses for the follow text.
        strFollow = getContext().getString(R.string.follow);
        strUnfollow = getContext().getString(R.string.unfollow);
        // Only the root gets this holder as its listener; the follow button's taps are not handled
        // here.
        vRoot.setOnClickListener(this);
    }

    @Override
    public void updateView(RawData data) {
        // Data of any other RawData type is ignored, and the previously bound data stays.
        if (data instanceof ProductCardRawData) {
            rawData = (ProductCardRawData) data;
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (rawData != null) {
            PGroup item = rawData.getGroup();
            // The app context builds the image URL from the logo's file name, with true as the
            // second argument.
            String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(item.getLogo().getFileName(), true);
            ImageLoader.getInstance().displayImage(url, vLogo);
            vName.setText(item.getName());

            vContent.setText(item.getDescription());
            vIconFollow.setVisibility(View.VISIBLE);
            // Status 2 gets the following icon and the unfollow label; every other status, 1
            // included, is drawn as follow. The label is set both here and in fillStyle, from the
            // same strings.
            if (item.getStatus() == 2) {
                vIconFollow.setImageResource(R.drawable.icon_personal_following);
                vTextFollow.setText(strUnfollow);
                fillStyle(R.drawable.btn_white_with_blue_stroke, R.color.nickname_male, R.string.unfollow);
            } else {
                fillStyle(R.drawable.btn_blue, R.color.white, R.string.follow);
                vIconFollow.setImageResource(R.drawable.icon_personal_follow);
                vTextFollow.setText(strFollow);
            }

            // Both progress views are hidden on every refresh, which ends any waiting display.
            vProgress.setVisibility(View.GONE);
            progressFollower.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the button background, text color and label. The text is set last, so it replaces
     * any earlier setText.
     */
    private void fillStyle(int drawable, int color, int text) {
        vBtnFollow.setBackgroundResource(drawable);
        ColorStateList csl = resource.getColorStateList(color);
        // If no color state list comes back, the label keeps its current color.
        if (null != csl) {
            vTextFollow.setTextColor(csl);
        }
        vTextFollow.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Navigation from this row is blocked while a follow request for it is pending.
        if (rawData != null && !rawData.isOnNetwork()) {
            switch (v.getId()) {
                case R.id.root:
                    ActivityHelper.startProductCenter(getContext(), rawData.getGroup().getId());
                    break;
                default:
                    break;
            }
        }
    }

}
