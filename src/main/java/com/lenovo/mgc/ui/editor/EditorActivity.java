/*
 * Hosts the editor screen. onCreate builds a SubmitActionBar whose title depends on the protocol
 * extra, then installs one EditorContent fragment as the content. The action bar's back button and
 * the hardware back key both end in EditorContent.submitCancelEvent. The action bar path first
 * resets the saved "PICTURES_COUNT" value to 0.
 */
package com.lenovo.mgc.ui.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;

/**
 * 编辑器主界面
 */
public class EditorActivity extends MgcFragmentActivity {
    /**
     * These keys name the intent extras for the editor; this class itself reads only
     * EXTRA_KEY_PROTOCOL.
     */
    public static final String EXTRA_DRAFT = "draft";
    /**
     * refId, like id of topic or comment
     */
    public static final String EXTRA_KEY_REFID = "refId";
    /**
     * for reply to topic or comment
     */
    public static final String EXTRA_KEY_REPLY_TO = "replyTo";
    public static final String EXTRA_KEY_REPLY_TO_NICKNAME = "replyToNickname";
    /**
     * submit type
     */
    public static final String EXTRA_KEY_TYPE = "type";

    /**
     * http protocol
     */
    public static final String EXTRA_KEY_PROTOCOL = "protocol";

    /**
     * This same instance becomes the content and receives the cancel call from the action bar back
     * button.
     */
    private EditorContent contentEditorContent = new EditorContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SubmitActionBar actionBar = new SubmitActionBar();
        /*
         * get Protocol value from intent according to key-value
		 */
        String protocol = getIntent().getStringExtra(
                EditorActivity.EXTRA_KEY_PROTOCOL);

	    /*
         * if through different path, actiobar's title should be different
		 */
        if ("/legc3/comment/submitComment".equals(protocol)) {
            // Only this exact protocol string gets the comment title; any other value, or a
            // missing extra, gets the send-topic title.
            actionBar.setActionBarTitle(getString(R.string.comment));
        } else {
            actionBar.setActionBarTitle(getString(R.string.send_topic));
        }

        actionBar.setBackOnClickListener(new BaseActionBar.BackOnClickListener() {

            @Override
            public void onBackClick() {
                GuideFlagUtils.SaveData(EditorActivity.this, "PICTURES_COUNT", 0);
                contentEditorContent.submitCancelEvent();
            }
        });

        setMgcActionBar(actionBar);
        setMgcContent(contentEditorContent);
    }

    /**
     * The empty body without a super call means nothing is written to outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // The fragment is looked up by the tag "content"; if none is an EditorContent, the
                // key is still consumed because result stays true.
                Fragment supportFragment = getSupportFragmentManager().findFragmentByTag(
                        "content");
                if (supportFragment != null && supportFragment instanceof EditorContent) {
                    ((EditorContent) supportFragment).submitCancelEvent();
                }
                break;
            }
            default:
                // Every key other than back gets the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}
