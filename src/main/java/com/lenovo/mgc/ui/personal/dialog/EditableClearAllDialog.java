/*
 * Shows a confirmation dialog with a checkbox icon that the user can toggle. Done passes the
 * checkbox state, as a Boolean, to the return listener and dismisses the window. Cancel dismisses
 * without returning a value. The title text and the checkbox image are written to the views only
 * by refresh, so callers set fields first and then call refresh.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class EditableClearAllDialog extends EditableWindow {
    private TextView vTitle;
    private ImageView vCheckBoxIcon;

    private TextView btnDone;
    private TextView btnCancel;

    private View progressLayout;
    private View checkboxLayout;

    /**
     * Starts as checked, so Done returns true unless the user toggles the icon; only refresh sets
     * the icon image from this flag.
     */
    private boolean checked = true;
    // 传入参数
    private String title;
    private String btnDoneStr;
    private String btnCancelStr;

    public EditableClearAllDialog(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_clear_all_dialog, returnListener);
        initView();
    }

    /**
     * This only stores the title; it reaches the title view on the next refresh call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private void initView() {
        vTitle = (TextView) getLayoutView().findViewById(R.id.title);
        vCheckBoxIcon = (ImageView) getLayoutView().findViewById(R.id.checkbox_icon);

        btnDone = (TextView) getLayoutView().findViewById(R.id.btn_done);
        btnCancel = (TextView) getLayoutView().findViewById(R.id.btn_cancel);

        progressLayout = getLayoutView().findViewById(R.id.progress_layout);
        checkboxLayout = getLayoutView().findViewById(R.id.checkbox_layout);

        vCheckBoxIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag and then redraws, so the icon always matches the value that Done
                // would return.
                checked = !checked;
                refresh();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnValue(checked);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null title or null button string leaves that view's layout text unchanged, and the icon is
     * always redrawn from checked.
     */
    public void refresh() {
        if (checked) {
            vCheckBoxIcon.setImageResource(R.drawable.checkbox_checked);
        } else {
            vCheckBoxIcon.setImageResource(R.drawable.checkbox_unchecked);
        }

        if (title != null) {
            vTitle.setText(title);
        }

        if (btnDoneStr != null) {
            btnDone.setText(btnDoneStr);
        }

        if (btnCancelStr != null) {
            btnCancel.setText(btnCancelStr);
        }
    }
}
