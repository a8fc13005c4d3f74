/*
 * Displays the dialog_itcode layout as a full-window popup over a caller-supplied root view. The
 * popup is built on the first show and then reused. A tap on itcode_applyv_btn closes it. The
 * background is the 20% alpha black colour resource, which dims whatever lies beneath.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class ItcodeApplyVDialog {
    private Context context;
    private PopupWindow mDialog;

    public ItcodeApplyVDialog(Context context) {
        this.context = context;
    }

    /**
     * Dismisses any visible instance before reshowing. The PopupWindow and its button listener are
     * created only while mDialog is null, so later calls reuse the same content view. The offsets
     * of minus the root's width and height move the popup up and left from the root's bottom-left
     * corner.
     */
    public void show(View root) {
        dismiss();
        if (mDialog == null) {
            mDialog = new PopupWindow(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_itcode, null);
            view.findViewById(R.id.itcode_applyv_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mDialog.setContentView(view);
            mDialog.setOutsideTouchable(false);
            mDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mDialog.setFocusable(true);
            mDialog.setAnimationStyle(android.R.anim.fade_in);
            mDialog.setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(R.color.transparent_black_20alpha)));
            mDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
    }

    /**
     * A no-op when the popup was never created or is hidden. Exceptions from the platform dismiss
     * are swallowed.
     */
    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
