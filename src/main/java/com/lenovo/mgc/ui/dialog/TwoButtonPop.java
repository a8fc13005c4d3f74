/*
 * Provides a small popup with detail and delete buttons, sized to its content and placed over an
 * anchor view. Each show records an id and data string, and a button tap reports those values back
 * to the OnClickListener given at construction. The popup is built on the first show and then
 * reused.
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

public class TwoButtonPop {

    private Context context;
    private PopupWindow pop;
    private OnClickListener listener;
    private long id;
    private String data;

    /**
     * Dismisses before calling back, so the listener runs with the popup already hidden. The
     * listener is not null-checked here, because these buttons are wired only when a listener was
     * supplied.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pop.dismiss();
            switch (view.getId()) {
            case R.id.detail:
                listener.onDetail(id, data);
                break;
            case R.id.delete:
                listener.onDelete(id, data);
                break;
            }
        }
    };

    public TwoButtonPop(Context context, OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * id and data are overwritten on every call, so a tap reports the values from the most recent
     * show. The offsets move the popup right by a third of the anchor's width and up by its full
     * height. For a 300x90 anchor, that is (100, -90).
     */
    public void showAsDropDown(long id, String data, View anchor) {
        if (pop == null) {
            createWaitingDialog();
        }
        this.id = id;
        this.data = data;
        pop.showAsDropDown(anchor, anchor.getWidth() / 3, -anchor.getHeight());
    }

    /**
     * Does nothing before the first show or when the popup is hidden. Exceptions from the platform
     * dismiss are swallowed.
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
        View view = LayoutInflater.from(context).inflate(R.layout.two_btn_pop,
                null);
        pop.setContentView(view);
        pop.setOutsideTouchable(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With a null listener the buttons stay unwired, and tapping them does nothing.
        if (listener != null) {
            view.findViewById(R.id.detail).setOnClickListener(btnListener);
            view.findViewById(R.id.delete).setOnClickListener(btnListener);
        }
    }

    public static interface OnClickListener {

        public void onDetail(long id, String data);

        public void onDelete(long id, String data);
    }
}
