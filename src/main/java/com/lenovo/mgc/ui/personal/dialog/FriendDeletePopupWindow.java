/*
 * Shows a full-screen confirmation popup centred on the activity's window, with a title line and a
 * delete area. Tapping the delete area calls the DialogOnClickListener's onClickAlertDialog with
 * the tapped view and null, then closes; tapping elsewhere on the root layout only closes. The
 * popup is built on the first show and reused afterwards, and the context must be an Activity
 * because show casts it.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

/**
 * PopupWindow话题删除提示
 */
public class FriendDeletePopupWindow implements OnClickListener {
    private Context context;

    private PopupWindow confirmWindow;
    private DialogOnClickListener dialogOnClickListener;
    private String title;// 显示标题

    public FriendDeletePopupWindow(Context context, DialogOnClickListener dialogOnClickListener, String title) {
        this.context=context;
        this.dialogOnClickListener = dialogOnClickListener;
        this.title=title;
    }

    @SuppressLint("InflateParams")
    public void show() {
        // Built once; the title is written to the view only here, so later shows keep the first
        // text.
        if (confirmWindow == null) {
            confirmWindow = new PopupWindow(context);
            View view = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_topic_del, null);
            confirmWindow.setContentView(view);
            confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            confirmWindow.setWindowLayoutMode(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            confirmWindow.setFocusable(true);
            // Outside touches may close this popup, unlike the EditableWindow dialogs.
            confirmWindow.setOutsideTouchable(true);
            LinearLayout root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
            LinearLayout del_layout = (LinearLayout) view.findViewById(R.id.del_layout);
            TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
            del_tv.setText(this.title);
            root_layout.setOnClickListener(this);
            del_layout.setOnClickListener(this);
        }
        // Throws ClassCastException if the context is not an Activity.
        confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.root_layout:
            dismiss();
            break;

        case R.id.del_layout:
            // The listener runs before dismiss, and its second argument is always null.
            dialogOnClickListener.onClickAlertDialog(v, null);
            dismiss();
            break;
        }
    }

    public void dismiss() {
        // Requires show to have run first, since confirmWindow is only created there.
        confirmWindow.dismiss();

    }



}
