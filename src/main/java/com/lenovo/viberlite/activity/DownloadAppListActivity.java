/*
 * A screen that lists downloadable apps for a chosen release channel and lets the user open an
 * app's detail screen or start its download. Opening the screen, pulling the list down, or picking
 * a channel in the dropdown popup all call onHeaderRefresh, which asks UpDownloadMainClass for a
 * fresh list. The reply handler swaps in the new list and redraws the adapter. Download progress
 * events pass through an UpdateQueue, and its callback also redraws the list. The channel value in
 * mFlag is shared by the request, the header text and the popup's highlighted icon, so a channel
 * click updates all three before refreshing.
 */
package com.lenovo.viberlite.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.pulltorefresh.PullToRefreshView;
import com.lenovo.pulltorefresh.PullToRefreshView.OnHeaderRefreshListener;
import com.lenovo.viberlite.UpDownloadMainClass;
import com.lenovo.viberlite.db.AppItem;
import com.lenovo.viberlite.network.LenovoSupportServiceConfig;
import com.lenovo.viberlite.utils.LogUtil;
import com.lenovo.viberlite.utils.ResourceUtil;
import com.lenovo.viberlite.utils.download.AppFileDownUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Is its own header-refresh listener and its own click listener; onClick tells the version
 * selector, the popup's channel rows and the one-key update switcher apart by view id.
 */
public class DownloadAppListActivity extends Activity implements OnHeaderRefreshListener, OnClickListener {

	/**
	 * The pull view wraps mListView; its header refresh is the only path to a new list request.
	 */
	private PullToRefreshView mPullView;
	private ListView mListView;
	private AppListAdapter mListAdapter;
	/**
	 * Backing data for the adapter; it is replaced wholesale by each successful request, never
	 * edited in place.
	 */
	private ArrayList<AppItem> mAppList;

	public static final String intent_name_sk = "sessionKey";
	private String mSessionKey;

	/**
	 * Release channel sent with each list request; it starts as FLAG_DEVELOP in initData and is
	 * changed only by the popup's channel rows.
	 */
	private int mFlag;
	
	private UpDownloadMainClass.OnAppDownloadListener mOnAppDownloadListener;
	private UpDownloadMainClass mUp;
	private UpdateQueue mDownloadUpdateQueue;
	private View mPopWindowView;

	private ImageView mImageViewStable;
	private ImageView mImageViewFans;
	private ImageView mImageViewDeveloper;
	private View mVersionSelector;
	private PopupWindow mVersionSelectWindow;
	private TextView mVersionText;
	
	/**
	 * When true, rows show a checkbox instead of the download button.
	 */
	private boolean bIsSelectingMode;
	/**
	 * Package names the user ticked for one-key update; a row shows checked whenever its package
	 * has any entry here.
	 */
	private Map<String, Boolean> mOnekeyUpdateCheckedMap;
	private CheckBox mChkBoxSelect;
	private TextView mButtonOnkeyUpdateSwitcher;
	private TextView mButtonOnkeyUpdateStart;

	/**
	 * Handles the answer to requestAppList: it ends the pull-to-refresh animation either way, then
	 * swaps in the new list or shows the error as a toast.
	 */
	private UpDownloadMainClass.OnRequestAppListListener mOnRequestAppListListener = new UpDownloadMainClass.OnRequestAppListListener() {

		@Override
		public void onRequestAppListComplete(boolean success, final ArrayList<AppItem> appList, final String errorinfo) {
			LogUtil.log(getClass(), "请求完毕");
			if (mPullView != null) {
				mPullView.onHeaderRefreshComplete();
			}
			if (success) {
				// Only the reference is replaced; notifyDataSetChanged makes getCount and getView
				// read the new list.
				mAppList = appList;
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getApplicationContext(), errorinfo, Toast.LENGTH_SHORT).show();
				LogUtil.log(getClass(), errorinfo);
			}
			// Re-enables item clicks, which onHeaderRefresh turned off for the length of the
			// request; this runs on success and failure alike.
			DownloadAppListActivity.this.mListView.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutIDByName(getApplicationContext(), "vl_activity_app_list"));

		Intent intent = getIntent();
		if (intent != null) {
			mSessionKey = intent.getStringExtra(intent_name_sk);
		}

		loadLocalAppIcons();

		// The queue is given package names as download events arrive; whatever it passes back in
		// creators is ignored and the whole list is redrawn.
		mDownloadUpdateQueue = new UpdateQueue(new UpdateQueue.UpdateCallback() {

			@Override
			public void onUpdate(ArrayList<Object> creators) {
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		mOnAppDownloadListener = new UpDownloadMainClass.OnAppDownloadListener() {

			@Override
			public void onAppDownload(String pkgname, int status, int progress) {
				mDownloadUpdateQueue.notifyUpdate(pkgname);
			}
		};

		// Registers the download listener so progress for any package reaches the queue; onDestroy
		// passes the same listener to close.
		if (mUp == null) {
			mUp = UpDownloadMainClass.init(getApplicationContext(), mOnAppDownloadListener);
		}
		initData();

		initUI();

		// Starts a header refresh at once, so the screen fetches a current list rather than
		// showing only the cached one.
		if (mPullView != null) {
			mPullView.headerRefreshing();
		}

	}

	/**
	 * Sets up state that getView relies on: the cached list from mUp, selecting mode off, and an
	 * empty checked map.
	 */
	private void initData() {
		mFlag = LenovoSupportServiceConfig.FLAG_DEVELOP;
		// 读取本地已有数据
		mAppList = mUp.getAppList();
		
		bIsSelectingMode = false;
		mOnekeyUpdateCheckedMap = new HashMap<String, Boolean>();
	}

	/**
	 * Icons of installed apps keyed by package name; rows whose package is missing here get the
	 * default icon.
	 */
	private Map<String, Drawable> mLocalAppIcons;

	/**
	 * Splits a fixed newline-separated list of package names and stores the launcher icon of each
	 * one installed on the device.
	 */
	private void loadLocalAppIcons() {
		mLocalAppIcons = new HashMap<String, Drawable>();

		String app_in_lenovo = "com.lenovo.ideafriend\n" + "com.lenovo.email\n"
				+ "com.android.soundrecorder\n" + "com.lenovo.fm\n" + "com.lenovo.music\n"
				+ "com.lenovo.videoplayer\n" + "com.android.gallery3d\n" + "com.lenovo.FileBrowser\n"
				+ "com.lenovo.deskclock\n" + "com.android.calculator2\n" + "\n" + "com.lenovo.lenovosearch\n"
				+ "com.lenovo.BackupRestore\n" + "com.lenovo.lenovohdllight\n" + "com.lenovo.android.settings.tether\n"
				+ "com.lenovo.powersaving\n" + "com.lenovo.ota\n" + "com.lenovo.themecenter\n"
				+ "com.android.systemui\n" + "com.lenovo.powercenter\n" + "com.lenovo.safe.powercenter.hd\n"
				+ "com.lenovo.powercenter\n" + "com.lenovo.powercenter.hd\n" + "com.lenovo.compass\n"
				+ "com.lenovo.androidappupdater\n" + "com.lenovo.browser\n" + "com.lenovo.calendar\n"
				+ "com.lenovo.mcamera\n" + "com.android.gallery3d\n" + "com.android.gallery3d.app.Gallery\n"
				+ "com.android.camera.CameraLauncher\n" + "com.android.camera.Camera\n" + "com.lenovo.lewea\n"
				+ "com.lenovo.androidappupdater\n" + "com.lenovo.carapplication\n" + "com.lenovo.launcher\n"
				+ "com.lenovo.imservice\n" + "com.lenovo.feedback\n" + "com.android.keyguard\n"
				+ "com.lenovo.exchange";

		String[] apps = app_in_lenovo.split("\n");
		PackageManager pm = getPackageManager();
		// A package that is not installed throws NameNotFoundException and is just skipped;
		// duplicate names in the list overwrite the same map key with the same icon.
		for (String pkgName : apps) {
			try {
				PackageInfo info = pm.getPackageInfo(pkgName, 0);
				Drawable icon = info.applicationInfo.loadIcon(pm);
				if (icon != null) {
					mLocalAppIcons.put(pkgName, icon);
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Finds the views, wires up back, the version selector and the pull view, and attaches the
	 * adapter to the list.
	 */
	private void initUI() {
		View backView = findViewById(ResourceUtil.getIDByName(getApplicationContext(), "id",
				"back"));
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadAppListActivity.this.finish();
			}
		});
		
		mVersionSelector = findViewById(ResourceUtil.getIDByName(getApplicationContext(),
				"id", "up_version_selector"));
		mVersionSelector.setBackgroundResource(ResourceUtil.getIDByName(getApplicationContext(),
				"drawable", "up_dropdown_normal"));
		mVersionSelector.setOnClickListener(this);
		mVersionText = (TextView) findViewById(ResourceUtil.getIDByName(getApplicationContext(),"id","up_version_selector_text"));
		setVersionText();

		// The one-key update bar is hidden from the start and no code here shows it again.
		View bar = findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "vl_onkey_update_bar"));
		bar.setVisibility(View.GONE);
		
		mPullView = (PullToRefreshView) findViewById(ResourceUtil.getIDByName(getApplicationContext(), "id", "app_pullview"));

		mPullView.setOnHeaderRefreshListener(this);

		// Only pull-down refresh is enabled; loading more by pulling up is turned off.
		mPullView.setPullLoadEnabled(false);
		mPullView.setPullRefreshEnabled(true);

		mListView = (ListView) findViewById(ResourceUtil.getIDByName(getApplicationContext(), "id",
				"app_list"));
		mListAdapter = new AppListAdapter();
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DownloadAppListActivity.this, AppDetailActivity.class);
				intent.putExtra("pkgName", 
						mAppList.get(position).pkgName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DownloadAppListActivity.this.startActivity(intent);
			}
		});
		mListView.setAdapter(mListAdapter);
		mPullView.addListView(mListView);

	}
	
	/**
	 * Maps mFlag to the label string for the stable, fans or developer channel and shows it in the
	 * selector.
	 */
	private void setVersionText(){
		String versionString = null;
		
		if(mFlag == LenovoSupportServiceConfig.FLAG_STABLE){
			versionString=getResources().getString(ResourceUtil.getIDByName(getApplicationContext(),"string","up_version_stable"));
		}else{
			if(mFlag == LenovoSupportServiceConfig.FLAG_FANS){
				versionString = getResources().getString(ResourceUtil.getIDByName(getApplicationContext(),"string","up_version_fun"));
			}else{
				if(mFlag == LenovoSupportServiceConfig.FLAG_DEVELOP){
					versionString = getResources().getString(ResourceUtil.getIDByName(getApplicationContext(),"string","up_version_developer"));
				}
			}
		}
		
		mVersionText.setText(versionString);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mUp != null) {
			LogUtil.log(getClass(), "发出请求");
			mUp.requestAppList(mOnRequestAppListListener, mSessionKey, mFlag);
			mListView.setEnabled(false);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; pkg records which package the
	 * row last showed.
	 */
	private static final class AppItemViewHolder {
		ImageView logo;
		TextView name;
		TextView versionName;
		TextView sizeText;
		TextView timeText;
		TextView btnDownload;
		CheckBox chkNeedUpdate;
		String pkg;
	}

	/**
	 * Draws one row per AppItem, and in mButtons keeps each row's download button keyed by the
	 * package it currently shows.
	 */
	private final class AppListAdapter extends BaseAdapter {

		private HashMap<String, TextView> mButtons = new HashMap<String, TextView>();

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view draws nothing until data arrives.
			return mAppList == null ? 0 : mAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppList == null ? null : mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppItemViewHolder holder;

			if (convertView != null && convertView.getTag() != null) {
				holder = (AppItemViewHolder) convertView.getTag();
				// A recycled row no longer shows its old package, so that package's entry is
				// dropped from mButtons; the new one is added at the end.
				mButtons.remove(holder.pkg);
			} else {
				convertView = LayoutInflater.from(DownloadAppListActivity.this).inflate(
						ResourceUtil.getLayoutIDByName(getApplicationContext(), "vl_activity_app_list_item"), null);
				holder = new AppItemViewHolder();
				holder.logo = (ImageView) convertView.findViewById(ResourceUtil.getIDByName(
						getApplicationContext(), "id", "applist_item_logo"));
				holder.versionName = (TextView) convertView.findViewById(ResourceUtil.getIDByName(
						getApplicationContext(), "id", "version_name"));
				holder.name = (TextView) convertView.findViewById(ResourceUtil.getUIIDByName(
						getApplicationContext(), "name"));
				holder.sizeText = (TextView) convertView.findViewById(ResourceUtil.getUIIDByName(
						getApplicationContext(), "size"));
				holder.btnDownload = (TextView) convertView.findViewById(ResourceUtil.getUIIDByName(
						getApplicationContext(), "button"));
				holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getUIIDByName(
						getApplicationContext(), "create_time"));
				holder.chkNeedUpdate = (CheckBox) convertView.findViewById(ResourceUtil.getUIIDByName(
						getApplicationContext(), "vl_listitem_checkbox"));

				convertView.setTag(holder);
			}

			AppItem info = mAppList.get(position);
			
			// 设置logo
			if (mLocalAppIcons != null && mLocalAppIcons.get(info.pkgName) != null) {
				holder.logo.setImageDrawable(mLocalAppIcons.get(info.pkgName));
			} else {
				holder.logo.setImageResource(
						ResourceUtil.getDrawableIDByName(getApplicationContext(), "appicon_default"));
			}
			holder.pkg = info.pkgName;
			holder.name.setText(info.name);
			// Label and value are joined with a space, e.g. the version label followed by " 1.2".
			holder.versionName.setText(getResources().getString(ResourceUtil.getStringIDByName(
					getApplicationContext(), "vl_app_version"))
					+ " " + info.versionName);
			holder.sizeText.setText(getResources().getString(ResourceUtil.getStringIDByName(
							getApplicationContext(), "appitem_size")) + " "
							+ AppFileDownUtils.getFileSizeString(info.fileSize));
			holder.timeText.setText(info.updateTime);
			
			if(bIsSelectingMode){
				holder.btnDownload.setVisibility(View.GONE);
				holder.chkNeedUpdate.setVisibility(View.VISIBLE);
			}else{
				holder.btnDownload.setVisibility(View.VISIBLE);
				holder.chkNeedUpdate.setVisibility(View.GONE);
			}

			if(mOnekeyUpdateCheckedMap.get(info.pkgName)!=null){
				holder.chkNeedUpdate.setChecked(true);
			}else{
				holder.chkNeedUpdate.setChecked(false);
			}

			// The button label comes from the package's current download state, so redraws
			// triggered by download events refresh it.
			holder.btnDownload.setText(ButtonUpdateUtils.updateButtonText(
					DownloadAppListActivity.this, info.pkgName));
			// Copied into a final local so both listeners capture this row's package, not whatever
			// the row shows after recycling.
			final String pkg = info.pkgName;
			holder.btnDownload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ButtonUpdateUtils.onClickButton(DownloadAppListActivity.this, pkg);
				}
			});
			holder.chkNeedUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(mOnekeyUpdateCheckedMap != null){
						mOnekeyUpdateCheckedMap.put(pkg, isChecked);
					}
				}
			});
			
			mButtons.put(pkg, holder.btnDownload);
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		if (mUp != null) {
			mUp.close(mOnAppDownloadListener);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid== ResourceUtil.getUIIDByName(getApplicationContext(),"up_version_selector")){
			showVersionSelectWindow(mVersionSelector);
		}else{
			if (vid== ResourceUtil.getUIIDByName(getApplicationContext(),"selector_version_stable")){
				mFlag= LenovoSupportServiceConfig.FLAG_STABLE;
				// The popup image views are set in initPopupView; they exist here because the
				// channel rows can only be clicked once the popup has been built.
				setCheckedImage();
				setVersionText();
				dismissSelectWindow();
				mPullView.headerRefreshing();
			}else{
				if(vid== ResourceUtil.getUIIDByName(getApplicationContext(),"selector_version_fans")){
					mFlag= LenovoSupportServiceConfig.FLAG_FANS;
					setCheckedImage();
					setVersionText();
					dismissSelectWindow();
					mPullView.headerRefreshing();
				}else{
					if(vid== ResourceUtil.getUIIDByName(getApplicationContext(),"selector_version_developer")){
						mFlag=LenovoSupportServiceConfig.FLAG_DEVELOP;
						setCheckedImage();
						setVersionText();
						dismissSelectWindow();
						mPullView.headerRefreshing();
					}else{
						if(vid == ResourceUtil.getUIIDByName(getApplicationContext(),"vl_onkey_update_switcher")){
							clickOnekeyUpdateSwitcher();
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Switches between normal and selecting mode, changes the switcher label and the visibility of
	 * the start button and select-all box, then redraws the rows so they swap button for checkbox.
	 */
	private void clickOnekeyUpdateSwitcher(){
		bIsSelectingMode = !bIsSelectingMode;

		if(bIsSelectingMode){
			mButtonOnkeyUpdateSwitcher.setText(getResources().getString(ResourceUtil.getStringIDByName(getApplicationContext(), "vl_onkey_update_cancel")));
			mButtonOnkeyUpdateStart.setVisibility(View.VISIBLE);
			mChkBoxSelect.setVisibility(View.VISIBLE);
		}else{
			mButtonOnkeyUpdateSwitcher.setText(getResources().getString(ResourceUtil.getStringIDByName(getApplicationContext(), "vl_onkey_update")));
			mButtonOnkeyUpdateStart.setVisibility(View.GONE);
			mChkBoxSelect.setVisibility(View.GONE);
		}
		
		if(mListAdapter!=null){
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void dismissSelectWindow(){
		if(mVersionSelectWindow!=null && mVersionSelectWindow.isShowing()){
			mVersionSelectWindow.dismiss();
		}
	}
	
	/**
	 * Builds the popup content and window on first use and reuses them later; showing it switches
	 * the selector to its highlighted background.
	 */
	private void showVersionSelectWindow(View anchor){
		if(mPopWindowView == null){
			mPopWindowView = initPopupView();
		}
		
		if(mVersionSelectWindow == null){
			int width = getResources().getDimensionPixelSize(ResourceUtil.getDimenIDByName(getApplicationContext(),
					"version_select_window_width"));
			int height = getResources().getDimensionPixelSize(ResourceUtil.getDimenIDByName(getApplicationContext(),
					"version_select_window_height"));
			mVersionSelectWindow = new PopupWindow(mPopWindowView,width,height,false);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			mVersionSelectWindow.setBackgroundDrawable(new BitmapDrawable());
	        mVersionSelectWindow.setOutsideTouchable(true);
	        mVersionSelectWindow.setFocusable(true);
	        
	        // Every way of closing the popup, whether a channel pick, an outside touch or back,
	        // restores the selector's normal background here.
	        mVersionSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					if(mVersionSelector!=null){
						mVersionSelector.setBackgroundResource(ResourceUtil.getDrawableIDByName(getApplicationContext(),
							"up_dropdown_normal"));
					}
				}
			});
		}
		
		if(!mVersionSelectWindow.isShowing()){
			mVersionSelectWindow.showAsDropDown(anchor);
			mVersionSelector.setBackgroundResource(ResourceUtil.getDrawableIDByName(getApplicationContext(),
					"up_dropdown_select"));
		}
	}
	
	/**
	 * Inflates the channel chooser, keeps its three icons for setCheckedImage, routes row clicks
	 * to onClick, and marks the current channel.
	 */
	private View initPopupView(){
		View v = LayoutInflater.from(DownloadAppListActivity.this).inflate(
				ResourceUtil.getLayoutIDByName(getApplicationContext(), "vl_version_selector_dialog"), null);

		View stView = (View) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(),
				"selector_version_stable"));
		mImageViewStable=(ImageView) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "selector_version_stable_image"));
		mImageViewStable.setEnabled(false);
		stView.setOnClickListener(this);
		
		View fanView=(View) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(),
				"selector_version_fans"));
		mImageViewFans=(ImageView) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "selector_version_fans_image"));
		fanView.setOnClickListener(this);
		
		View devView=(View) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(),
				"selector_version_developer"));
		mImageViewDeveloper=(ImageView) v.findViewById(ResourceUtil.getUIIDByName(getApplicationContext(), "selector_version_developer_image"));
		devView.setOnClickListener(this);
		
		setCheckedImage();
		
		return v;
	}
	
	/**
	 * The current channel's icon is drawn at alpha 255, fully opaque, and the other two at 47 to
	 * look dimmed; an mFlag that matches none of the three leaves the alphas unchanged.
	 */
	private void setCheckedImage(){
		if(mFlag==LenovoSupportServiceConfig.FLAG_STABLE){
			mImageViewStable.setImageAlpha(255);
			mImageViewFans.setImageAlpha(47);
			mImageViewDeveloper.setImageAlpha(47);
		}else{
			if(mFlag==LenovoSupportServiceConfig.FLAG_FANS){
				mImageViewStable.setImageAlpha(47);
				mImageViewFans.setImageAlpha(255);
				mImageViewDeveloper.setImageAlpha(47);
			}else{
				if(mFlag==LenovoSupportServiceConfig.FLAG_DEVELOP){
					mImageViewStable.setImageAlpha(47);
					mImageViewFans.setImageAlpha(47);
					mImageViewDeveloper.setImageAlpha(255);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		mListAdapter.notifyDataSetChanged();
		if (mUp != null)
		{
			mUp.onUpDownloadResume();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes an open popup and consumes the key; otherwise it reaches the default
		// handling, which finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mVersionSelectWindow != null && mVersionSelectWindow.isShowing()) {
			mVersionSelectWindow.dismiss();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
