/*
 * Shows a full-screen popup with a line of text over an activity and reports the user's choice
 * through DialogListener. show dismisses any visible popup, builds the PopupWindow on first use,
 * sets the text and anchors the popup at the activity's decor view. Tapping the background calls
 * onCancel, tapping the button calls onDone, and each handled tap then dismisses. Click handlers
 * are attached only when the popup is first created and only if a listener exists at that moment,
 * so setDialogListener has to come before the first show.
 */
package com.lenovo.mgc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class BlockAlertDialog {
    private PopupWindow alertDialog;
    private Context context;
    
    private TextView vText;
    
    private DialogListener dialogListener;
    private DialogOnClickListener onClickListener = new DialogOnClickListener();

    public BlockAlertDialog(Context context) {
        this.context = context;
    }
    
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void show(String alertText, Activity activity) {
        dismiss();
        
        if (alertDialog == null) {
            createAlertDialog();
        }
        
        vText.setText(alertText);
        
        View rootView = activity.getWindow().getDecorView();
        // Offsets of minus the decor view's size pull the popup back over the whole window; a
        // 1080x1920 decor view gives -1080 and -1920, so the view must already be laid out.
        alertDialog.showAsDropDown(rootView, -rootView.getWidth(), -rootView.getHeight());
    }

    public void dismiss() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void createAlertDialog() {
        alertDialog = new PopupWindow(context);
        View root = LayoutInflater.from(context).inflate(R.layout.block_dialog, null);
        
        vText = (TextView) root.findViewById(R.id.text);
        
        if (dialogListener != null) {
            root.findViewById(R.id.root).setOnClickListener(onClickListener);
            // The dialog area gets the same listener, so a tap there calls neither callback but
            // still dismisses.
            root.findViewById(R.id.dialog).setOnClickListener(onClickListener);
            root.findViewById(R.id.btn).setOnClickListener(onClickListener);
        }
        
        alertDialog.setContentView(root);
        alertDialog.setOutsideTouchable(false);
        alertDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        alertDialog.setFocusable(true);
        alertDialog.setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    }
    
    private class DialogOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root: {
                    if (dialogListener != null) {
                        dialogListener.onCancel();
                    }
                    break;
                }
                case R.id.btn: {
                    if (dialogListener != null) {
                        // onDone receives the text shown in vText, which is the alertText passed
                        // to the latest show.
                        dialogListener.onDone(vText.getText().toString());
                    }
                    break;
                }
            }
            // Runs after every handled tap, including taps on the dialog area that match no case.
            dismiss();
        }
        
    }
    
    /**
     * Callbacks for the two outcomes; onDone gets the displayed text.
     */
    public static interface DialogListener {
        public void onCancel();
        public void onDone(String inputText);
    }

}
