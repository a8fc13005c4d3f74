/*
 * Shows the action bar of ProductEventActivity, whose back button posts a CancelEvent on the host
 * activity's event manager; the activity subscribes to that event and finishes. The manager
 * belongs to the activity, which creates it in its own onResume, so this bar fetches it lazily in
 * onResume and again on each click.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.editor.CancelEvent;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;

import roboguice.inject.InjectView;

public class ProductEventActionBar extends LeActionBar {

    @InjectView(R.id.back)
    private View vBack;

    /**
     * An exception here, such as a host that is not ProductEventActivity or a manager that is
     * still null, is logged with whether the manager is null and shown as a short error toast
     * instead of crashing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            try {
                initCurrEventManager();
                int id = v.getId();
                switch (id) {
                    case R.id.back:
                        currEventManager.post(new CancelEvent());
                        break;
                }
            }
            catch (Exception e) {
                Logger.getLogger(getActivity()).e(
                        "ProductEventActionBar error print currEventManager:"
                                + (currEventManager == null), e);
                Toast.makeText(getActivity(),
                        R.string.request_errmsg_local_exception,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent view.
        return inflater.inflate(R.layout.actionbar_product_event, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vBack.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        initCurrEventManager();

    }

    /**
     * The host must be a ProductEventActivity for this cast; the lookup repeats while the field is
     * null, because the activity returns null until its onResume has run.
     */
    private void initCurrEventManager() {
        if (currEventManager == null) {
            ProductEventActivity productEventActivity = (ProductEventActivity)getActivity();
            currEventManager = productEventActivity.getCurrEventManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private CurrEventManager currEventManager;

    /**
     * Lets a caller supply the manager directly, which skips the lookup from the host activity.
     */
    public void setCurrEventManager(CurrEventManager currEventManager) {
        this.currEventManager = currEventManager;
    }

}
