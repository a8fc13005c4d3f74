/*
 * Confirmation popup for saving a draft that reports the user's choice as an event instead of a
 * return value. show builds a full-screen, dimmed PopupWindow from save_draft_alert_dialog on its
 * first call and centres it over the activity's decor view. onClick posts SaveConfirmEvent or
 * SaveCancelEvent on the supplied EventManager and dismisses, while a tap on root_layout dismisses
 * without posting. The context has to be an Activity, since show casts it to reach the window.
 */
package com.lenovo.mgc.ui.editor3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.event.SaveCancelEvent;
import com.lenovo.mgc.ui.editor3.event.SaveConfirmEvent;

public class SaveAlertDialog implements View.OnClickListener {
    private PopupWindow alertWindow;
    private TextView cancel;
    private TextView confirm;

    private Context context;
    private TextView vMessage;
    private EventManager currEventManager;
    private View root;

    /**
     * context both builds and anchors the popup; currEventManager carries the button result out.
     */
    public SaveAlertDialog(Context context,EventManager currEventManager){
        this.context = context;
        this.currEventManager=currEventManager;
    }

    public void show(String message){
        // The window and its views are built only once; later calls just show it again, so a
        // message passed then is not applied.
        if(alertWindow==null){
            alertWindow = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.save_draft_alert_dialog, null);
            alertWindow.setContentView(contentView);
            // Black at alpha 50 of 255 gives a light dim behind the dialog.
            alertWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            alertWindow.setFocusable(true);// 让popuWindow里面的控件可以被获取.
            // Matching the parent in both directions makes the popup cover the screen; taps that
            // reach root_layout dismiss it in onClick.
            alertWindow.setWindowLayoutMode(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            cancel = (TextView) contentView.findViewById(R.id.cancel);
            confirm = (TextView) contentView.findViewById(R.id.confirm);
            vMessage = (TextView) contentView.findViewById(R.id.message_title);
            root = (RelativeLayout) contentView.findViewById(R.id.root_layout);
            // A null message leaves the layout's default title text.
            if(message!=null)vMessage.setText(message);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);
            root.setOnClickListener(this);
        }
        // Gravity CENTER with zero offsets centres the popup over the whole decor view.
        alertWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,0, 0);
    }
    /**
     * Like show(String) but also relabels cancel and confirm with no and yes; these, like the
     * message, are only set when the window is first built, so on one instance whichever overload
     * ran first decides the texts.
     */
    public void show(String message,String no,String yes){
        if(alertWindow==null){
            alertWindow = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.save_draft_alert_dialog, null);
            alertWindow.setContentView(contentView);
            alertWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
            alertWindow.setFocusable(true);// 让popuWindow里面的控件可以被获取.
            alertWindow.setWindowLayoutMode(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            cancel = (TextView) contentView.findViewById(R.id.cancel);
            confirm = (TextView) contentView.findViewById(R.id.confirm);
            cancel.setText(no);
            confirm.setText(yes);
            vMessage = (TextView) contentView.findViewById(R.id.message_title);
            root = (RelativeLayout) contentView.findViewById(R.id.root_layout);
            if(message!=null)vMessage.setText(message);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);
            root.setOnClickListener(this);
        }
        alertWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER,0, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes without posting anything, so subscribers never learn of this choice.
            case R.id.root_layout:
                alertWindow.dismiss();
                break;
            case R.id.confirm:
                // Confirm and cancel each post their own event, then close the popup.
                currEventManager.post(new SaveConfirmEvent());
                alertWindow.dismiss();
                break;
            case R.id.cancel:
                currEventManager.post(new SaveCancelEvent());
                alertWindow.dismiss();
                break;
        }
    }
}
