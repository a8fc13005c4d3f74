/*
 * Shows a server web page in a WebView, with a loading bar over it while a page loads. onCreate
 * reads the page path and id from the intent, builds the URL from the base URL and the session id
 * of the app context, and loads it. The inner client shows the loading bar when a page starts and
 * hides it when it finishes, and the back area closes the screen.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lenovo.mgc.R;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.ConstantUtils;

/**
 * Web page of an award activity ("/hunter/activity/getActivityPage") or of its app
 * ("/hunter/resource/getResourcePage"). REF_TYPE_KEY names the page and REF_ID_KEY the id.
 */
public class AwardActivityIntroduction extends Activity implements View.OnClickListener {

    private WebView contentWV;
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgc_activity_announcement_3g);

        // A missing REF_ID_KEY extra becomes 0.
        long refId = getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0);
        String refType = getIntent().getStringExtra(ConstantUtils.REF_TYPE_KEY);

        contentWV = (WebView) findViewById(R.id.contentWV);
        loading = (LinearLayout) findViewById(R.id.loading_top);
        contentWV.getSettings().setLoadsImagesAutomatically(true);
        contentWV.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode makes the page lay out at its own width and then scale
        // to fit the screen.
        contentWV.getSettings().setUseWideViewPort(true);
        contentWV.getSettings().setLoadWithOverviewMode(true);
        contentWV.setWebViewClient(new MyWebViewClient());

        MgcContext legcContext = MgcContextProxy.getLegcContext(this);
        // For example, path "/hunter/activity/getActivityPage" and id 42 give the base URL
        // followed by "/hunter/activity/getActivityPage?notitle=1&refId=42&mSessionId=" and the
        // session id.
        String url = legcContext.getBaseUrl() + refType + "?notitle=1&refId=" + refId
                + "&mSessionId=" + legcContext.getSessionId();
        contentWV.loadUrl(url);

        findViewById(R.id.back_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every page the WebView starts, including links followed inside it, so the
            // bar reappears on each navigation.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loading.setVisibility(View.GONE);
        }
    }
}
