/*
 * Fills an announcement detail card with the owner's avatar and nickname, the logo, title, date,
 * group name and content, and makes web addresses in the content tappable. onCreate looks up the
 * child views once. updateView accepts only AnnouncementDetailRawData, stores it and calls
 * refresh, which redraws everything from the stored announcement. onCreate must therefore run
 * before the first updateView.
 */
package com.lenovo.mgc.ui.detail.items;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnouncementDetailViewHolder extends ViewHolder {

	public TextView vNickname;

	private TextView vProductName, vDate, vContent, vTitle;
	public ImageView vAvatar;
	private ImageView vLogo;
	public TextView vRomDownload;

	public AnnouncementDetailRawData rawData;

	@Override
	public void onCreate(View v) {
		vProductName = (TextView) v.findViewById(R.id.product_name);
		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vLogo = (ImageView) v.findViewById(R.id.logo);
		vNickname = (TextView) v.findViewById(R.id.nickname);
		vDate = (TextView) v.findViewById(R.id.date);
		vTitle = (TextView) v.findViewById(R.id.title);
		vContent = (TextView) v.findViewById(R.id.content);
		vRomDownload = (TextView) v.findViewById(R.id.romDownload);
	}

	@Override
	public void updateView(RawData rawData) {
		// Any other row type is logged and ignored, so the previously bound announcement stays on
		// screen.
		if (!(rawData instanceof AnnouncementDetailRawData)) {
			Log.e("AnnouncementDetailViewHolder::updateView unmatch type ["
					+ rawData.getClass().getSimpleName() + "]");
			return;
		}
		this.rawData = (AnnouncementDetailRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		// Nothing is drawn until updateView has stored data. The owner, the owner's avatar, the
		// logo and the content are dereferenced without checks, so each must be non-null.
		if (rawData != null) {
			PAnnouncement announcement = rawData.getAnnouncement();
			String avatarUrl = LegcContextProxy.getLegcContext(getContext())
					.getImageUrl(announcement.getOwner().getAvatar().getFileName(), true);
			ImageLoader.getInstance().displayImage(avatarUrl, vAvatar, DisplayOptionHelper.getRoundedOption());
			vNickname.setText(announcement.getOwner().getNickname());

			ImageLoader.getInstance().displayImage(
					LegcContextProxy.getLegcContext(getContext())
							.getImageUrl(announcement.getLogo().getFileName(), true), vLogo);
			// Turns http/https links in the content into clickable spans
			Pattern pattern = Pattern
					.compile("http[s]?://[\\S\\.]+[:\\d]?[/\\S]+\\??[\\S=\\S&?]+[^\u4e00-\u9fa5]");
			String detailContent = announcement.getContent();
			SpannableString sp = new SpannableString(detailContent);
			Matcher matcher = pattern.matcher(detailContent);
			// Each match gets a URLSpan whose target is exactly the matched text.
			while (matcher.find()) {
				int start = matcher.start();
				String content = matcher.group();
				int end = matcher.end();
				sp.setSpan(new URLSpan(content), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			vContent.setText(sp);
			// URLSpans respond to taps only when the TextView uses LinkMovementMethod.
			vContent.setMovementMethod(LinkMovementMethod.getInstance());
			vTitle.setText(announcement.getTitle());
			vDate.setText(DateUtil.getDateTimeString(announcement.getCreateTime()));
			vProductName.setText(announcement.getGroupName());

			// Both branches set the visibility, so each refresh either shows the download view for
			// a non-empty ROM address or removes it from layout.
			if (StringUtil.isNotEmpty(announcement.getRomUrl())) {
				vRomDownload.setVisibility(View.VISIBLE);
			} else {
				vRomDownload.setVisibility(View.GONE);
			}

		}
	}
}
