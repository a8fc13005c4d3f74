/*
 * Action bar for the version publish screen, with a submit button whose label switches between the
 * ignore text and the cancel text. Each tap flips the label and tells the fragment tagged
 * "content", when it is a VersionPublishFragment, whether ignore mode is now on.
 */
package com.lenovo.mgc.ui.versionpublish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;

/**
 * 推荐版本actionbar
 */
public class VersionPublishActionBar extends BaseActionBar {

    private TextView submitText;

    private View vSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root gets no layout parameters from a
        // container.
        return inflater.inflate(R.layout.mgc_versionpublish_actionbar, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Both views must be found before the listener is attached, because the click handler
        // reads submitText.
        vSubmit = findViewById(view, R.id.submit);
        submitText = (TextView) findViewById(view, R.id.submit_text);
        vSubmit.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = submitText.getText().toString();
            String ignoreTitle = getString(R.string.version_ignore);
            String cancel = getString(R.string.cancel);
            boolean isIgnore;
            // The current label decides the new mode. Showing the ignore text turns ignore on and
            // changes the label to cancel; any other label turns ignore off and restores the
            // ignore text.
            if(title.equals(ignoreTitle)) {
                isIgnore = true;
                submitText.setText(cancel);
            } else {
                submitText.setText(ignoreTitle);
                isIgnore = false;
            }
            //通知Fragment显示效果
            Fragment fragment = getFragmentManager().findFragmentByTag("content");
            if(fragment instanceof VersionPublishFragment) {
                ((VersionPublishFragment)fragment).ignoreClick(isIgnore);
            }
        }
    };
}
