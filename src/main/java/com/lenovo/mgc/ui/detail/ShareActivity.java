/*
 * Shows a share sheet that posts text and a local image file to Weibo, QQ or Qzone, with the text,
 * image path and title taken from intent extras. For the announcement and resource categories read
 * from preferences, onResume asks the injected controller for a mobile page address. The Otto
 * success event appends that address to the text once and sets isReady, and until then the Weibo
 * button does nothing. Weibo goes through the installed client when there is one, and the result
 * comes back through onNewIntent into onResponse; otherwise an OAuth login is followed by an HTTP
 * upload. QQ and Qzone shares each start a new thread that calls the Tencent SDK.
 */
package com.lenovo.mgc.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.controller.mainevent.Request3gPageController;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.Mobile3gPageFailEvent;
import com.lenovo.mgc.events.mainevent.Mobile3gPageSuccessEvent;
import com.lenovo.mgc.ui.login.AccessTokenKeeper;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.otto.Subscribe;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import roboguice.activity.RoboFragmentActivity;

public class ShareActivity extends RoboFragmentActivity implements
		OnClickListener, IWeiboHandler.Response {

	public static String SHARE_TEXT_CONTENT = "SHARE_TEXT_CONTENT";//分享内容
	public static String SHARE_3G_URL= " SHARE_3G_URL";//3g页面地址
	public static String SHARE_IMAGE="SHARE_IMAGE";//分享图片路径
	public static String SHARE_TITLE = "SHARE_TITLE";//标题
	/**
	 * Category codes compared against the integer stored in preferences under
	 * SHARE_CONTENT_CATEGORY; a topic or any other value skips the page request and the readiness
	 * gate.
	 */
	public static final int SHARE_TOPIC = 1;
	public static final int SHARE_ANNOUNCEMENT=2;
	public static final int SHARE_RESOURCE=3;
	
	// 微博微博分享接口实例
	private IWeiboShareAPI mWeiboShareAPI = null;

	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	private QQShare mQQShare = null;
	private QzoneShare mQzoneShare = null;
	public Tencent mTencent; 
	private View cancel;
	private View weibo;
	private View qq;
	private View qqZone;
	
	private CheckBox vStopShow;
	private View vNotRemind;
	private String shareTextContent;
	
	private String share3gUrl;
	private int shareContentCategroy;
	
	private String shareImage;
	/**
	 * Sent to QQ as the share key type, and also read in the QQ cancel callback to decide whether
	 * to show a toast.
	 */
	private int shareType = 1;
	private int mExtarFlag = 0;
	private String title;
	private TextView shareTitle;
	
	/**
	 * Created lazily in onResume so the activity registers with the event bus only once; it is
	 * unregistered in onDestroy.
	 */
	private CurrEventManager currEventManager;
	@Inject
	private Request3gPageController mobile3gController;
	private int qZoneShareType = 1;
	/**
	 * Set only by the first page success event; while false, the Weibo button ignores clicks for
	 * the announcement and resource categories.
	 */
	private boolean isReady=false;
	private TextView shareInstalledTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		cancel = findViewById(R.id.cancel_share_button);
		weibo = findViewById(R.id.sina_weibo);
		qq = findViewById(R.id.tencent);
		qq.setVisibility(View.GONE);
		qqZone = findViewById(R.id.qqzone);
		// 布局与新版分享页共用：显示本页的控件，隐藏新版的两个按钮
		((View) weibo.getParent()).setVisibility(View.VISIBLE);
		findViewById(R.id.share_to_weibo).setVisibility(View.GONE);
		findViewById(R.id.share_to_qq).setVisibility(View.GONE);
		shareTitle = (TextView)findViewById(R.id.share_title_content);
		shareInstalledTip = (TextView)findViewById(R.id.share_installed_tip);
		
		vStopShow = (CheckBox) findViewById(R.id.hide_the_dialog);
		vNotRemind = (View)findViewById(R.id.not_remind_again);
		Intent intent = getIntent();
		shareTextContent = intent.getStringExtra(SHARE_TEXT_CONTENT);
		share3gUrl = intent.getStringExtra(SHARE_3G_URL);
		shareImage= intent.getStringExtra(SHARE_IMAGE);
		title = intent.getStringExtra(SHARE_TITLE);
		
		shareTitle.setText("分享--"+title);
		
		cancel.setOnClickListener(this);
		weibo.setOnClickListener(this);
		qq.setOnClickListener(this);
		qqZone.setOnClickListener(this);

		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// QQ和QQ空间分享：沿用登录时的Tencent实例（带QQ凭证），没有时新建
		mTencent = LoginActivity.mTencent != null ? LoginActivity.mTencent
				: Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// Both share helpers are built from the same token, so a QQ login from LoginActivity's
		// instance carries over to QQ and Qzone shares.
		mQQShare = new QQShare(this, mTencent.getQQToken());
		mQzoneShare = new QzoneShare(this, mTencent.getQQToken());
		// A non-null bundle means the activity was recreated, possibly while the Weibo client was
		// open, so the launching intent is checked for a pending Weibo response.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

		// Read once per creation, so onResume always branches on the category stored when the
		// activity started.
		shareContentCategroy = GuideFlagUtils.LoadIntData(ShareActivity.this, "SHARE_CONTENT_CATEGORY");
		
		vStopShow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				MobclickAgent.onEvent(buttonView.getContext(), "share_not_remind"); 
				if(isChecked){
					GuideFlagUtils.SaveData(buttonView.getContext(), "NOT_SHOW_DIALOG",true);
				}else{
					GuideFlagUtils.SaveData(buttonView.getContext(), "NOT_SHOW_DIALOG",false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currEventManager == null) {
			currEventManager = new CurrEventManager(this);
			currEventManager.register(this);
			mobile3gController.setCurrEventManager(currEventManager);
		}
		// This runs on every resume, so returning from another app issues a new page request; only
		// the first success changes the text.
		if(shareContentCategroy==SHARE_ANNOUNCEMENT){
			long refId=GuideFlagUtils.LoadLongData(ShareActivity.this, "ANNOUNCEMENT_ID");
			// -1 is treated as "no id stored": no request is made, isReady stays false and the
			// Weibo button stays inactive for this announcement.
			if(refId!=-1L){
				mobile3gController.doRequestAnnoucement3gPage(303, refId);
			}
		}else if(shareContentCategroy==SHARE_RESOURCE){
			// The resource category shows the installed-app tip and the not-remind row
			// unconditionally.
			GuideFlagUtils.LoadData(ShareActivity.this, "SHOW_SHARE_TIP_INSTALLED");
			shareInstalledTip.setVisibility(View.VISIBLE);
			vNotRemind.setVisibility(View.VISIBLE);
			
			long refId=GuideFlagUtils.LoadLongData(ShareActivity.this, "RESOURCE_ID");
			if(refId!=-1L){
				mobile3gController.doRequestResource3gPage(303, refId, null, null);	
			}else{
				String packageName = GuideFlagUtils.LoadStringData(ShareActivity.this, "PACKAGE_NAME");
				String versionCode = GuideFlagUtils.LoadStringData(ShareActivity.this, "VERSION_CODE");
				mobile3gController.doRequestResource3gPage(303, refId, packageName, versionCode);
			}
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_share_button:
			finish();
			break;
		case R.id.sina_weibo:
			// Both clauses test the same flag, so Weibo sharing waits for the page address only in
			// the two categories that request one.
			if((shareContentCategroy==SHARE_ANNOUNCEMENT&&!isReady)||(shareContentCategroy==SHARE_RESOURCE&&!isReady)){
				break;
			}
				
			if (isInstalledWeiBo()) {
				// 分享多条消息
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getWeiBoTextObj();
				weiboMessage.imageObject = getImageObj();

				// The app is registered with the Weibo client before each send; the current time
				// in milliseconds serves as the transaction id for this request.
				mWeiboShareAPI.registerApp();
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				mWeiboShareAPI
						.registerWeiboDownloadListener(null);
				mWeiboShareAPI.sendRequest(request);
			} else {
				// With no Weibo client installed, an OAuth login is started instead; AuthListener
				// saves the token and continues with shareToWeiBoByHttp.
				mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
						"https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mWeiboAuth.anthorize(new AuthListener());
			}
			break;
		case R.id.tencent:
			final Bundle params = new Bundle();
			params.putString(QQShare.SHARE_TO_QQ_TITLE, "快来下载神机工场体验一下吧");
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getTargetUrl());
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getShareContentForQQ());
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, getMgcIconUrl());
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "神机工场");
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

			// mExtarFlag stays 0 here, so no extra QQ share flags are set.
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
			doShareToQQ(params);
			break;
		case R.id.qqzone:
			Bundle qZoneParams = new Bundle();
			qZoneParams.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, qZoneShareType);
			qZoneParams.putString(QzoneShare.SHARE_TO_QQ_TITLE, "快来下载神机工场体验一下吧");
			qZoneParams.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, getMgcIconUrl());
			qZoneParams.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,getShareContentForQQ());
			qZoneParams.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, getTargetUrl());
			doShareToQzone(qZoneParams);
			break;
		default:
			break;
		}
	}

	private boolean isInstalledWeiBo() {
		return mWeiboShareAPI.isWeiboAppInstalled();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		System.out.println("onNewIntent方法调用");
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: success, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG)
					.show();
			// The image is deleted only after a success response; on cancel or failure the file
			// stays so the user can try again.
			if (new File(shareImage).exists())
				new File(shareImage).delete();
			break;
		case 1:
			Toast.makeText(this, R.string.share_cancel, Toast.LENGTH_LONG)
					.show();
			break;
		case 2:
			Toast.makeText(this, "renzhengshibai", Toast.LENGTH_LONG).show();
			break;
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// A valid session is persisted through AccessTokenKeeper before uploading, so onCreate
			// reads it back on the next launch.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						mAccessToken);
				shareToWeiBoByHttp();
			} else {
				Toast.makeText(ShareActivity.this, "授权失败", 1).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, "取消授权", 1).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this, "出错了！", 1).show();
		}
	}

	/* 授权后想要分享的逻辑 */
	private void shareToWeiBoByHttp() {
		WeiboParameters params = new WeiboParameters();
		try {
			// The status is URL-encoded as UTF-8; if that encoding throws, the status parameter is
			// left out and only the picture and token are sent.
			params.add("status", URLEncoder.encode(getWeiBoString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String filePath = shareImage;
		params.add("pic", filePath);
		// mAccessToken has just been set and validated by AuthListener, the only caller of this
		// method.
		params.add("access_token", mAccessToken.getToken());
		AsyncWeiboRunner
				.request("https://upload.api.weibo.com/2/statuses/upload.json",
						params, "POST", mListener);
	}

	private RequestListener mListener = new RequestListener() {

		@Override
		public void onIOException(IOException e) {
			Util.toastMessage(ShareActivity.this, "分享出错了");

		}

		@Override
		public void onError(WeiboException e) {
			Util.toastMessage(ShareActivity.this, "分享失败");

		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {

		}

		@Override
		public void onComplete(String response) {
			// An empty response gives no success toast, but the image is still deleted and the
			// activity still closes.
			if (!TextUtils.isEmpty(response))
				Util.toastMessage(ShareActivity.this, "分享成功");
			if (new File(shareImage).exists())
				new File(shareImage).delete();
			finish();
		}
	};

	// 获取分享的图片对象
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		String filePath = shareImage;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves each dimension while decoding, so a 1000×800 file becomes a
		// 500×400 bitmap with a quarter of the pixels, which keeps the Weibo payload smaller.
		options.inSampleSize = 2;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		imageObject.setImageObject(bm);
		return imageObject;
	}

	// 获取分享的文本对象
	private TextObject getWeiBoTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = shareTextContent;
		return textObject;
	}

	private String getWeiBoString() {
		return shareTextContent;
	}

	private String getMgcIconUrl() {
		return null;
	}

	private String getShareContentForQQ() {
		return shareTextContent;
	}

	private String getTargetUrl() {
		return "http://share.example/download";
	}

	/**
	 * The share call runs on a new background thread; the callbacks receive the activity captured
	 * here for their toasts.
	 */
	private void doShareToQQ(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQQShare.shareToQQ(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						// For image-type QQ shares a cancel shows no toast; other key types report
						// the cancellation.
						if (shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
							Util.toastMessage(activity, "取消分享");
						}
					}

					@Override
					public void onComplete(Object response) {
						Util.toastMessage(activity, "分享成功");
					}

					@Override
					public void onError(UiError e) {
						Util.toastMessage(activity, "分享失败");
					}

				});
			}

		}).start();
	}

	private void doShareToQzone(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQzoneShare.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						// Qzone callbacks toast the raw callback name, with the SDK error message
						// or the response text appended.
						Util.toastMessage(activity, "onCancel: ");
					}

					@Override
					public void onError(UiError e) {
						Util.toastMessage(activity, "onError: "
								+ e.errorMessage, "e");
					}

					@Override
					public void onComplete(Object response) {
						Util.toastMessage(activity,
								"onComplete: " + response.toString());
					}
				});
			}

		}).start();
	}

	@Override
	protected void onDestroy() {
		// Both Tencent share helpers are released and cleared so they are not used after
		// destruction, and the bus registration made in onResume is dropped.
		super.onDestroy();
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
		if (mQzoneShare != null) {
			mQzoneShare.releaseResource();
			mQzoneShare = null;
		}
		if (currEventManager!=null){
			currEventManager.unregister(this);
		}
		
	}

	@Subscribe
	public void onMobile3gPageSuccessEvent(
			Mobile3gPageSuccessEvent event) {
		// The page address is refreshed on every success, but it is appended to the share text
		// only the first time, so repeated responses don't add it twice.
		if(event!=null){
			share3gUrl = event.getMobile3gUrl();
			if(isReady==false){
				shareTextContent+=share3gUrl;
				isReady=true;
			}
		}
	}

	@Subscribe
	public void onMobile3gPageFailEvent(Mobile3gPageFailEvent event) {
		Toast.makeText(this, "请求出错了", 1).show();
	};
	
	/**
	 * The empty override swallows the back key, so the page closes only through the cancel button
	 * or after a successful Weibo HTTP upload.
	 */
	@Override
	public void onBackPressed() {		
	}

}
