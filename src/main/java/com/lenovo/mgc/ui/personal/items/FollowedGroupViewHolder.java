/*
 * Binds a PGroup to a list row that shows the group's logo, its name, the current user's ranking
 * in that group and their influence score. onCreate looks up the row's views once. It shows the
 * "ming" label only when the app locale matches Chinese. updateView fills the same views on every
 * bind, so it depends on onCreate having run first. A ranking of 1 is drawn in the group rank
 * color and every other ranking in the dark text color.
 */
package com.lenovo.mgc.ui.personal.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;

import java.util.Locale;

public class FollowedGroupViewHolder extends ViewHolder {

	private ImageView groupLogo;
	private TextView groupName;
	private TextView di;
	private TextView rank;
	private TextView ming;
	private TextView influnceScore;
	private PGroup pGroup;
	@Override
	public void onCreate(View view) {

		// 解析xml布局为view
		groupLogo = findViewById(view, R.id.group_logo);
		groupName = findViewById(view, R.id.group_name);
		di = findViewById(view, R.id.di);
		rank = findViewById(view, R.id.rank);
		ming = findViewById(view, R.id.ming);
		

        // The locale string comes from the application's configuration when the row is created.
        // For example, "zh_CN" contains "zh" and shows the label, while "en_US" sets it to GONE,
        // so it takes no space in the layout.
        String language = MgcApplication.getInstance().getResources().getConfiguration().locale.toString();
        String localLang = Locale.CHINESE.toString();
        if(language.contains(localLang)) {
        	ming.setVisibility(View.VISIBLE);
        } else {
        	ming.setVisibility(View.GONE);
        }
        influnceScore = findViewById(view, R.id.influenceScore);

	}

	@Override
	public void updateView(Object iData) {
		// Data of any other type is only logged, and the views keep whatever they showed before.
		if (!(iData instanceof PGroup)) {
			LogHelper.w("SearchGroupViewHolder:unmatch type PGroup");
		} else {
			pGroup = (PGroup) iData;

			if (pGroup != null) {

				// The logo file name becomes a full URL through the Legc context, which is reached
				// through this holder's context, before the image is loaded.
				String groupLogoFileName = pGroup.getLogo().getFileName();
				String groupLogoUrl = MgcContextProxy.getLegcContext(context)
						.getImageUrl(groupLogoFileName, true);
				ImageUtils.displayImage(groupLogoUrl, groupLogo);

				groupName.setText(pGroup.getName());
				// Appending "" turns the ranking into text, so setText does not receive a bare
				// number that its int overload would treat as a string resource id.
				rank.setText(pGroup.getUserRanking() + "");
				// Both branches set all three colors, so a reused row that once showed rank 1 goes
				// back to the dark color.
				if(pGroup.getUserRanking() == 1) {
					rank.setTextColor(context.getResources().getColor(R.color.group_rank_color));
					di.setTextColor(context.getResources().getColor(R.color.group_rank_color));
					ming.setTextColor(context.getResources().getColor(R.color.group_rank_color));
				} else {
					rank.setTextColor(context.getResources().getColor(R.color.text_color_dark));
					di.setTextColor(context.getResources().getColor(R.color.text_color_dark));
					ming.setTextColor(context.getResources().getColor(R.color.text_color_dark));
				}
				// The influence value is passed as the format argument of the influnce_rank_score
				// string resource.
				String score = context.getResources().getString(R.string.influnce_rank_score, pGroup.getUserInfluence());
				influnceScore.setText(score);
				
			}
		}
	}
}
