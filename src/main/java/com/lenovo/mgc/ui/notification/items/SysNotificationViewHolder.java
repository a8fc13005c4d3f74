/*
 * Binds one system notification to a list row, showing its title, its creation date, an optional
 * cover image and a background that reflects its read state. onCreate looks up the views and
 * registers a click on the root, and updateView stores the notification and refreshes the row. A
 * click marks the row read and opens the detail screen for the system notice carried as the
 * notification's data.
 */
package com.lenovo.mgc.ui.notification.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.notification.PNotification;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;

public class SysNotificationViewHolder extends ViewHolder implements android.view.View.OnClickListener{
	private TextView titleTv;
	private TextView dateTv;
	private RelativeLayout root;
	private PNotification pNotification;
	private ImageView systemNotificationImage;
	@Override
	public void onCreate(View view) {
		titleTv = (TextView) this.findViewById(view, R.id.title_tv);
		dateTv = (TextView) this.findViewById(view, R.id.date_tv);
		root = (RelativeLayout) this.findViewById(view, R.id.root);
		systemNotificationImage = (ImageView)this.findViewById(view, R.id.sys_notification_image);
		// Only the root gets this listener, which is why onClick handles only the root id.
		root.setOnClickListener(this);
	}
	@Override
	public void updateView(Object object) {
		if(!(object instanceof PNotification)){
			return;
		}
		pNotification = (PNotification)object;
		updateData();
		// The read state is applied after the content so the background matches the new item on a
		// recycled row.
		checkRead(pNotification.isAccess());
	}
	
	public void updateData(){
		String title = pNotification.getTitle();
		long ms = pNotification.getCreateTime();
		dateTv.setText(DateUtil.getDateTimeString(ms));
		titleTv.setText(title);
		// A null or empty cover URL hides the image, so a recycled row never keeps a stale cover.
		if(!TextUtils.isEmpty(pNotification.getCoverUrl())){
			systemNotificationImage.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(pNotification.getCoverUrl(), systemNotificationImage);
		}else{
			systemNotificationImage.setVisibility(View.GONE);
		}
		
	}
	private void checkRead(boolean isRead){
		if(isRead){
			root.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			root.setBackgroundColor(context.getResources().getColor(R.color.notification_unread_root));
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.root:
			// The data is cast to PSystemNotify, so this holder expects system notifications to
			// carry that type.
			PSystemNotify pSystemNotify = (PSystemNotify) pNotification.getData();
			long id = pSystemNotify.getId();
			Long commentId = pNotification.getCommentId();
			commentId = (commentId == null ? -1 :commentId);
			pNotification.setAccess(true);
			checkRead(true);
			// The detail screen is opened with the notice's id, its notify key and a comment id of
			// -1.
			UIHelper.startDetailActivity(context, id, "/hunter/notification/getSysNotifyDetail", pNotification.getNotifyKey(),-1L);
			break;
		}
	}
}
