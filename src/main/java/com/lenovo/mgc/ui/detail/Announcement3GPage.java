/*
 * Shows a web page for a notice. The URL comes from the "announcement_3g_url" extra, or from the
 * system-notification URL extra when the first is empty. It is loaded in a WebView with
 * JavaScript, wide viewport, overview mode and app cache turned on. Before loading, the matching
 * status-bar notification is cancelled and its stored record removed, and an analytics event is
 * logged when the page was opened from the status bar. Links followed inside the page and
 * downloads are handed to other apps through ACTION_VIEW intents, and the loading bar hides when a
 * page finishes.
 */
package com.lenovo.mgc.ui.detail;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 3G消息页面
 */
public class Announcement3GPage extends Activity implements View.OnClickListener {

	private WebView contentWV;
	private String url;
	private LinearLayout loading;
	private LinearLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgc_activity_announcement_3g);
		
		url = getIntent().getStringExtra("announcement_3g_url");
		if(TextUtils.isEmpty(url)){
			url = getIntent().getStringExtra(ConstantUtils.SYSTEM_NOTIFICATION_3G_URL);
		}
		closeSysNotification();
		
		contentWV = (WebView) findViewById(R.id.contentWV);
		loading = (LinearLayout) findViewById(R.id.loading_top);
		contentWV.getSettings().setLoadsImagesAutomatically(true);
		contentWV.getSettings().setJavaScriptEnabled(true);
		contentWV.getSettings().setUseWideViewPort(true);
		contentWV.getSettings().setAppCacheEnabled(true);
		contentWV.getSettings().setLoadWithOverviewMode(true);
		contentWV.setDownloadListener(new MyWebViewDownLoadListener());
		contentWV.setWebViewClient(new MyWebViewClient());
		
		// With no URL nothing is loaded, so onPageFinished never runs and the loading bar stays
		// visible.
		if(!TextUtils.isEmpty(url)){
			contentWV.loadUrl(url);
		}
		back = (LinearLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
	}

	/**
	 * Looks up stored notifications by type 1 and the refId extra, which is 0 when absent. If any
	 * match, the first one's message id names the system notification to cancel, and the stored
	 * records for that refId and type are then deleted.
	 */
	private void closeSysNotification() {
		StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager.getInstance(getApplicationContext());
		long refId = getIntent().getLongExtra(ConstantUtils.SYSTEM_NOTIFICATION_REFID, 0l);
		List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByParams(1, refId);
		if(barNotifies.size()>0){
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			StatusBarNotify statusBarNotify = barNotifies.get(0);
			notificationManager.cancel(statusBarNotify.getMessageId());
			barNotifyManager.delByParams(refId, 1);
		}
	    String srcStatusbar = getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
		// The analytics event counts only when the status-bar extra is present and not blank.
		if (StringUtils.isNotBlank(srcStatusbar)){
			MobclickAgent.onEvent(this, "manager_notification_click");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_layout:
			finish();
			break;
		}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {
	      @Override
	      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	          // Downloads are not fetched here. The URL is passed to whichever app can view it.
	          Uri uri = Uri.parse(url);
	          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	          startActivity(intent);
	      }
	}
	
	private class MyWebViewClient extends WebViewClient{
	      @Override
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	          Uri content_url = Uri.parse(url);
	          Intent intent = new Intent(Intent.ACTION_VIEW);
	          intent.setData(content_url);
	          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          try {
	              startActivity(intent);
	          } catch (Exception ex) {
	        	  LogHelper.d("Facade: start download fail!", ex);
	        	  String failed = getString(R.string.browser_download_failed);
	        	  Toast.makeText(Announcement3GPage.this, failed,Toast.LENGTH_SHORT).show();
	          }
	          return true;
	      }
	      @Override
	      public void onPageFinished(WebView view, String url) {
	    	  super.onPageFinished(view, url);
	    	  // The loading bar is only hidden here, never shown again, so later page loads do not
	    	  // bring it back.
	    	  loading.setVisibility(View.GONE);
		  }
	      @Override
	      public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	  super.onPageStarted(view, url, favicon);
	      }
	      @Override
	      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	    	  super.onReceivedError(view, errorCode, description, failingUrl);
	      }
	}
}
