/*
 * Editor action bar whose submit button stores 0 under PICTURES_COUNT and posts SubmitStartEvent.
 * The event manager comes from setCurrEventManager or, if none was set, is fetched from the
 * hosting EditorActivity on resume or on the first click, so the host must be an EditorActivity
 * for submit to work.
 */
package com.lenovo.mgc.ui.editor3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.SubmitStartEvent;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;

public class SubmitActionBar extends BaseActionBar {
    private EventManager currEventManager;
    private View vSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating without a parent means layout parameters on the root of mgc_editor_actionbar
        // are not applied here.
        return inflater.inflate(R.layout.mgc_editor_actionbar, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        vSubmit = findViewById(view, R.id.submit);
        // Wired here rather than in onCreateView, reading the view back through getView.
        vSubmit.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Fetched again here in case the click arrives before onResume has set the
                // manager.
                initCurrEventManager();
                int id = v.getId();
                switch (id) {
                    case R.id.submit:
                        GuideFlagUtils.SaveData(getActivity(),"PICTURES_COUNT",0);
                        currEventManager.post(new SubmitStartEvent());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogHelper.e("SubmitActionBar error print currEventManager:" + (currEventManager == null), e);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initCurrEventManager();
    }

    private void initCurrEventManager() {
        // Only fills a missing manager, so one given through setCurrEventManager is never
        // overwritten.
        if (currEventManager == null) {
            EditorActivity editorActivity = (EditorActivity) getActivity();
            currEventManager = editorActivity.getCurrEventManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setCurrEventManager(EventManager currEventManager) {
        this.currEventManager = currEventManager;
    }
}
