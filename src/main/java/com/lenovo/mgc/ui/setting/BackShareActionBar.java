/*
 * Action bar for detail pages with a back control and a share control. onActivityCreated creates
 * an event manager for this fragment and hands it to the injected page controller. It also sets
 * the back label from the intent and loads a stored share category. A share tap picks the topic,
 * announcement or resource path by that category. Each path builds a share text from stored
 * preference values and passes it with an image path to ActivityHelper.startShareActivity. The
 * click handler then logs an analytics event through MobclickAgent. Back finishes the host
 * activity.
 */
package com.lenovo.mgc.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.mainevent.Request3gPageController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.ui.base.list.PullToRefreshListView;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.ui.detail.DetailContent;
import com.lenovo.mgc.ui.detail.DetailList;
import com.lenovo.mgc.ui.detail.ShareActivity;
import com.lenovo.mgc.utils.FileUtil;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * 用户问题、公告和资源详细页面的返回及分享Action按钮
 */
public class BackShareActionBar extends LeActionBar {

	@InjectView(R.id.share_bar)
	private View vShareBar;
	@InjectView(R.id.back)
	private View vBack;
	@InjectView(R.id.backTextView)
	private TextView backTextView;
	/**
	 * Back label text, taken from the "backContentTxt" intent extra only while empty and applied
	 * only when not blank.
	 */
	private String backContentTxt;
	String groupName;
	String announcementTitle;
	/**
	 * Created at most once per fragment instance, so a repeated onActivityCreated neither
	 * re-registers this fragment nor replaces the controller's manager.
	 */
	private CurrEventManager currEventManager;
	@Inject
	private Request3gPageController mobile3gController;
	/**
	 * Share category: 1 is topic, 2 is announcement and 3 is resource. Any other value makes a
	 * share tap do nothing.
	 */
	private int shareContentCategroy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.actionbar_back_share, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (currEventManager==null) {
			currEventManager = new CurrEventManager(getActivity());
			currEventManager.register(this);
			mobile3gController.setCurrEventManager(currEventManager);
		}
		
		if (StringUtil.isEmpty(backContentTxt)) {
			backContentTxt = getActivity().getIntent().getStringExtra(
					"backContentTxt");
		}
		if (StringUtil.isNotBlank(backContentTxt)) {
			backTextView.setText(backContentTxt);
		}
		vBack.setOnClickListener(clickListener);
		vShareBar.setOnClickListener(clickListener);
		
		// Reloaded on every onActivityCreated, so a category saved while this bar is showing takes
		// effect only after the activity is created again.
		shareContentCategroy = GuideFlagUtils.LoadIntData(getActivity(), "SHARE_CONTENT_CATEGORY"); 
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back:
				getActivity().finish();
				break;
			case R.id.share_bar:
				// Each share path runs before its analytics event, so an exception thrown in
				// shareTopic would also skip the event.
				if (shareContentCategroy==1) {
					shareTopic(v);
					MobclickAgent.onEvent(v.getContext(), "weibo_share_topic");
				} else if (shareContentCategroy==2) {
					shareAnnouncement(v);
					MobclickAgent.onEvent(v.getContext(), "weibo_share_announcement");
				} else if (shareContentCategroy==3) {
					shareResource(v);
					MobclickAgent.onEvent(v.getContext(), "share_resource_detail");
				}
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Inside DetailActivity, this finds the "TAG_DETAIL_LIST" fragment and marks
	 * "FIRST_SHARE_TAG_FINISH" when "FIRST_SHARE_TIP" is set. It hides the share tip view before
	 * the screen is captured. The screenshot and share run whatever the host activity is.
	 */
	private void shareTopic(View v) {
		if (v.getContext() instanceof DetailActivity) {
			DetailActivity detailActivity = (DetailActivity) v.getContext();
			DetailContent detailContent = (DetailContent) detailActivity
					.getLeContent();
			DetailList fragment = (DetailList) detailContent
					.getFragmentManager().findFragmentByTag(
							"TAG_DETAIL_LIST");
			PullToRefreshListView lv = fragment.getListView();
			boolean isFirstTip = GuideFlagUtils.LoadData(
					vShareBar.getContext(),
					"FIRST_SHARE_TIP");
			if (isFirstTip) {
				GuideFlagUtils.SaveData(vShareBar.getContext(), "FIRST_SHARE_TAG_FINISH", true);
			}
			if (lv != null) {
				ListView refreshLv = lv.getRefreshableView();
				// The tip lookup runs only when the list has a child at index 1, and any failure
				// in it is swallowed.
				if (refreshLv.getChildCount() > 0) {
					View topicListView = refreshLv.getChildAt(1);
					if (topicListView != null) {
						try {
							// The search runs from the whole pull-to-refresh view by id, not from
							// the row at index 1.
							View topicViewHolder = lv.findViewById(R.id.share_tip);
							topicViewHolder.setVisibility(View.GONE);
						} catch (Exception e) {
						}
					}
				}
			}
		}
		
		// copyScreen returns a path even when no bitmap was written, so the existence check below
		// decides whether sharing starts.
		String imgPath = copyScreen(v);
		String groupName = GuideFlagUtils.LoadStringData(v.getContext(),
				"GROUP_NAME");
		Intent intent = new Intent(v.getContext(), ShareActivity.class);
		String txt = "Hi,新版【" + groupName + "】已经在 @神机工场 发布了，这次更新实现了我提出的修改意见，厉害吧!";

		if (new File(imgPath).exists())
			ActivityHelper.startShareActivity(v.getContext(), "", txt, imgPath, "我的问题");
	}
	
	/**
	 * Needs a list row at index 1, whose R.id.title text becomes the announcement title. The group
	 * name comes from the "GROUP_NAME" preference. The image is the app icon file, and the share
	 * starts only when that path is non-null. Any exception during the lookup ends the share
	 * silently.
	 */
	private void shareAnnouncement(View v) {
		if (v.getContext() instanceof DetailActivity) {
			DetailActivity detailActivity = (DetailActivity) v.getContext();
			DetailContent detailContent = (DetailContent) detailActivity
					.getLeContent();
			DetailList fragment = (DetailList) detailContent
					.getFragmentManager().findFragmentByTag(
							"TAG_DETAIL_LIST");
			PullToRefreshListView lv = fragment.getListView();
			if (lv != null) {
				ListView refreshLv = lv.getRefreshableView();
				if (refreshLv.getChildCount() > 0) {
					View topicListView = refreshLv.getChildAt(1);
					if (topicListView != null) {
						try {
							TextView groupNameView = (TextView) topicListView
									.findViewById(R.id.product_name);
							groupName = GuideFlagUtils.LoadStringData(v.getContext(), "GROUP_NAME");

							TextView titleView = (TextView) topicListView
									.findViewById(R.id.title);
							announcementTitle = (String) titleView.getText();

							String imgPath = FileUtil
									.getMgcIconFilePath(getActivity());
							// With group "G" and title "T", the text begins "【G】的最新产品动态：“T”" and
							// then continues with the fixed suffix.
							String txt = "【" + groupName + "】的最新产品动态："
									+ "“" + announcementTitle + "”"
									+ "已经在 @神机工场 发布了，快来看看吧。";
							if (imgPath!=null) {
								ActivityHelper.startShareActivity(getActivity(), "", txt, imgPath, groupName);
							}
						} catch (Exception e) {
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * Clears "SHOW_SHARE_TIP_INSTALLED" before anything else, even outside DetailActivity. The row
	 * at index 1 only has to exist; none of its content is read. The text joins "RESOURCE_NAME"
	 * and "VERSION_NAME" with no separator, so "App" and "1.2" give "App1.2". There is no null
	 * check on the icon path before the share starts.
	 */
	private void shareResource(View v) {
		GuideFlagUtils.SaveData(getActivity(), "SHOW_SHARE_TIP_INSTALLED", false);
		if (v.getContext() instanceof DetailActivity) {
			DetailActivity detailActivity = (DetailActivity) v.getContext();
			DetailContent detailContent = (DetailContent) detailActivity
					.getLeContent();
			DetailList fragment = (DetailList) detailContent
					.getFragmentManager().findFragmentByTag(
							"TAG_DETAIL_LIST");
			PullToRefreshListView lv = fragment.getListView();
			if (lv != null) {
				ListView refreshLv = lv.getRefreshableView();
				if (refreshLv.getChildCount() > 0) {
					View topicListView = refreshLv.getChildAt(1);
					if (topicListView != null) {
						try {
							String resourceName = GuideFlagUtils.LoadStringData(getActivity(), "RESOURCE_NAME");
							String versionName = GuideFlagUtils.LoadStringData(getActivity(), "VERSION_NAME");
							String txt = "hi,我正在@神机工场 试用内测版的"+resourceName+versionName+",你也来神机工场试试吧:";

							String imgPath = FileUtil
									.getMgcIconFilePath((Activity) v.getContext());
							ActivityHelper.startShareActivity(v.getContext(), "", txt, imgPath, resourceName);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	/**
	 * Renders the root view's drawing cache as a PNG at quality 100 to "/sdcard/" plus a
	 * timestamp. For example, a capture at 14:05:09 ends in "_14-05-09.png". Locale.US keeps the
	 * digits ASCII. Write errors are printed, and the path is returned anyway.
	 */
	private String copyScreen(View v){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		String imgPath = "/sdcard/" + formatter.format(new Date()) + ".png";
		View cv = v.getRootView();
        // The drawing cache must be enabled and built for getDrawingCache to return a bitmap. A
        // null bitmap skips the write.
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bitmap = cv.getDrawingCache();
        if (bitmap != null) {
            try {
            	FileOutputStream out = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return imgPath;
	}
}
