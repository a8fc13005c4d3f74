/*
 * Shows a full-screen popup that names a Lenovo ID account and offers to confirm it, open the
 * account settings page, or cancel. The PopupWindow is built lazily on first show and reused;
 * every button and the outside area route through one click listener that always closes the popup
 * afterwards, and confirmation is handed to an optional DialogListener.
 */
package com.lenovo.mgc.ui.login.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.lsf.account.PsAuthenServiceL;
import com.lenovo.mgc.R;

public class LenovoIdLoginDialog {

	private PopupWindow mDialog;
	private Context context;
	private TextView vAccount;
	private String lenovoIdRid;

	public LenovoIdLoginDialog(Context context) {
		this.context = context;
		this.lenovoIdRid = context.getString(R.string.lenovo_id_rid);
	}

	/**
	 * Closing any visible popup first keeps a second show from stacking windows; vAccount only
	 * exists after createAlertDialog, which is why creation precedes setText. Offsets are minus
	 * the root's size, e.g. a 1080x1920 root gives (-1080, -1920).
	 */
	public void show(String account, View view) {
		dismiss();
		if (mDialog == null) {
			createAlertDialog();
		}
		vAccount.setText(account);
		View v = view.getRootView();
		int x = -v.getWidth();
		int y = -v.getHeight();
		mDialog.showAsDropDown(v, x, y);
	}

	/**
	 * Exceptions from dismissing are swallowed, so callers can invoke this at any time, even
	 * before the popup exists.
	 */
	public void dismiss() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();

			}
		} catch (Exception e) {
		}
	}

	private void createAlertDialog() {
		mDialog = new PopupWindow(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.mgc_dialog_lenovoid_login, null);
		vAccount = (TextView) v.findViewById(R.id.account);
		v.findViewById(R.id.config).setOnClickListener(onClickListener);
		v.findViewById(R.id.conform).setOnClickListener(onClickListener);
		v.findViewById(R.id.cancel).setOnClickListener(onClickListener);
		v.findViewById(R.id.outside).setOnClickListener(onClickListener);
		mDialog.setContentView(v);
		// Outside touches are not used; the layout's own outside view handles closing instead.
		mDialog.setOutsideTouchable(false);
		mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mDialog.setFocusable(true);
		mDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.outside:
				dismiss();
				break;
			// Failures from the account SDK or the listener are swallowed so the popup still
			// closes.
			case R.id.config:
				try {
					PsAuthenServiceL.showAccountPage(context, lenovoIdRid);
				} catch (Exception e) {
				}
				dismiss();
				break;
			case R.id.conform:
				if (listener != null) {
					try {
						listener.onConform();
					} catch (Exception e) {
					}
				}
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private DialogListener listener;
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	
	public static interface DialogListener {
		void onConform();
	}

}
