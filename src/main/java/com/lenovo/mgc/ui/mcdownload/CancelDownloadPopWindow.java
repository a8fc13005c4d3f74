/*
 * Shows a lazily built popup over an anchor view and reports a click on it back to the caller,
 * together with the id and data from the latest show call. The first showAsDropDown builds the
 * window, and later calls reuse it. Each call overwrites id and data, so the single click handler
 * always reports the values of the current show.
 */
package com.lenovo.mgc.ui.mcdownload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class CancelDownloadPopWindow {

    private Context context;
    private PopupWindow pop;
    private OnClickListener listener;
    private long id;
    private String data;

    public CancelDownloadPopWindow(Context context, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The y offset of minus the anchor's height moves the popup's top up to the anchor's top, so
     * it covers the anchor instead of dropping below it.
     */
    public void showAsDropDown(long id, String data, View anchor) {

        if (pop == null) {
            createWaitingDialog();
        }
        this.id = id;
        this.data = data;
        pop.showAsDropDown(anchor, 0, -anchor.getHeight());
    }

    /**
     * Does nothing if the popup was never built or is already hidden, and any exception raised
     * while hiding is ignored.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.cancel_download_dialog, null);
        pop.setContentView(view);
        pop.setOutsideTouchable(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null listener the root view gets no click handler at all.
        if (listener != null) {
            view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pop.dismiss();
                    // Reads the id and data fields at click time, not when the handler was
                    // created.
                    listener.onClick(id, data);
                }
            });
        }

    }

    public interface OnClickListener {
        public void onClick(long id, String data);
    }
}
