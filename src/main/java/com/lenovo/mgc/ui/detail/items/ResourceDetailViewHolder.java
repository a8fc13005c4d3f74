/*
 * Binds one resource's detail item: icon, name, version, HTML description, size, id, level badge,
 * a row of thank-list avatars, and a single download button whose label and style follow the
 * download record's install status. updateView stores the data and calls refresh, which fills
 * every view, while changeProgress re-applies only the button and progress bar. A press on the
 * button reads the label currently shown to pick the status put on a download-center event, which
 * is posted through the manager given to setCurrEventManager. onCreate must run before any of
 * this, because it finds the views and caches the label strings and colors that the later steps
 * set and compare.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mgcdownload.DownloadCenterEvent;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.utils.DataSizeUtil;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.ShareAppInfo;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDetailViewHolder extends ViewHolder implements OnClickListener {

	/**
	 * Read only by onClick, which posts every download-button event through it, so it must be set
	 * before the button can be pressed.
	 */
	private CurrEventManager currEventManager;

	private TextView vProductName;
	private TextView vForbiddenInfo;
	public View vBtnDownload;
	private ProgressBar vBtnDownloadProgress;
	private TextView vBtnDownloadText;
	private ImageView vLogo;
	private TextView version;
	private TextView vContent;
	private ImageView vLevel;
	private LinearLayout thanksListLayout;
	/**
	 * Last data stored by updateView; refresh, changeProgress and onClick all read the resource
	 * and download record from it, and refresh returns early while it is still null.
	 */
	public ResourceDetailRawData rawData;
	/**
	 * These cached labels are also state keys: onClick compares the button's current text with
	 * them to decide what a press means, so each must differ from the others.
	 */
	private String strDownload;
	private String strInstall;
	private String strStart;
	private String strUpdate;
	private int textColorWhite;
	private int textColorBlue;
	private String strinstalling;
	private TextView vSize;
	private String waitDownload;
	private String continueDownload;
	private String pausedDownload;
	private TextView resourceId;
	private LinearLayout thanksLayout;

	private LinearLayout shareLayout;
	private LinearLayout shareAppList;
	private Animation anim; 

	@Override
	public void onCreate(View v) {
		vProductName = (TextView) v.findViewById(R.id.product_name);
		vForbiddenInfo = (TextView) v.findViewById(R.id.download_forbidden_info);
		vBtnDownload = v.findViewById(R.id.btn_download);
		vBtnDownloadProgress = (ProgressBar) v.findViewById(R.id.btn_download_progress);
		vBtnDownloadText = (TextView) v.findViewById(R.id.btn_download_text);
		vLogo = (ImageView) v.findViewById(R.id.logo);
		version = (TextView) v.findViewById(R.id.version);
		vContent = (TextView) v.findViewById(R.id.content);
		vLevel = (ImageView) v.findViewById(R.id.level);
		thanksListLayout = (LinearLayout) v.findViewById(R.id.thanks_list);

		// Strings and colors are read once here so the button setters and onClick can use them
		// without further resource lookups.
		strDownload = getContext().getString(R.string.download);
		strInstall = getContext().getString(R.string.install);
		strStart = getContext().getString(R.string.start);
		strUpdate = getContext().getString(R.string.update);
		textColorWhite = getContext().getResources().getColor(R.color.white);
		textColorBlue = getContext().getResources().getColor(R.color.nickname_male);
		strinstalling = getContext().getString(R.string.installing);
		vSize = (TextView) v.findViewById(R.id.size);
		waitDownload = getContext().getString(R.string.wait_download);
		continueDownload = getContext().getString(R.string.continue_download);
		pausedDownload = getContext().getString(R.string.pauseddownload);
		resourceId = (TextView) v.findViewById(R.id.resource_id);

		// Only the download button is wired to this holder's onClick; the avatar slots get their
		// own listeners in initThankUser.
		vBtnDownload.setOnClickListener(this);
		thanksLayout = (LinearLayout) v.findViewById(R.id.thanks_layout);
		
		shareLayout = (LinearLayout) v.findViewById(R.id.share_layout);
        shareAppList = (LinearLayout) v.findViewById(R.id.share_app_list);
        
	}

	@Override
	public void updateView(RawData rawData) {
		// Data of another type is logged and ignored, leaving the previously stored data and the
		// views unchanged.
		if (!(rawData instanceof ResourceDetailRawData)) {
			Log.e("ResourceDetailViewHolder::updateView unmatch type [" + rawData.getClass().getSimpleName() + "]");
			return;
		}
		this.rawData = (ResourceDetailRawData) rawData;
		refresh();
	}

	@Override
	public void refresh() {
		if (rawData == null) {
			return;
		}
		PResource pResource = rawData.getResource();
		List<PUser> users = pResource.getThankList();
		// An empty thank list collapses the whole section with GONE; otherwise the avatar row is
		// rebuilt from the list.
		if (users.size() == 0) {
			thanksLayout.setVisibility(View.GONE);
		} else{
			thanksLayout.setVisibility(View.VISIBLE);
			initThankUser(users);
		}
		
		// A fresh animation is loaded on each refresh, and its end callback hides the notice
		// again, so a level notice is shown and then fades out instead of staying on screen.
		anim = AnimationUtils.loadAnimation(getContext(), R.anim.dismiss_alpha);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				vForbiddenInfo.setVisibility(View.INVISIBLE);
			}
		});
		
		// Level codes "1" to "5": minimum user level allowed to download
		if (pResource.getLevel() == null) {
			vForbiddenInfo.setVisibility(View.INVISIBLE);
		}else if (pResource.getLevel().equals("1")) {
			vForbiddenInfo.setVisibility(View.VISIBLE);
			vForbiddenInfo.setText("供红钻及以上用户下载试用");
			vForbiddenInfo.startAnimation(anim);
		}else if (pResource.getLevel().equals("2")) {
			vForbiddenInfo.setVisibility(View.VISIBLE);
			vForbiddenInfo.setText("供黄钻及以上用户下载试用");
			vForbiddenInfo.startAnimation(anim);
		}else if (pResource.getLevel().equals("3")) {
			vForbiddenInfo.setVisibility(View.VISIBLE);
			vForbiddenInfo.setText("供绿钻及以上用户下载试用");
			vForbiddenInfo.startAnimation(anim);
		}else if (pResource.getLevel().equals("4")) {
			vForbiddenInfo.setVisibility(View.VISIBLE);
			vForbiddenInfo.setText("供蓝钻及以上用户下载试用");
			vForbiddenInfo.startAnimation(anim);
		}else if (pResource.getLevel().equals("5")) {
			vForbiddenInfo.setVisibility(View.VISIBLE);
			vForbiddenInfo.setText("供紫钻及以上用户下载试用");
			vForbiddenInfo.startAnimation(anim);
		}else {
			// Any level outside "1" to "5" leaves the notice invisible and starts no animation.
			vForbiddenInfo.setVisibility(View.INVISIBLE);
		}
		// The URL is built from the icon's file name through the context proxy, and the image
		// loader fills the logo view with it.
		String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(pResource.getIcon().getFileName(), true);
		ImageLoader.getInstance().displayImage(url, vLogo);
		vProductName.setText(pResource.getAppInfo().getAppName());
		version.setText(pResource.getAppInfo().getVersionName());
		vContent.setText(StringUtil.fromHtml(getContext(), pResource.getContent()));
		// The badge is chosen from the same level string as the notice, passed as it is, null
		// included.
		vLevel.setImageResource(UserLevel.getLevelResourceId(pResource.getLevel()));
		vSize.setText(DataSizeUtil.transforSize(pResource.getSize()));
		resourceId.setText(pResource.getId() + "");

	    // Both calls read the same download record; changeProgress repeats just these two steps
	    // when only the download state changes.
	    updateButtonStatus(rawData.getMcDownloadInfo());
        updateProgress(rawData.getMcDownloadInfo());
        //隐藏分享
        shareLayout.setVisibility(View.GONE);
	}
	
	private OnClickListener shareClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        	MobclickAgent.onEvent(getContext(), "share");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ShareAppInfo appInfo = (ShareAppInfo)v.getTag();
            shareIntent.setComponent(new ComponentName(appInfo.getPackageName(),appInfo.getAppLauncherClassName()));
            shareIntent.setType("image/*");
            String content = "hi,我正在@神机工场 试用内测版的"+rawData.getResource().getAppInfo().getAppName() +rawData.getResource().getAppInfo().getVersionName()+",你也来神机工场试试吧"+":http://download.example/lefactory/staticContent?type=apk&filename=mgc.share0717.apk";
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            Resources r = getContext().getResources();
            Uri uri =Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + r.getResourcePackageName(R.drawable.ic_launcher)
                    + '/' +r.getResourceTypeName(R.drawable.ic_launcher)  +'/'
                    + r.getResourceEntryName(R.drawable.ic_launcher));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(shareIntent);
        }
    };

	/**
	 * Re-applies the button and progress from the stored record without touching the rest of the
	 * item, so it expects updateView to have stored data first.
	 */
	public void changeProgress() {
		updateButtonStatus(rawData.getMcDownloadInfo());
		updateProgress(rawData.getMcDownloadInfo());
	}

	/**
	 * Maps the install status to one button style: 1 and 8 both show download, 2 start or a hidden
	 * button, 3 update, 4 the progress bar with the pause label, 5 install, 6 waiting, 7 continue,
	 * 12 installing on gray; any other code leaves the button as it was.
	 */
	public void updateButtonStatus(McDownloadInfo item) {

		switch (item.getInstallStatus()) {
		case 12:
			setAutoInstallBtn();
			break;

		case 1:
			setDownloadBtn();
			break;

		case 2:
			setInstalledBtn(item.getPackageName());
			break;

		case 7:
			setContinueDownloadBtn();
			break;
		case 4:
			setProgressBtn();
			break;
		case 6:
			setWaitBtn();
			break;

		case 5:
			setInstallBtn();
			break;

		case 8:
			setDownloadBtn();
			break;

		case 3:
			setUpdateBtn();
			break;

		default:

			break;
		}

	}

	/**
	 * The percent is computed in long arithmetic before narrowing to int, so byte counts past the
	 * int range don't overflow the product; for example 30,000,000 of 120,000,000 bytes gives
	 * 3,000,000,000 / 120,000,000 = 25. A total of zero or less sets the bar to 0 instead of
	 * dividing by zero.
	 */
	public void updateProgress(McDownloadInfo item) {
		long currentBytes = item.getCurrentBytes();
		long totalBytes = item.getTotalBytes();
		if (totalBytes <= 0) {
			vBtnDownloadProgress.setProgress(0);
		} else {
			int progress = (int) (currentBytes * 100 / totalBytes);
			vBtnDownloadProgress.setProgress(progress);
		}
	}

	/**
	 * The setters from here down each show the button and set its label, text color and
	 * background, and all but setProgressBtn hide the progress bar; the label they write is what
	 * onClick later matches.
	 */
	private void setWaitBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(waitDownload);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
	}

	private void setDownloadBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(strDownload);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
	}

	/**
	 * A press on this state matches none of onClick's label checks, so the event is still posted
	 * but without a status set here.
	 */
	private void setAutoInstallBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(strinstalling);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.download_btn_gray);
	}

	private void setContinueDownloadBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(continueDownload);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.btn_blue);
	}

	private void setUpdateBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(strUpdate);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.btn_orange);
	}

	private void setInstallBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.GONE);
		vBtnDownloadText.setText(strInstall);
		vBtnDownloadText.setTextColor(textColorWhite);
		vBtnDownload.setBackgroundResource(R.drawable.btn_green);
	}

	/**
	 * The only state that shows the progress bar; its label is the pause string, so a press here
	 * posts status 7.
	 */
	private void setProgressBtn() {
	    vBtnDownload.setVisibility(View.VISIBLE);
		vBtnDownloadProgress.setVisibility(View.VISIBLE);
		vBtnDownloadText.setText(pausedDownload);
		vBtnDownloadText.setTextColor(textColorBlue);
		vBtnDownload.setBackgroundResource(R.drawable.btn_white_with_blue_stroke);
	}

	/**
	 * When the package cannot be run, the whole button is hidden rather than showing the start
	 * label.
	 */
	private void setInstalledBtn(String packageName) {
	    if (DownloadUtils.canRunApp(getContext(), packageName)) {
    		vBtnDownload.setVisibility(View.VISIBLE);
    		vBtnDownloadProgress.setVisibility(View.GONE);
    		vBtnDownloadText.setText(strStart);
    		vBtnDownloadText.setTextColor(textColorWhite);
    		vBtnDownload.setBackgroundResource(R.drawable.btn_green);
	    } else {
	        vBtnDownload.setVisibility(View.GONE);
	    }
	}

	/**
	 * Rebuilds the avatar row, removing old children first so repeated refreshes don't stack
	 * duplicates. The slot count comes from the full screen width, not the row's own width. Each
	 * avatar opens its user's page, but at index averageWidth-2 that user's avatar is replaced by
	 * a more button holding the whole list and the loop ends. With fewer users than that index, or
	 * averageWidth below 2, every user gets an avatar and no more button appears.
	 */
	private void initThankUser(List<PUser> users) {
		thanksListLayout.removeAllViews();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int usersSize = users.size();
		float imageWidth = getContext().getResources().getDimension(R.dimen.thankuser_image_width);
		float margin = getContext().getResources().getDimension(R.dimen.padding_s);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		float width = 0;
		width = width + dm.widthPixels;
		// This is the slot count. Example: widthPixels 1080 with imageWidth+margin 108 gives
		// 10, so the loop stops at index 8 and adds 9 views at most.
		int averageWidth = (int) (width / (imageWidth + margin));
		for (int i = 0; i < usersSize; i++) {
			PUser user = users.get(i);
			// Inflated without a parent, so the layout comes from the wrap-content params given to
			// addView.
			View selectedPic = LayoutInflater.from(getContext()).inflate(R.layout.followeduser_item_pic,
					null);
			ImageView vPic = (ImageView) selectedPic.findViewById(R.id.pic);
			thanksListLayout.addView(selectedPic, params);
			// The last visible slot shows a "more" button instead of an avatar
			if(i == averageWidth-2){ 
				vPic.setOnClickListener(new VPicOnClickListener(VPicOnClickListener.MORE_MODEL,users));
				vPic.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_personal_more));
				break;
			}else {
				vPic.setOnClickListener(new VPicOnClickListener(VPicOnClickListener.IMG_MODEL,user));
				String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(user.getAvatar().getFileName(), true);
				ImageLoader.getInstance().displayImage(url, vPic);
			}
		}
	}

	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		McDownloadInfo mc = rawData.getMcDownloadInfo();
		switch (id) {

		case R.id.btn_download:
			DownloadCenterEvent centerEvent = new DownloadCenterEvent(mc);
			// The action is chosen from the label now on the button, which the updateButtonStatus
			// setters wrote.
			String text = vBtnDownloadText.getText().toString();

			//下载，升级
			if (strUpdate.equals(text) || strDownload.equals(text)) {
				// Switching the local record to 4 and re-rendering turns the button into its
				// progress style at once, before the event is handled elsewhere; a second press
				// then matches the pause label.
				centerEvent.setInstallStatus(9);
				mc.setInstallStatus(4);
				updateButtonStatus(mc);

				//继续下载
			} else if (continueDownload.equals(text)) {
				centerEvent.setInstallStatus(14);
				mc.setInstallStatus(4);
				updateButtonStatus(mc);

				//暂停
			} else if (pausedDownload.equals(text)) {
				// Pause, install and start only set the event's status and leave the local record
				// and button as they are.
				centerEvent.setInstallStatus(7);

				//安装
			} else if (strInstall.equals(text)) {
				centerEvent.setInstallStatus(5);

				//启动
			} else if (strStart.equals(text)) {
				centerEvent.setInstallStatus(10);
			}
			// 等待下载: no event is posted while waiting
			if(!waitDownload.equals(text)){
				// A label matched by none of the checks above, such as installing, still posts the
				// event without a status set here.
				currEventManager.post(centerEvent);
			}
			break;

		// Opens the detail page for this record's resource id, passed as the refId parameter.
		case R.id.root:
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("refId", rawData.getMcDownloadInfo().getResourceId() + "");
			ActivityHelper.startDetailActivity(getContext(), "/legc3/notification/getResourceDetail",
					paramsMap);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Click handler for one thank-list slot: IMG_MODEL opens one user's personal center,
	 * MORE_MODEL opens the thank-user list for all users. Each constructor fills only the field
	 * its mode reads, and the other stays null.
	 */
	private final class VPicOnClickListener implements OnClickListener {

        public static final int IMG_MODEL = 1;

        public static final int MORE_MODEL = 2;

        private PUser pUser;

        private List<PUser> users;

        private int clickModel = 0;

        public VPicOnClickListener(int clickModel, PUser pUser) {
            this.clickModel = clickModel;
            this.pUser = pUser;
        }

        public VPicOnClickListener(int clickModel, List<PUser> users) {
            this.clickModel = clickModel;
            this.users = users;
        }

        @Override
        public void onClick(View v) {

            switch (clickModel) {
                case IMG_MODEL:
                    // A missing user makes the click do nothing rather than open an empty page.
                    if (pUser != null) {
                        ActivityHelper.startPersonalCenter(getContext(), pUser.getUserId());
                    }

                    break;
                case MORE_MODEL:
                    if (users != null && users.size() > 0) {
                        // Ids are joined with a trailing comma, so users 3 and 7 give "3,7,"; the
                        // list includes users whose avatars were not shown in the row.
                        String userIds = "";
                        for (PUser pu : users) {
                            userIds += pu.getUserId() + ",";
                        }
                        ActivityHelper.startCardRelation(getContext(), 0L, "/legc3/producttimeline/findThankUserFollow", "", userIds);
                    }


                    break;
            }
        }
    }
}
