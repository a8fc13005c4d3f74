/*
 * Holds one menu row's label and click listener, and inflates the row view lazily on the first
 * getView call, caching it for later calls.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class ContextMenuItem {

    private Context context;

    private View vRoot;

    private String text = "";

    private View.OnClickListener onClickListener;

    public ContextMenuItem(Context context) {
        this.context = context;
    }

    public View getView() {
        // Text and listener are read only when the view is first inflated, so a setText or
        // setOnClickListener call after that first getView leaves the cached view unchanged.
        if (vRoot != null) {
            return vRoot;
        } else {
            vRoot = LayoutInflater.from(context).inflate(R.layout.window_context_menu_item, null);
            TextView vText = (TextView) vRoot.findViewById(R.id.context_menu_item_text);
            vText.setText(text);
            if (onClickListener != null) {
                vRoot.setOnClickListener(onClickListener);
            }
            return vRoot;
        }

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
