/*
 * Shows a full-screen, dimmed popup that asks the user to confirm a copy action and reports the
 * confirmation to a DialogOnClickListener. The window is built on the first show() and reused
 * afterwards. Taps on the surrounding root area just close it.
 */
package com.lenovo.mgc.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class CopyDialog implements View.OnClickListener{

    private Context context;
    private PopupWindow confirmWindow;
    private DialogOnClickListener dialogOnClickListener;

    public CopyDialog(Context context, DialogOnClickListener dialogOnClickListener){
        this.context = context;
        this.dialogOnClickListener = dialogOnClickListener;
    }

    @SuppressLint("InflateParams")
	public void show() {
        // The window is created once per CopyDialog, so repeated show() calls reuse the same views
        // and listeners.
        if(null == confirmWindow) {
            confirmWindow = new PopupWindow(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.mgc_dialog_topic_del, null);
            confirmWindow.setContentView(contentView);
            confirmWindow.setBackgroundDrawable(new ColorDrawable(Color
                    .argb(50, 0, 0, 0)));
            confirmWindow
                    .setWindowLayoutMode(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            confirmWindow.setFocusable(true);
            confirmWindow.setOutsideTouchable(true);
            LinearLayout rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
            LinearLayout delLayout = (LinearLayout) contentView.findViewById(R.id.del_layout);
            // The inflated layout's text view is given the copy prompt, replacing whatever text
            // the layout defines.
            TextView content = (TextView) contentView.findViewById(R.id.del_tv);
            content.setText(context.getString(R.string.copy_content));
            rootLayout.setOnClickListener(this);
            delLayout.setOnClickListener(this);
        }
        // The context passed to the constructor must be an Activity; any other Context makes this
        // cast throw ClassCastException.
        confirmWindow.showAtLocation(((Activity)context).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout:
                dismiss();
                break;
            case R.id.del_layout:
                // The listener is called with the tapped view and a null second argument before
                // the window is dismissed.
                dialogOnClickListener.onClickAlertDialog(v, null);
                dismiss();
                break;
        }
    }


    /**
     * Must only be called after show() has run at least once, since confirmWindow is null until
     * then.
     */
    public void dismiss(){
        confirmWindow.dismiss();
    }

}
