/*
 * Binds a resource record to a list card that shows its icon, title, app version name and creation
 * time. onCreate looks up the child views once. updateView checks the data type, keeps the object
 * in rawData and calls refresh, which redraws from that stored object. A data object of the wrong
 * type is logged, and the card keeps showing whatever it held before.
 */
package com.lenovo.mgc.ui.listitems.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ResourceCardViewHolder extends ViewHolder {
	private ImageView vLogo;
	private TextView  vTitle;
	private TextView  vContent;
	private TextView  vDate;

	private ImageView vLikeIcon;
	private TextView  vLikeText;
	private ImageView vCommentIcon;
	private TextView  vCommentText;
	private View btnLike;
	private View btnComment;
	private View vRoot;
	private String  strLike;
	private String  strComment;
	private int     colorClickable;
	private int     colorInfo;
	private ResourceCardRawData rawData;

	@Override
	public void onCreate(View convertView) {
		// Views are looked up once per inflated card and reused on every later bind, so refresh
		// does no view lookups.
		vRoot = convertView.findViewById(R.id.root);
		vLogo = (ImageView) convertView.findViewById(R.id.logo);
		vTitle = (TextView) convertView.findViewById(R.id.title);
		vContent = (TextView) convertView.findViewById(R.id.content);
		vDate = (TextView) convertView.findViewById(R.id.date);
		vLikeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
		vLikeText = (TextView) convertView.findViewById(R.id.like_text);
		vCommentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
		vCommentText = (TextView) convertView.findViewById(R.id.comment_text);
		btnLike = convertView.findViewById(R.id.btn_like);
		btnComment = convertView.findViewById(R.id.btn_comment);
		strLike = getContext().getString(R.string.like);
		strComment = getContext().getString(R.string.comment);
		colorClickable = getContext().getResources().getColor(R.color.btn_blue);
		colorInfo = getContext().getResources().getColor(R.color.text_info);
		
	}

	@Override
	public void updateView(RawData rawData) {
		// Anything other than ResourceCardRawData, including null, is only logged, and rawData
		// keeps its previous value.
		if (rawData instanceof ResourceCardRawData == false) {
			Logger.getLogger(getContext()).e("AnnoucementCardViewHolder::update rawData type doesnt match " + rawData);
		} else {
			// Stored so refresh can redraw the same card later without a new updateView call.
			this.rawData = (ResourceCardRawData) rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PResource presource = rawData.getResource();
			// The app context builds the URL from the icon's file name. Universal Image Loader
			// then loads it into the logo view with the rounded display option.
			String logoUrl = LegcContextProxy.getLegcContext(getContext()).getImageUrl(presource.getIcon().getFileName(), true);
			ImageLoader.getInstance().displayImage(logoUrl, vLogo, DisplayOptionHelper.getRoundedOption());
			
			vTitle.setText(presource.getTitle());
			// Shows a fixed prefix meaning "version number:" followed by the app's version name.
			vContent.setText("版本号："+presource.getAppInfo().getVersionName());
			// The creation time is formatted by DateUtil before display.
			vDate.setText(DateUtil.getDateTimeString(presource.getCreateTime()));
		}
	}

}
