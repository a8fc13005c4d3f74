/*
 * Presents an account confirmation popup that displays a given account string. It offers four
 * actions: open the account page, confirm, cancel, or tap the outside area. All four actions route
 * through one shared click listener, which closes the popup after acting. The account page call
 * uses a resource id read once in the constructor. Confirmation is reported through the optional
 * DialogListener.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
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
    private Context context;
    private PopupWindow mDialog;
    private DialogListener listener;
    private TextView vAccount;
    private String lenovoIdRid;
    /**
     * One listener serves all four wired views and tells them apart by id. In every wired case the
     * popup is dismissed after the action, even if the action threw, because each exception is
     * caught and dropped.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.outside:
                    dismiss();
                    break;
                case R.id.config:
                    try {
                        // Opens the account page using the rid string loaded in the constructor.
                        PsAuthenServiceL.showAccountPage(context, lenovoIdRid);
                    } catch (Exception e) {
                    }
                    dismiss();
                    break;
                case R.id.conform:
                    // With no listener set, confirm behaves like cancel and only closes the popup.
                    if (listener != null) {
                        try {
                            listener.onConform();
                        } catch (Exception e) {
                        }
                    }
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public LenovoIdLoginDialog(Context context) {
        this.context = context;
        // Reads the rid string resource once, so the context must be able to resolve resources at
        // construction time.
        this.lenovoIdRid = context.getString(R.string.lenovo_id_rid);
    }

    /**
     * vAccount exists only after createAlertDialog, which is why the lazy creation has to run
     * before setText. The popup is positioned against the anchor's root view rather than the
     * anchor itself, so any view in the window can serve as the anchor.
     */
    public void show(String account, View anchor) {
        dismiss();
        if (mDialog == null) {
            createAlertDialog();
        }
        vAccount.setText(account);
        View root = anchor.getRootView();
        mDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The outside view belongs to the inflated layout. Taps on it are handled by the click
     * listener, not by PopupWindow's outside-touch handling, which is turned off here.
     */
    private void createAlertDialog() {
        mDialog = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lenovoid_login, null);
        vAccount = (TextView) view.findViewById(R.id.account);
        view.findViewById(R.id.config).setOnClickListener(onClickListener);
        view.findViewById(R.id.conform).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.outside).setOnClickListener(onClickListener);
        mDialog.setContentView(view);
        mDialog.setOutsideTouchable(false);
        mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mDialog.setFocusable(true);
        mDialog.setBackgroundDrawable(new ColorDrawable(0));
        mDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public static interface DialogListener {
        void onConform();
    }
}
