/*
 * Shows a system notification in a list item: title, author nickname, content, date, an optional
 * comment count and a row of image thumbnails. updateView rebinds every field from the given
 * PSystemNotify and keeps it in notification. Each thumbnail's PicOnClickListener reads that field
 * at click time to open an image viewer over all the images, starting at the tapped one.
 */
package com.lenovo.mgc.ui.detail.items;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;

import java.util.List;

/**
 * <p>通知-列表项-显示内容
 */
public class SystemNotificationContentViewHolder extends ViewHolder implements View.OnClickListener{
	
	private TextView titleTv;
	private TextView nicknameTv;
	private TextView dateTv;
	private TextView contentTv;
	private RelativeLayout commentTitleLayout;
	private TextView commentCount;
	private LinearLayout pics;
	/**
	 * Set by updateView and read later by the thumbnail listeners, so a click uses whichever
	 * notification was bound last.
	 */
	private PSystemNotify notification;
	
	private TextView vRomDownload;
	@Override
	public void onCreate(View viewGroup) {
		
	     
		titleTv = (TextView) findViewById(viewGroup, R.id.title_tv);
		nicknameTv = (TextView) findViewById(viewGroup, R.id.nickname_tv);
        dateTv = (TextView) findViewById(viewGroup, R.id.date_tv);
        contentTv = (TextView) findViewById(viewGroup, R.id.content_tv);
        
        //评论标题
        commentTitleLayout = (RelativeLayout) findViewById(viewGroup, R.id.comment_title_layout);
        commentCount = (TextView) findViewById(viewGroup, R.id.comment_count);
        
        //上传图片
        pics = (LinearLayout) findViewById(viewGroup, R.id.pics);
        
        
        vRomDownload =(TextView) findViewById(viewGroup,R.id.romDownload);
        vRomDownload.setOnClickListener(this);
	}
	 
	@Override
	public void updateView(Object iData) {
		
		// The check only logs a warning and execution continues. The cast below needs a
		// PSystemNotify whose user is non-null.
		if (!(iData instanceof  PAnnouncement) || iData == null) {
			LogHelper.w("GroupAnnouncementDetailHeaderViewHolder iData error");
		}
		notification = (PSystemNotify) iData;
		titleTv.setText(notification.getTitle());
		
		nicknameTv.setText(notification.getUser().getNickname());
		
		contentTv.setText(notification.getContent());
		
		dateTv.setText(DateUtil.getDateTimeString(notification.getCreateTime()));
		
		//评论标题布局
		commentTitleLayout.setVisibility(View.GONE);
		// The header is hidden first so a recycled row does not keep the comment header of an
		// earlier notification. It is shown again only for a positive count.
		if (notification.getCommentsCount() > 0) {
			String count = context.getString(R.string.comment_count, notification.getCommentsCount());
			commentTitleLayout.setVisibility(View.VISIBLE);
			commentCount.setText(count);
		}
		
		//上传多张图片情况
		List<PImage> images = notification.getImages();
		
		if (images != null && !images.isEmpty()) {
			pics.setVisibility(View.VISIBLE);
			// Old thumbnails are removed before new ones are inflated; otherwise rebinding a row
			// would append to the previous images.
			pics.removeAllViews();
			int picsNumber = images.size();
			for (int i =0; i< picsNumber; i++) {
				PImage image = images.get(i);
				View selectedPic = LayoutInflater.from(context).inflate(R.layout.mgc_item_topic_picture, null);
				ImageView vPic = (ImageView) selectedPic.findViewById(R.id.pic);
				// Each listener keeps its loop index so the viewer opens on the tapped image.
				vPic.setOnClickListener(new PicOnClickListener(i));
				pics.addView(selectedPic);
				
				
				// Thumbnails request the URL with true, while the viewer builds its list with
				// false.
				String url = MgcContextProxy.getLegcContext(context).getImageUrl(image.getFileName(), true);
				ImageUtils.displayImage(url, vPic);
			}
	    } else {
	    	pics.setVisibility(View.GONE);
	    }
			
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on the ROM download view reach this method, which reads the view id and takes no
		// further action.
		v.getId();
		
	}
	
	/**
	 * 图片监听
	 */
	private class PicOnClickListener implements View.OnClickListener {
		
		private int index;
		
		public PicOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Builds the full URL list in the same order as the thumbnails, so the stored index
			// points at the tapped image within urlArray.
			if (notification != null) {
				List<PImage> images = notification.getImages();
				String[] urlArray = new String[images.size()];
				for (int i=0;i<images.size();i++) {
					String url = MgcContextProxy.getLegcContext(context).getImageUrl(images.get(i).getFileName(), false);
					urlArray[i] = url;
				}
				UIHelper.startImageViewer(context, index, urlArray);
			}
			
		}
		
	}
	
	

}
