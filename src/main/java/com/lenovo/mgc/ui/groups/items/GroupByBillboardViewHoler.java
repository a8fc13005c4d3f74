/*
 * Binds one group to a billboard list row. onCreate looks up the row's views and reads the
 * localized person suffix once, and updateView then fills those views for each item, so onCreate
 * must run first or the fields are still null. updateView shows the logo, name, follower count,
 * description, a joined label and a top-ten rank badge, and setRankImage picks the badge picture.
 */
package com.lenovo.mgc.ui.groups.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;

public class GroupByBillboardViewHoler extends ViewHolder {

    private ImageView groupLogo;
    private TextView groupName;
    private TextView joined;
    private TextView groupFollowersCount;
    private TextView groupDescription;
    private PGroup pGroup;
    private String person;
    private ImageView rank;

    @Override
    public void onCreate(View convertView) {
        // Read once per holder and appended after the follower count, so a count of 120 is shown
        // as "120 " followed by this string.
        person = context.getString(R.string.person);
        groupLogo = (ImageView) findViewById(convertView, R.id.group_logo);
        groupName = (TextView) findViewById(convertView, R.id.group_name);
        groupFollowersCount = (TextView) findViewById(convertView,
                R.id.followers_count);
        groupDescription = (TextView) findViewById(convertView,
                R.id.group_description);
        rank = (ImageView) findViewById(convertView, R.id.billboard_rank);
        joined = (TextView)findViewById(convertView, R.id.is_joined);
    }

    @Override
    public void updateView(Object iData) {
        // Data of any other type only logs a warning, so a recycled row keeps the previous group's
        // content.
        if (!(iData instanceof PGroup)) {
            LogHelper.w("RecommendGroupViewHolder:unmatch type PGroup");
        } else {
            pGroup = (PGroup) iData;
            String groupLogoFileName = pGroup.getLogo().getFileName();
            String groupLogoUrl = MgcContextProxy
                    .getLegcContext(context).getImageUrl(groupLogoFileName,
                            true);
            ImageUtils.displayImage(groupLogoUrl, groupLogo);
            groupName.setText(pGroup.getName());
            groupFollowersCount.setText(new StringBuilder().append(
                    pGroup.getUserCount()).append(" ").append(person)
                    .toString());
            groupDescription.setText(StringUtils.removeSpace(pGroup
                    .getDescription()));
            // Only status 2 shows the joined label; every other value hides it explicitly, so a
            // recycled row never keeps a label from an earlier group.
            if (pGroup.getStatus() == 2) {
            	joined.setVisibility(View.VISIBLE);
            } else {
            	joined.setVisibility(View.GONE);
            }

            // Ranks 0 to 9 show the badge and larger ranks hide it; a negative rank also passes
            // this test, and setRankImage then leaves the image unchanged.
            if (pGroup.getRand() > 9) {
                rank.setVisibility(View.GONE);
            } else {
                rank.setVisibility(View.VISIBLE);
                setRankImage(pGroup.getRand());
            }
        }
    }

    /**
     * Shows the badge for a zero-based billboard position.
     */
    private void setRankImage(int position) {
        // Position n maps to billboard_(n+1), e.g. 0 gives billboard_1 and 9 gives billboard_10;
        // the default case leaves the current image unchanged.
        switch (position) {
        case 0:
            rank.setImageResource(R.drawable.billboard_1);
            break;
        case 1:
            rank.setImageResource(R.drawable.billboard_2);
            break;
        case 2:
            rank.setImageResource(R.drawable.billboard_3);
            break;
        case 3:
            rank.setImageResource(R.drawable.billboard_4);
            break;
        case 4:
            rank.setImageResource(R.drawable.billboard_5);
            break;
        case 5:
            rank.setImageResource(R.drawable.billboard_6);
            break;
        case 6:
            rank.setImageResource(R.drawable.billboard_7);
            break;
        case 7:
            rank.setImageResource(R.drawable.billboard_8);
            break;
        case 8:
            rank.setImageResource(R.drawable.billboard_9);
            break;
        case 9:
            rank.setImageResource(R.drawable.billboard_10);
            break;
        default:
            break;
        }
    }

}
