/*
 * Base for the popup dialogs: the constructor inflates the given layout into a focusable,
 * full-screen PopupWindow with a translucent dark background, and subclasses reach its views
 * through getLayoutView from their own initializers. The show methods anchor the popup, dismiss
 * closes it, and returnValue hands a result to the ReturnListener. Subclasses decide which taps
 * call returnValue and dismiss.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 类描述：可编辑的弹出窗体
 */
public abstract class EditableWindow {
    
    private Context context;
    private PopupWindow window;
    private View layoutView;
    private ReturnListener listener;
    
    public EditableWindow(Context context, int layout, ReturnListener listener) {
        this.context = context;
        this.listener = listener;
        
        this.window = new PopupWindow(context);
        this.layoutView = LayoutInflater.from(context).inflate(layout, null);
        this.window.setContentView(layoutView);
        this.window.setOutsideTouchable(false);
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable with INPUT_METHOD_NEEDED lets text fields in the popup raise the soft
        // keyboard, and ADJUST_RESIZE shrinks the popup to fit above it.
        this.window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.window.setFocusable(true);
        this.window.setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c000000")));
        
        // 点击空白处关闭窗口
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public void show(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // showAsDropDown places the popup below the anchor's bottom-left corner; the negative
        // offsets pull it back by the anchor's width and height, e.g. a 1080x1920 decor view gives
        // offsets (-1080, -1920).
        window.showAsDropDown(view, -(view.getWidth()), -(view.getHeight()));
    }

    public void show(View mainView) {
        View view = mainView.getRootView();
        window.showAsDropDown(view, -(view.getWidth()), -(view.getHeight()));
    }

    public void showInParentView(View parentView) {
        window.showAsDropDown(parentView, -(parentView.getWidth()), -(parentView.getHeight()));
    }

    public void dismiss() {
        // Guarded so calling it twice, or before any show, does nothing.
        if (window != null && window.isShowing())
            window.dismiss();
    }
    
    public void update(Activity activity) {
        View view = activity.getWindow().getDecorView();
        window.update(view, -view.getWidth(), -view.getHeight());
    }
    
    protected void returnValue(Object value) {
        // With a null listener the value is simply dropped.
        if (listener != null)
            listener.onReturn(value);
    }
    
    protected Context getContext() {
        return context;
    }
    
    protected PopupWindow getWindow() {
        return window;
    }
    
    protected ReturnListener getListener() {
        return listener;
    }
    
    protected View getLayoutView() {
        return layoutView;
    }
    
}
