/*
 * Adds a share button to the detail action bar. On tap it starts ShareActivity with the URL, title
 * and group name of whatever item the hosting detail screen has loaded. The button is wired in
 * onActivityCreated, and only for five request paths read from the activity's intent. The click
 * handler pulls the item from the host's content fragment at click time, so it sees data that
 * finished loading after the bar was created.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.recruit.PRecruit;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.ui.recruit.RecruitAnnouncementDetailActivity;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.utils.ConstantUtils;

public class AnnouncementDetailActionBar extends BaseActionBar {

	private RelativeLayout shareButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means layout parameters declared on the XML root are not
		// applied.
		View view = inflater.inflate(R.layout.mgc_actionbar_detail, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is only non-null after onCreateView has returned, which is why the lookup
		// happens here.
		shareButton = (RelativeLayout) findViewById(getView(), R.id.share);
		String refType = getActivity().getIntent().getStringExtra(
				ConstantUtils.REF_TYPE_KEY);

		// Only these five paths make the button visible and clickable. For any other path, or a
		// missing extra, the button's visibility is left as the layout sets it and no listener is
		// attached.
		if (refType != null && (refType.equals("/legc3/product/getAnnoucementDetail")||refType.equals("/hunter/notification/getSysNotifyDetail")||refType.equals("/legc3/notification/getResourceDetail")||refType.equals("/hunter/recruit/getRecruitDetail")||refType.equals("/hunter/activity/getActivityDetail"))) {
		    shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ShareActivity.class);
					FragmentActivity activity = getActivity();
					IData idata = null;

					// The item is read when the button is tapped. If the host is neither detail
					// activity, or its IData is null or of another type, no branch matches and
					// nothing is started.
					if(activity instanceof AnnouncementDetailActivity){
						idata = ((AnnouncementDetailActivity)activity).getContent().getIData();
						if(idata instanceof PAnnouncement){ //公告
							PAnnouncement announcementInfo = (PAnnouncement)idata;
							if(announcementInfo !=null){
								intent.putExtra("flag", false);
								intent.putExtra(ShareActivity.SHARE_3G_URL, announcementInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, announcementInfo.getTitle());
								intent.putExtra(ShareActivity.GROUP_NAME, announcementInfo.getGroupName());
								getActivity().startActivity(intent);
							}
						}else if(idata instanceof PSystemNotify){ //系统通知
							PSystemNotify notifyInfo = (PSystemNotify)idata;
							if(notifyInfo !=null){
								intent.putExtra("flag", false);
								intent.putExtra(ShareActivity.SHARE_3G_URL, notifyInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, notifyInfo.getTitle());
								intent.putExtra(ShareActivity.GROUP_NAME,getString(R.string.app_name));
								getActivity().startActivity(intent);
							}
						}else if(idata instanceof PResource){ //新版本通知
							PResource resourceInfo = (PResource)idata;
							if(resourceInfo !=null){
								// Resource and recruit shares pass true for "flag"; announcement
								// and notification shares pass false.
								intent.putExtra("flag", true);
								intent.putExtra(ShareActivity.SHARE_3G_URL, resourceInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, "");
								// Resources have no title of their own, so SHARE_TITLE is empty
								// and the group name is the app name followed by a fixed suffix
								// string.
								intent.putExtra(ShareActivity.GROUP_NAME, resourceInfo.getAppName()+getString(R.string.share_new_version_title));
								getActivity().startActivity(intent);
							}
						}
					}else if(activity instanceof RecruitAnnouncementDetailActivity){
						idata = ((RecruitAnnouncementDetailActivity)activity).getContent().getIData();
						if(idata instanceof PRecruit){ //招募
							PRecruit resourceInfo = (PRecruit)idata;
							if(resourceInfo !=null){
								intent.putExtra("flag", true);
								intent.putExtra(ShareActivity.SHARE_3G_URL, resourceInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, resourceInfo.getTitle());
								intent.putExtra(ShareActivity.GROUP_NAME, getString(R.string.share_new_recruit_title));
								getActivity().startActivity(intent);
							}
						}
					}
				}
			});
		}
	}

}
