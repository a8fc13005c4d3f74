/*
 * Shows a share sheet and posts a link with a title and text to Weibo, QQ, Qzone or WeChat, then
 * may report the share to the server and start a scratch-card draw. onCreate reads the share data
 * from the launching Intent and builds the Weibo and QQ texts, or hands setup to
 * AwardScratchCardShareHelper for award shares. The share methods then read those fields. Success
 * arrives at onResponse for the Weibo client, at handler for the Weibo HTTP upload, and at
 * MyIUiListener for QQ and Qzone; each one runs the same branch that may start
 * ShareActivityHttpClient. That client calls shareActivity and then drawLotteryV2, and the lottery
 * state it gets back opens ScratchCardActivity. The activity id it sends is read from
 * SharedPreferences under a key this class reads but never writes.
 */
package com.lenovo.mgc.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.login.AccessTokenKeeper;
import com.lenovo.mgc.ui.login.LoginActivity;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;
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
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IWeiboHandler.Response so that the Weibo client's reply reaches onResponse, whether
 * it comes through onNewIntent or through the Intent of a recreated activity. onClick handles the
 * backdrop and the two share buttons.
 */
public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
    /**
     * Intent extra key for the int that is compared with AWARD_SCRATCH_CARD_SHARE. onCreate uses
     * -1 when the extra is absent, and -1 selects the plain share layout.
     */
    public static final String SHARE_TYPE = "shareType";

    private View root;

    private View shareToWeibo;

    /**
     * A SHARE_TYPE value equal to this hands setup to AwardScratchCardShareHelper instead of
     * inflating activity_share. shareToWeixin also compares its shareType argument with it to pick
     * the Timeline title.
     */
    public static int AWARD_SCRATCH_CARD_SHARE = 1;

    private int shareContentType;

    /**
     * Comes from the drawLotteryResult extra, default 0. Only the values 4 and -6 make
     * shareToWeixin save the share state, and make a successful award share call the server
     * instead of just closing.
     */
    protected int drawLotteryResult;

    /**
     * Comes from the groupId extra, default -1. It is saved by shareToWeixin and sent as groupId
     * to drawLotteryV2.
     */
    protected long groupId;

    protected String groupName;

    public static final int SHARE_TOPIC = 1;

    public static final int SHARE_ANNOUNCEMENT = 2;

    public static final int SHARE_RESOURCE = 3;

    private View shareToQQ;

    private WaitingDialog waitingDialog;

    private IWeiboShareAPI mWeiboShareAPI = null;

    private WeiboAuth mWeiboAuth;

    private Oauth2AccessToken mAccessToken;

    private IWXAPI api;

    /**
     * Link being shared, from SHARE_3G_URL. It is appended to the Weibo text, returned by
     * getTargetUrl as targetUrl for QQ, Qzone and WeChat, and forwarded to ScratchCardActivity.
     */
    protected String share3gUrl;

    /**
     * Path recorded by getMgcIcon each time the icon path is fetched. The Weibo success paths
     * delete the file at this path once the share is done.
     */
    private String shareImage;

    public static String SHARE_TEXT_CONTENT = "SHARE_TEXT_CONTENT";

    public static String SHARE_3G_URL = "SHARE_3G_URL";

    public static String SHARE_IMAGE = "SHARE_IMAGE";

    public static String SHARE_TITLE = "SHARE_TITLE";

    public static String GROUP_NAME = "GROUP_NAME";

    protected String title;

    /**
     * All three texts are built once in onCreate. Weibo gets one string with the URL inline, while
     * QQ and WeChat get a separate title and summary and receive the URL as targetUrl.
     */
    protected String shareWeiboTextContent;

    protected String shareQQTextContent;

    protected String shareQQTitle;

    public Tencent mTencent;

    private QQShare mQQShare = null;

    /**
     * Starts at SHARE_TOPIC and is not reassigned in this class. It is only compared in
     * MyIUiListener.onCancel, where any value other than 5 shows the cancel toast and closes the
     * screen.
     */
    private int shareType = SHARE_TOPIC;

    /**
     * Sent as cflag to both the QQ and the Qzone share. It stays 0 in this class.
     */
    private int mExtarFlag = 0;

    private RequestListener mListener;

    /**
     * Set only in the flag branch of onCreate, and only when groupName equals the
     * share_new_activity_title string. When true, a successful non-award share reports to the
     * server instead of finishing at once.
     */
    private boolean isSaveShareResult = false;

    /**
     * Reads the launch extras before branching, because both branches and every success callback
     * depend on shareContentType and the group fields. The Weibo and WeChat APIs are set up after
     * the branch, so they exist in both the award mode and the plain mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareContentType = this.getIntent().getIntExtra(SHARE_TYPE, -1);
        drawLotteryResult = this.getIntent().getIntExtra("drawLotteryResult", 0);
        groupId = this.getIntent().getLongExtra("groupId", -1);
        groupName = this.getIntent().getStringExtra(GROUP_NAME);
        if (shareContentType == AWARD_SCRATCH_CARD_SHARE) {
            new AwardScratchCardShareHelper(this, savedInstanceState);
        } else {
            setContentView(R.layout.activity_share);
            root = this.findViewById(R.id.root);
            root.setOnClickListener(this);
            shareToWeibo = findViewById(R.id.share_to_weibo);
            shareToQQ = findViewById(R.id.share_to_qq);
            Intent intent = getIntent();
            share3gUrl = intent.getStringExtra(SHARE_3G_URL);
            title = intent.getStringExtra(SHARE_TITLE);
            boolean flag = intent.getBooleanExtra("flag", false);
            String myShare = this.getString(R.string.my_share);
            // With the flag set, the Weibo text is my_share, then groupName, then the title in
            // quotes when it is non-empty, then the URL. For example, groupName G, title T and url
            // u give my_share + G“T”。u, and an empty title gives my_share + Gu.
            if (flag == true) { // 新活动
                if (TextUtils.isEmpty(title)) {
                    shareWeiboTextContent = myShare + groupName + share3gUrl;
                } else {
                    shareWeiboTextContent = myShare + groupName + "“" + title + "”。" + share3gUrl;
                }
                shareQQTextContent = this.getString(R.string.mgc_look);
                shareQQTitle = myShare + groupName;
                // This comparison is the only thing that sets isSaveShareResult. It calls equals
                // on groupName, so it needs the GROUP_NAME extra whenever flag is true.
                if (groupName.equals(this.getString(R.string.share_new_activity_title))) {
                    isSaveShareResult = true;
                }
            } else {
                // Without the flag, the Weibo text comes from the my_share_new_dynamic format
                // filled with groupName and title, plus the URL. The QQ summary puts the title in
                // quotes before the mgc_look text.
                shareWeiboTextContent = this.getString(R.string.my_share_new_dynamic, groupName, title) + share3gUrl;
                shareQQTextContent = "“" + title + "”，" + this.getString(R.string.mgc_look);
                shareQQTitle = this.getString(R.string.my_share_new_topic, groupName);
            }
            shareToWeibo.setOnClickListener(this);
            shareToQQ.setOnClickListener(this);
        }
        // 创建weiboApi对象
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
        // 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // registerApp has to come before any sendReq in shareToWeixin. Doing it here means a
        // WeChat share started later in the activity's life works.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        waitingDialog = new WaitingDialog(this);
    }

    /**
     * Tapping the root backdrop closes the sheet. The QQ case repeats shareToQQ inline: it reuses
     * LoginActivity's Tencent instance when there is one, so the logged-in QQ token is used, and
     * otherwise creates a new instance with no login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                finish();
                break;
            case R.id.share_to_qq:
                if (LoginActivity.mTencent != null) {
                    mTencent = LoginActivity.mTencent;
                } else {
                    mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareActivity.this
                            .getApplicationContext());
                }
                mQQShare = new QQShare(this, mTencent.getQQToken());
                final Bundle params = new Bundle();
                params.putString("title", shareQQTitle);
                params.putString("targetUrl", getTargetUrl());
                params.putString("summary", shareQQTextContent);
                params.putString("imageUrl", "http://static.example/staticContent?type=pic&filename=mslogo.jpg");
                params.putString("appName", this.getString(R.string.app_name));// 选填
                params.putInt("req_type", 1);
                params.putInt("cflag", mExtarFlag);
                mQQShare.shareToQQ(this, params, new MyIUiListener());

                break;
            case R.id.share_to_weibo:
                shareToWeiBo();
                break;
        }
    }

    /**
     * scene selects the WeChat target. For results 4 and -6 it first saves group id, result, name
     * and URL under SHARE_ACTIVITY_OPERATION using commit, so the data are written before the
     * activity finishes. It calls finish right after sendReq, and this class has no WeChat result
     * callback.
     */
    protected void shareToWeixin(int scene, int shareType) {
        if (drawLotteryResult == -6 || drawLotteryResult == 4) {
            SharedPreferences preferences = getApplication().getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(ConstantUtils.SHARE_ACTIVITY_GROUP_ID, groupId);
            editor.putInt(ConstantUtils.SHARE_ACTIVITY_DRAW_LOTTERY_RESULT, drawLotteryResult);
            editor.putString(ConstantUtils.SHARE_ACTIVITY_GROUP_NAME, groupName);
            editor.putString(ConstantUtils.SHARE_ACTIVITY_3G_URL, share3gUrl);
            editor.commit();
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getTargetUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        // 缩小一半解码缩略图，减小内存占用
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is halved, so a 200×200 drawable decodes as 100×100, a quarter of the pixels.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo, options);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        // Award shares to Timeline use the summary text as the title. Every other case, including
        // award shares to a chat, uses shareQQTitle.
        if (SendMessageToWX.Req.WXSceneTimeline == scene && shareType == AWARD_SCRATCH_CARD_SHARE) {
            msg.title = shareQQTextContent;
        } else {
            msg.title = shareQQTitle;
        }
        msg.description = shareQQTextContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        finish();
    }

    /**
     * Prefixes type to the current time in milliseconds, so type webpage at 12345 ms gives
     * webpage12345. With a null type the result is just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Chooses the Tencent instance the same way as shareToQQ. Qzone takes imageUrl as a list, so
     * the one logo URL is wrapped in an ArrayList. The result goes to MyIUiListener like a QQ
     * share.
     */
    protected void shareToQzone() {
        if (LoginActivity.mTencent != null) {
            mTencent = LoginActivity.mTencent;
        } else {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareActivity.this.getApplicationContext());
        }
        final Bundle params = new Bundle();
        ArrayList<String> imageLists = new ArrayList<String>();
        imageLists.add("http://static.example/staticContent?type=pic&filename=mslogo.jpg");

        params.putString("title", shareQQTitle);
        params.putString("targetUrl", getTargetUrl());
        params.putString("summary", shareQQTextContent);
        params.putStringArrayList("imageUrl", imageLists);
        params.putString("appName", this.getResources().getString(R.string.app_name));
        params.putInt("cflag", mExtarFlag);
        params.putInt("req_type", 1);
        mTencent.shareToQzone(this, params, new MyIUiListener());
    }

    /**
     * Same steps as the QQ branch of onClick, so a QQ share can be started without a click on
     * share_to_qq.
     */
    protected void shareToQQ() {
        if (LoginActivity.mTencent != null) {
            mTencent = LoginActivity.mTencent;
        } else {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareActivity.this.getApplicationContext());
        }
        mQQShare = new QQShare(this, mTencent.getQQToken());
        final Bundle params = new Bundle();
        params.putString("title", shareQQTitle);
        params.putString("targetUrl", getTargetUrl());
        params.putString("summary", shareQQTextContent);
        params.putString("imageUrl", "http://static.example/staticContent?type=pic&filename=mslogo.jpg");
        params.putString("appName", this.getString(R.string.app_name));// 选填
        params.putInt("req_type", 1);
        params.putInt("cflag", mExtarFlag);
        mQQShare.shareToQQ(this, params, new MyIUiListener());

    }

    // 分享到微博：已安装客户端则通过客户端分享，否则先授权再直接发布
    protected void shareToWeiBo() {

        // Client path: the reply comes back later through onNewIntent and onResponse, not through
        // a listener. registerApp runs before every sendRequest, and the transaction id is the
        // bare current time in milliseconds, with no prefix.
        if (isInstalledWeiBo()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getWeiBoTextObj();
            weiboMessage.imageObject = getImageObj();

            mWeiboShareAPI.registerApp();

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.registerWeiboDownloadListener(null);
            mWeiboShareAPI.sendRequest(request);

        } else {
            // Without the client, OAuth runs in a web page. AuthListener.onComplete then uploads
            // through shareToWeiBoByHttp, so the result of this path reaches handler instead of
            // onResponse.
            mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mWeiboAuth.anthorize(new AuthListener());
        }
    }

    private boolean isInstalledWeiBo() {
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns to this activity with a new Intent. Passing that Intent on is
        // what makes onResponse fire for client shares.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                if (shareContentType == AWARD_SCRATCH_CARD_SHARE) {
                    if (drawLotteryResult == 4 || drawLotteryResult == -6) {
                        SharedPreferences preferences = getApplication().getSharedPreferences(
                                ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                        long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                        // The id comes from preferences and is -1 if none was stored. The
                        // shareActivity request is sent with whatever value is read.
                        ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(this, activityId);
                        activityHttpClient.fresh();
                    } else {
                        finish();
                    }
                } else {
                    if (isSaveShareResult) {
                        SharedPreferences preferences = getApplication().getSharedPreferences(
                                ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                        long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                        ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(this, activityId);
                        activityHttpClient.fresh();
                    } else {
                        waitingDialog.dismiss();
                        if (shareImage != null && new File(shareImage).exists()) {
                            new File(shareImage).delete();
                        }
                        finish();
                    }
                }
                break;
            case 1:
                waitingDialog.dismiss();
                showToast(false, this.getString(R.string.cancel_share));
                finish();
                break;
            case 2:
                waitingDialog.dismiss();
                showToast(false, this.getString(R.string.authentication_fail));
                finish();
                break;
        }
    }

    /**
     * Only a parsed token that is valid leads to an upload. It is first written through
     * AccessTokenKeeper, which onCreate reads back into mAccessToken. A token that is missing or
     * invalid, a cancel, or an exception each shows a long toast and closes the activity.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
                shareToWeiBoByHttp();
            } else {
                Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.authorization_fail),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.cancel_authorization),
                    Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.exception_error),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Turns the Weibo runner's callbacks into handler messages: 0 for any completed response, text
     * or binary, without reading it; 1 for an I/O failure; 2 for a Weibo error. Routing through
     * handler runs the dialog, toast and finish on the main thread, where this activity created
     * the Handler.
     */
    private class MyRequestListener implements RequestListener {
        private Handler handler;

        public MyRequestListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onComplete(String response) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onIOException(IOException e) {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(WeiboException e) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Sends the text, URL-encoded as UTF-8, as status, with the icon file path as pic and the
     * token as access_token. getMgcIcon is called here so that shareImage is set before handler
     * deletes that file on success. mAccessToken must already be valid, which AuthListener checks
     * before calling.
     */
    private void shareToWeiBoByHttp() {
        WeiboParameters params = new WeiboParameters();
        try {
            params.add("status", URLEncoder.encode(getWeiBoString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String filePath = getMgcIcon();
        params.add("pic", filePath);
        params.add("access_token", mAccessToken.getToken());
        mListener = new MyRequestListener(handler);
        AsyncWeiboRunner.request("https://upload.api.weibo.com/2/statuses/upload.json", params, "POST", mListener);
    }

    /**
     * Decodes the icon file at half width and half height for the client share. Calling getMgcIcon
     * here also records the path, so onResponse can delete the file afterwards.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        String filePath = getMgcIcon();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(filePath, options);
        imageObject.setImageObject(bm);
        return imageObject;
    }

    /**
     * Receives the MyRequestListener codes on the main thread. Code 0 deletes the icon file named
     * by shareImage, then follows the same award or save-result branch as onResponse. Codes 1 and
     * 2 dismiss the dialog, show share_error or share_fail, and close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    waitingDialog.dismiss();
                    if (new File(shareImage).exists()) {
                        new File(shareImage).delete();
                    }
                    if (shareContentType == AWARD_SCRATCH_CARD_SHARE) {
                        if (drawLotteryResult == 4
                                || drawLotteryResult == -6) {
                            SharedPreferences preferences = getApplication().getSharedPreferences(
                                    ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                            long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                            ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(ShareActivity.this,
                                    activityId);
                            activityHttpClient.fresh();
                        } else {
                            finish();
                        }
                    } else {
                        if (isSaveShareResult) {
                            SharedPreferences preferences = getApplication().getSharedPreferences(
                                    ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                            long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                            ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(ShareActivity.this,
                                    activityId);
                            activityHttpClient.fresh();
                        } else {
                        finish();
                        }
                    }
                    break;
                case 1:
                    waitingDialog.dismiss();
                    showToast(false, ShareActivity.this.getString(R.string.share_error));
                    finish();
                    break;
                case 2:
                    waitingDialog.dismiss();
                    showToast(false, ShareActivity.this.getString(R.string.share_fail));
                    finish();
                    break;
            }
        }
    };

    /**
     * Records the path in shareImage as a side effect. The code that later deletes shareImage
     * relies on this having run first.
     */
    private String getMgcIcon() {
        String filePath = ImageUtils.getMgcIconFilePath(this);
        shareImage = filePath;
        return filePath;
    }

    private TextObject getWeiBoTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareWeiboTextContent;
        return textObject;
    }

    private String getWeiBoString() {
        return shareWeiboTextContent;
    }

    private String getTargetUrl() {
        return share3gUrl;
    }

    /**
     * Custom toast, centered and short, inflated from topic_succeed_toast. The check icon is shown
     * only when success is true, and every call in this class passes false.
     */
    private void showToast(boolean success, String content) {
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.topic_succeed_toast, null);
        ImageView checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        if (success) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
        TextView toastText = (TextView) view.findViewById(R.id.toast_text);
        toastText.setText(content);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Receives QQ and Qzone results. onComplete runs the same success branch as onResponse, and
     * onError shows share_fail and closes.
     */
    private class MyIUiListener implements IUiListener {

        @Override
        public void onCancel() {
            if (shareType != 5) {
                showToast(false, getString(R.string.cancel_share));
                finish();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (shareContentType == AWARD_SCRATCH_CARD_SHARE) {
                if (drawLotteryResult == 4
                        || drawLotteryResult == -6) {
                    SharedPreferences preferences = getApplication().getSharedPreferences(
                            ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                    long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                    ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(ShareActivity.this, activityId);
                    activityHttpClient.fresh();
                } else {
                    finish();
                }
            } else {
                if (isSaveShareResult) {
                    SharedPreferences preferences = getApplication().getSharedPreferences(
                            ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                    long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                    ShareActivityHttpClient activityHttpClient = new ShareActivityHttpClient(ShareActivity.this, activityId);
                    activityHttpClient.fresh();
                } else {
                finish();
                }
            }
        }

        @Override
        public void onError(UiError error) {
            showToast(false, getString(R.string.share_fail));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes the lottery state as result, together with the stored activity id (-1 if none), the
     * share URL and the group name.
     */
    private void startScratchCardActivity(int result) {
        Intent intent = new Intent(this, ScratchCardActivity.class);
        intent.putExtra("result", result);
        SharedPreferences preferences = getApplication().getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
                MODE_PRIVATE);
        long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
        intent.putExtra(ConstantUtils.REF_ID_KEY, activityId);
        intent.putExtra(SHARE_3G_URL, share3gUrl);
        intent.putExtra(GROUP_NAME, groupName);
        startActivity(intent);
    }

    /**
     * Two-step server exchange on one DefaultMgcAsyncHttpClient. fresh sends shareActivity. On a
     * 200 status, award shares follow with drawLotteryV2, and its first PDrawLottery goes to
     * processDrawLottery; non-award shares just finish.
     */
    private class ShareActivityHttpClient implements DefaultMgcAsyncHttpClient.ResponseListener {

        private DefaultMgcAsyncHttpClient asyncHttpClient;

        private long activityId;

        private Context context;

        public ShareActivityHttpClient(Context context, long activityId) {
            this.context = context;
            this.activityId = activityId;
        }

        /**
         * Filled in fresh; a second call to fresh overwrites the same activityId key.
         */
        private Map<String, String> maps = new HashMap<String, String>();

        public void fresh() {
            maps.put("activityId", activityId + "");
            asyncHttpClient = new DefaultMgcAsyncHttpClient(context, this);
            asyncHttpClient.get("/hunter/activity/shareActivity", maps, false);
        }

        @Override
        public void onSuccess(int statusCode, PDataResponse responseData, String url,
                DefaultMgcAsyncHttpClient.RequestMode requestMode) {
            // Both requests report to this one listener, so the url tells which step answered. The
            // drawLotteryV2 call reuses the asyncHttpClient created in fresh, so fresh must have
            // run first.
            if (url.equals("/hunter/activity/shareActivity") && responseData.getStatusCode() == 200) {
                if (shareContentType == AWARD_SCRATCH_CARD_SHARE) {
                    SharedPreferences preferences = getApplication().getSharedPreferences(
                            ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
                    long activityId = preferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
                    // -1 is the default when no id was stored, and in that case no draw is
                    // requested. The Umeng event is logged only when an id exists, just before the
                    // draw request.
                    if (activityId != -1) {
                        MobclickAgent.onEvent(context, "activity_detail_lottery");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("activityId", activityId + "");
                        params.put("groupId", groupId + "");
                        params.put("mSessionId", MgcApplication.getInstance().getSessionId());
                        asyncHttpClient.get("/hunter/activity/drawLotteryV2", params, false);
                    }
                } else {
                    finish();
                }
            } else if (url.equals("/hunter/activity/drawLotteryV2")) {
                // Only the first item counts, and only if it is a PDrawLottery; a null or empty
                // list does nothing.
                List<IData> iDatas = responseData.getData();
                if (iDatas != null && iDatas.size() > 0) {
                    IData idata = iDatas.get(0);
                    if (idata instanceof PDrawLottery) {
                        processDrawLottery((PDrawLottery) idata);
                    }
                }
            }
        }

        @Override
        public void onFailure(int errorCode, MgcException exception, String url) {
        }

        /**
         * States -6, 3, 4, 1 and 2 each open ScratchCardActivity with that state, and any other
         * state opens nothing. finish runs in every case, so the scratch card, when there is one,
         * takes the place of this screen.
         */
        private void processDrawLottery(PDrawLottery idata) {
            int result = idata.getLotteryState();
            switch (result) {
                case -6:
                case 3:
                case 4:
                    startScratchCardActivity(result);
                    break;
                case 1:
                    startScratchCardActivity(result);
                    break;
                case 2:
                    startScratchCardActivity(result);
                    break;
            }
            finish();
        }

    }

}
