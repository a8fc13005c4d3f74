/*
 * Builds the drafts screen's action bar, with a clear-all control that is shown only when the
 * "draft" store holds at least one entry at the moment the view is created. Tapping that control
 * opens a ClearAlertDialog. The dialog's confirm button posts a message with what = 1 to a Handler
 * created here. That handler deletes every stored draft. Then, if the host is a DraftsActivity
 * whose content fragment is a DraftContent, it empties that fragment's list, refreshes its adapter
 * and shows the empty tip. Cancel posts what = 0, which the handler ignores, and tapping the
 * dimmed backdrop only closes the popup.
 */
package com.lenovo.mgc.ui.drafts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.db.manager.DraftListManager;

public class DraftActionBar extends BaseActionBar {
	/**
	 * Clear-all control. Only the non-empty branch below makes it visible and attaches a listener,
	 * so with no drafts it keeps its layout default.
	 */
	private RelativeLayout clear;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_actionbar_draft, null);
		clear = (RelativeLayout) findViewById(view, R.id.clear);
		// The draft count is read once, here. Drafts added or removed later do not change whether
		// the control shows until this view is created again.
		int draftSize = DraftListManager.getInstance(getActivity()).getDraftsData("draft").size();
		if(draftSize>0){
			clear.setVisibility(View.VISIBLE);
			clear.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The no-argument Handler binds to the thread running this click, which is the
	                // UI thread. The dialog's sendMessage therefore runs handleMessage on the main
	                // thread after the click returns.
	                new ClearAlertDialog(getActivity(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                        	super.handleMessage(msg);
                            switch (msg.what) {
                            case 1:
                                // The store is cleared before the host checks below. If the host
                                // is not a DraftsActivity showing a DraftContent, the drafts are
                                // still deleted but no list is refreshed.
                                DraftListManager.getInstance(getActivity()).clearAllData();
                                Context context = getActivity();
                                if (context != null) {
                                	if(context instanceof DraftsActivity){
                                		DraftsActivity draftsActivity = (DraftsActivity)context;
                                		Fragment fragment = draftsActivity.getMgcContent();
                                		if (fragment != null) {
                                			if (fragment instanceof DraftContent) {
                                				DraftContent draftContent = (DraftContent) fragment;
                                				// Clears the fragment's cached list, notifies its
                                				// adapter and reveals the empty tip, so the screen
                                				// matches the now-empty store.
                                				draftContent.getItems().clear();
                                				draftContent.getAdapter().notifyDataSetChanged();
                                				draftContent.getView().findViewById(R.id.draft_empty_tip).setVisibility(View.VISIBLE);
                                			}
                                		}
                                	}
                                }
                                break;
                            }
                        }
	                }).show(getString(R.string.is_clean_draft),getString(R.string.cancel),getString(R.string.ok));
	            }
			});
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Full-screen confirm popup that reports the user's choice to the given Handler as a message
	 * code: 1 for confirm, 0 for cancel. Tapping the backdrop sends nothing.
	 */
	private class ClearAlertDialog extends PopupWindow implements View.OnClickListener{
        private Context context;
        private View root;
        private TextView vMessage;
        private TextView confirm;
        private TextView cancel;
        private Handler myHandler;

        /**
         * Only stores its arguments; the content view is built in show, so show must run before
         * any click can arrive. The context must be an Activity, because show casts it to anchor
         * the popup.
         */
        public ClearAlertDialog(Context context,Handler handler) {
            this.myHandler = handler;
            this.context = context;
        }

        /**
         * The cancel and confirm parameters shadow the fields of the same name, which is why the
         * fields are written through this.
         */
        public void show(String message,String cancel,String confirm) {
            View view = LayoutInflater.from(context).inflate(R.layout.save_draft_alert_dialog,null);
            this.setContentView(view);
            // Alpha 50 of 255 gives a light black scrim behind the dialog content.
            this.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            this.setFocusable(true);
            // Matching the parent in both directions makes the popup cover the whole window, so
            // root_layout acts as the tappable backdrop.
            this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            this.cancel = (TextView) view.findViewById(R.id.cancel);
            this.cancel.setText(cancel);
            this.confirm = (TextView) view.findViewById(R.id.confirm);
            this.confirm.setText(confirm);
            vMessage = (TextView) view.findViewById(R.id.message_title);
            root = (RelativeLayout) view.findViewById(R.id.root_layout);
            // A null message keeps whatever title text the layout defines.
            if (message != null) {
                vMessage.setText(message);
            }
            this.cancel.setOnClickListener(this);
            this.confirm.setOnClickListener(this);
            root.setOnClickListener(this);

            // 显示窗口
            this.showAtLocation(((Activity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
        }

        /**
         * Each button sends its message before dismissing. The handler runs later from the message
         * queue, so the popup is already gone when the store is cleared.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root_layout:
                    dismiss();
                    break;
                case R.id.confirm: //user delete draft
                {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.setData(data);
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                    dismiss();
                    break;
                }
                case R.id.cancel: //user cancel delete draft
                {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.setData(data);
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                    dismiss();
                    break;
                }
            }
        }
    }
}
