/*
 * Confirm and cancel popup shown centred over an Activity's window. The constructor only stores
 * the context and listener. The first show() inflates the layout once, and later calls reuse the
 * same PopupWindow and views and change only the message. Both buttons route clicks to onClick,
 * which dismisses the popup and notifies the listener only on confirm.
 */
package com.lenovo.mgc.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

/**
 * AlertDialog
 */
public class AlertDialog implements View.OnClickListener {

    private DialogOnClickListener returnListener;
    private PopupWindow alertWindow;
    private Context context;
    private TextView confirm;
    private TextView cancel;
    private TextView vMessage;

    public AlertDialog(Context context, DialogOnClickListener returnListener) {
        this.context = context;
        this.returnListener = returnListener;
    }

    public void show(String message) {
        if (alertWindow == null) {
            alertWindow = new PopupWindow(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View popupView = layoutInflater.inflate(R.layout.mgc_alert_dialog, null);
            alertWindow.setContentView(popupView);
            // Semi-transparent black (alpha 50 of 255) fills the full-screen window behind the
            // dialog content.
            alertWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            alertWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            alertWindow.setFocusable(true);
            alertWindow.setOutsideTouchable(true);
            cancel = (TextView) popupView.findViewById(R.id.cancel);
            confirm = (TextView) popupView.findViewById(R.id.confirm);
            vMessage = (TextView) popupView.findViewById(R.id.message_title);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);
        }
        // A null message keeps whatever text the previous call set.
        if (message != null) {
            vMessage.setText(message);
        }
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        alertWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // The listener gets the confirm view and an empty string. Cancel closes the popup
                // without any callback.
                returnListener.onClickAlertDialog(view, "");
                alertWindow.dismiss();
                break;
            case R.id.cancel:
                alertWindow.dismiss();
                break;
            default:
                break;
        }
    }

}
