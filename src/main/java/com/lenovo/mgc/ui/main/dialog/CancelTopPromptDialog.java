/*
 * Shows a full-screen popup over the hosting activity with a title and an acknowledge button, and
 * reports the acknowledgement back to the caller. The window is built on the first show call and
 * then reused, so later calls only update the stored key and display it again. onClick passes the
 * key to the supplied listener and then closes the popup. The context must be an Activity, and
 * show must run before dismiss.
 */
package com.lenovo.mgc.ui.main.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

/**
 * @ClassName: CancelTopPromptDialog.java
 * @Description: 取消置顶消息提醒
 */
public class CancelTopPromptDialog implements View.OnClickListener {

    private Context context;
    private DialogOnClickListener dialogOnClickListener;
    private PopupWindow confirmWindow;

    /**
     * Value handed back through the listener; it is overwritten on every show, so the callback
     * carries the key from the latest call.
     */
    private String key;

    /**
     * @param context          上下文
     * @param dialogOnClickListener 点击监听
     */
    public CancelTopPromptDialog(Context context, DialogOnClickListener dialogOnClickListener) {
        super();
        this.context = context;
        this.dialogOnClickListener = dialogOnClickListener;
    }

    /**
     * 显示弹窗
     */
    @SuppressLint("InflateParams")
    public void show(String title, String key) {
        this.key = key;
        // Inflation, title text and listener wiring happen only once; a later show with a
        // different title keeps the first title because this block is skipped.
        if (confirmWindow == null) {
            confirmWindow = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_cancel_top_prompt, null);
            confirmWindow.setContentView(contentView);
            // Alpha 50 out of 255 gives a light translucent black backdrop behind the content.
            confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            confirmWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Focusable lets the popup take key events such as back, and outside-touchable lets a
            // touch outside the window close it.
            confirmWindow.setFocusable(true);
            confirmWindow.setOutsideTouchable(true);


            TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
            LinearLayout knowLayout = (LinearLayout) contentView.findViewById(R.id.know_layout);
            titleTv.setText(title);

            LinearLayout rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
            // root_layout is registered here, but onClick has no case for it, so a tap on the
            // backdrop falls to default and leaves the popup open.
            rootLayout.setOnClickListener(this);
            knowLayout.setOnClickListener(this);
        }

        // The cast needs the context to be an Activity; the popup is centred on its decor view
        // with no offset.
        confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know_layout:
                if (dialogOnClickListener != null) {
                    // The listener runs before dismiss, so the popup is still showing while the
                    // callback executes.
                    dialogOnClickListener.onClickAlertDialog(v, key);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        confirmWindow.dismiss();
    }
}
