/*
 * Shows a full-window hint overlay as a PopupWindow whose content is inflated from
 * content_editor_hint. The popup is built lazily on the first show and then reused. Each show
 * dismisses any visible instance first. A click on the hint view closes it again through the
 * shared click listener. A DialogListener can be registered, but none of the code shown here calls
 * it.
 */
package com.lenovo.mgc.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class HintShowEditorDialog {
    private DialogListener dialogListener;
    private Context context;
    private PopupWindow hintDialog;
    private DialogOnClickListener onClickListener = new DialogOnClickListener();

    public HintShowEditorDialog(Context context) {
        this.context = context;
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Dismisses before showing, so a repeated call does not stack a second popup. The anchor is
     * the activity's decor view, and the negative width and height offsets move the popup's origin
     * up and left from that view's bottom-left corner. For a 1080x1920 window, the requested
     * offset is (-1080, -1920).
     */
    public void show(Activity activity) {
        dismiss();
        if (hintDialog == null) {
            createAlertDialog();
        }
        View root = activity.getWindow().getDecorView();
        hintDialog.showAsDropDown(root, -root.getWidth(), -root.getHeight());
    }

    /**
     * Safe to call before show or when nothing is visible. Any exception thrown by the platform
     * dismiss is swallowed.
     */
    public void dismiss() {
        try {
            if (hintDialog != null && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only runs while hintDialog is null, so these settings are applied once per instance. The
     * MATCH_PARENT layout mode, together with the offsets in show, makes the popup fill the
     * window.
     */
    private void createAlertDialog() {
        hintDialog = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.content_editor_hint, null);
        view.findViewById(R.id.editor_hint).setOnClickListener(onClickListener);
        hintDialog.setContentView(view);
        hintDialog.setOutsideTouchable(false);
        hintDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hintDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        hintDialog.setFocusable(true);
        hintDialog.setBackgroundDrawable(new ColorDrawable(0));
        hintDialog.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private class DialogOnClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The editor_hint case falls through to default, so a click on any view wired to this
            // listener dismisses the popup.
            switch (view.getId()) {
                case R.id.editor_hint:
                default:
                    dismiss();
                    break;
            }
        }
    }

    public static interface DialogListener {
        void onDone(String title);

        void onCancel();
    }
}
