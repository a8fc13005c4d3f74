/*
 * Action bar fragment for the topic tag screen, with a back button and a submit button. Back
 * finishes the hosting activity. Submit posts a SubmitStartEvent on the CurrEventManager, which is
 * taken from the hosting TopicTagActivity on resume or on the first click, unless one was already
 * set.
 */
package com.lenovo.mgc.ui.topicadmin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.SubmitStartEvent;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;

import roboguice.inject.InjectView;

public class TopicTagActionBar extends LeActionBar {

    @InjectView(R.id.back)
    private View vBack;

    @InjectView(R.id.submit)
    private View vSubmit;

    /**
     * Null until onResume, a click or setCurrEventManager fills it; once set, the lookup never
     * replaces it.
     */
    private CurrEventManager currEventManager;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The manager is looked up again on every click.
            try {
                // Looks the manager up only while the field is null, so a manager passed through
                // setCurrEventManager is kept.
                initCurrEventManager();

                switch (view.getId()) {

                case R.id.back:
                    getActivity().finish();
                    break;

                case R.id.submit:
                    currEventManager.post(new SubmitStartEvent());
                    break;
                }
            } catch (Exception ex) {
                // Any failure here, such as a host that is not a TopicTagActivity, is logged with
                // whether the manager was null and shown to the user as a toast instead of
                // crashing.
                Logger.getLogger(getActivity())
                        .e("SubmitActionBar error print currEventManager:" + (currEventManager == null), ex);
                Toast.makeText(getActivity(), R.string.request_errmsg_local_exception, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.actionbar_topictag, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because the injected views are used only after the activity
        // is created.
        vBack.setOnClickListener(clickListener);
        vSubmit.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        initCurrEventManager();
    }

    private void initCurrEventManager() {
        if (currEventManager == null) {
            // The host must be a TopicTagActivity; its getter creates the manager on demand, even
            // before its own onResume.
            TopicTagActivity mainActivity = (TopicTagActivity) getActivity();
            currEventManager = mainActivity.getCurrEventManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;
    }
}
