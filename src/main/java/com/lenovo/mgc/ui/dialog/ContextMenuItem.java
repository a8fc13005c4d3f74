/*
 * One text row of a context menu whose view is inflated on the first getView call and then cached.
 * The text and the click listener are read only at that first call, so setText or
 * setOnClickListener called later do not change the returned view.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class ContextMenuItem {
    private View vRoot;
    /**
     * Defaults to empty, so an item whose text is never set shows a blank row.
     */
    private String text = "";
    private Context context;
    private View.OnClickListener onClickListener;

    public ContextMenuItem(Context context) {
        this.context = context;
    }

    public View getView() {
        if (vRoot != null) {
            return vRoot;
        } else {
            vRoot = LayoutInflater.from(context).inflate(R.layout.window_context_menu_item, null);
            TextView textView = (TextView) vRoot.findViewById(R.id.context_menu_item_text);
            textView.setText(text);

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
