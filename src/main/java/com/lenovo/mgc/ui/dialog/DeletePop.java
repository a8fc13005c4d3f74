/*
 * Shows a small popup over an anchor view; a tap dismisses it and passes back the id and data
 * given to showAsDropDown. The PopupWindow is created on the first show, and later shows only
 * replace the stored id and data, so the tap handler reports the values of the latest show. The
 * tap handler is attached only if a listener was passed to the constructor.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class DeletePop {
    private PopupWindow pop;
    private OnClickListener listener;
    private Context context;
    private String data;
    private long id;
    
    public DeletePop(Context context, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public void showAsDropDown(long id, String data, View anchor) {
        if (pop == null) {
            createWaitingDialog();
        }
        this.id = id;
        this.data = data;
        // A y offset of minus the anchor height moves the popup up from below the anchor to its
        // top, so it covers the anchor; a 120 px anchor gives -120.
        pop.showAsDropDown(anchor, 0, - anchor.getHeight());
    }
    
    public void dismiss() {
        try {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Exception e) {
            
        }
    }
    
    private void createWaitingDialog() {
        pop = new PopupWindow(context);
        View root = LayoutInflater.from(context).inflate(R.layout.delete_pop, null);
        pop.setContentView(root);
        pop.setOutsideTouchable(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        if (listener != null) {
            root.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the callback sees it
                    // already closed.
                    pop.dismiss();
                    listener.onClick(id, data);
                }
            });
        }
    }
    
    public interface OnClickListener {
        public void onClick(long id, String data);
    }

}
