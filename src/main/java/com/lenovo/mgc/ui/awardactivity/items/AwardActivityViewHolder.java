/*
 * Shows one PActivity as a list row with its creation date, an optional cover picture and its
 * title followed by an inline label image. Closed and open activities get different labels.
 * onCreate must run before updateView, which stores the activity and then calls updateData to fill
 * the views.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;

public class AwardActivityViewHolder extends ViewHolder {
	private TextView dateTv;
	private TextView titleTv;
	private ImageView announcementPic;
	private PActivity announcement;
	private TextView activeLevel;
	@Override
	public void onCreate(View convertView) {
		announcementPic = (ImageView) findViewById(convertView, R.id.announcement_pic);
		titleTv = (TextView) findViewById(convertView, R.id.title_tv);
		dateTv = (TextView) findViewById(convertView, R.id.date_tv);
		activeLevel=(TextView) findViewById(convertView, R.id.active_level);
	}

	@Override
	public void updateView(Object iData) {
		if (iData instanceof PActivity) {
			announcement = (PActivity) iData;
			updateData();
		}
	}

	/**
	 * Reads the stored announcement, so it only works after updateView has accepted a PActivity.
	 * An empty or null cover URL hides the picture instead of loading it.
	 */
	public void updateData() {
		dateTv.setText(DateUtil.getDateTimeString(announcement.getCreateTime()));
		if(TextUtils.isEmpty(announcement.getCoverUrl())){
			announcementPic.setVisibility(View.GONE);
		}else{
			announcementPic.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(announcement.getCoverUrl(), announcementPic);
		} 
		// Closed activities hide the activity-level text and use icon_label_end; open ones use
		// icon_label_ing. The title span is built the same way in both branches.
		if(announcement.isClose()){
			activeLevel.setVisibility(View.GONE);
			 SpannableStringBuilder sb = new SpannableStringBuilder(announcement.getTitle().trim()+" "); // trailing space is replaced by the label image
			 Drawable d = context.getResources().getDrawable(R.drawable.icon_label_end); 
			 // Sizes are in dp scaled by screen density. At density 2.0 the label is 64 by 28 px
			 // and starts 16 px in, so setBounds gets (16, 0, 80, 28). intValue drops fractions,
			 // for example 14 × 1.75 = 24.5 becomes 24.
			 final float scale = context.getResources().getDisplayMetrics().density;
			 Float imgHeight = 14*scale;
			 Float imgWidth = 32*scale;
			 Float marginLeft = 8*scale;
			 int imageSizeHeight = imgHeight.intValue();
			int imageSizeWidth = imgWidth.intValue();
			
			d.setBounds(marginLeft.intValue(), 0, imageSizeWidth+marginLeft.intValue(), imageSizeHeight); 
			ImageSpan span = new ImageSpan(d); 
			// The span covers only the last character, the appended space, so the trimmed title
			// text itself stays unstyled. SPANNABLE keeps the text editable as a Spannable in the
			// view.
			sb.setSpan(span, sb.length()-1, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			titleTv.setText(sb, TextView.BufferType.SPANNABLE);
		}else{
			String str = context.getResources().getString(R.string.official_activity_level, (announcement.getActiveLevel()+" %"));
			activeLevel.setVisibility(View.VISIBLE);
			activeLevel.setText(str);
			
			activeLevel.setVisibility(View.GONE);
			SpannableStringBuilder sb = new SpannableStringBuilder(announcement.getTitle().trim()+" ");
			Drawable d = context.getResources().getDrawable(R.drawable.icon_label_ing); 
			final float scale = context.getResources().getDisplayMetrics().density;
			Float imgHeight = 14*scale;
			 Float imgWidth = 32*scale;
			 Float marginLeft = 8*scale;
			 int imageSizeHeight = imgHeight.intValue();
			int imageSizeWidth = imgWidth.intValue();
			d.setBounds(marginLeft.intValue(), 0, imageSizeWidth+marginLeft.intValue(), imageSizeHeight); 
			ImageSpan span = new ImageSpan(d); 
			sb.setSpan(span, sb.length()-1, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
			titleTv.setText(sb, TextView.BufferType.SPANNABLE);
		}
	}
}
