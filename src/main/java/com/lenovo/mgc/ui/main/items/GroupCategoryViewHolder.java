/*
 * Binds a PGroupClazz category into a row with logo, name and description, and opens that
 * category's group list when the row is tapped. onCreate looks up the views and wires the row
 * click. updateView stores the category, and onClick later passes its id and name to UIHelper.
 */
package com.lenovo.mgc.ui.main.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroupClazz;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;

/**
 * @ClassName: GroupCategoryViewHolder.java
 * @Description: 圈子首页圈子分类list holder
 */
public class GroupCategoryViewHolder extends ViewHolder implements View.OnClickListener {

    /**
     * This field shadows the onCreate parameter and holds the child view with id rootView, not the
     * root view passed in.
     */
    private View rootView;

    /**
     * 圈子图标
     */
    private ImageView groupCategoryLogo;

    /**
     * 圈子名称
     */
    private TextView groupCategoryName;

    /**
     * 圈子描述
     */
    private TextView groupCategoryDescription;

    /**
     * 后台数据
     */
    private PGroupClazz pGroupClazz;

    @Override
    public void onCreate(View rootView) {
        this.rootView = findViewById(rootView, R.id.rootView);
        groupCategoryLogo = (ImageView) findViewById(rootView, R.id.group_logo);
        groupCategoryName = (TextView) findViewById(rootView, R.id.group_name);
        groupCategoryDescription = (TextView) findViewById(rootView, R.id.group_category_description);

        this.rootView.setOnClickListener(this);
    }

    @Override
    public void updateView(Object iData) {
        // An item of another type is logged and ignored, so the row keeps its previous content.
        if (!(iData instanceof PGroupClazz)) {
            LogHelper.w("RecommendGroupViewHolder:unmatch type PGroup");
            return;
        } else {
            pGroupClazz = (PGroupClazz) iData;

            // The logo file name is turned into a full URL through the context before the image is
            // loaded.
            String groupLogoFileName = pGroupClazz.getLogo().getFileName();
            String groupLogoUrl = MgcContextProxy.getLegcContext(context).getImageUrl(groupLogoFileName, false);
            ImageUtils.displayImage(groupLogoUrl, groupCategoryLogo);
            groupCategoryName.setText(pGroupClazz.getName());

            // An empty or null description clears whatever text the view already had.
            if (!StringUtils.isEmpty(pGroupClazz.getDesc())) {
                groupCategoryDescription.setText(pGroupClazz.getDesc());
            } else {
                groupCategoryDescription.setText("");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootView:
                // The category stays null until the first successful updateView, so a tap before
                // that does nothing.
                if (pGroupClazz != null) {
                    UIHelper.startGroupsByCategoryActivity(context, pGroupClazz.getId(), pGroupClazz.getName(), false);
                }
                break;
        }
    }
}
