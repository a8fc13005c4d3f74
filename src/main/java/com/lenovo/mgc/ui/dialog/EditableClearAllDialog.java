/*
 * Confirmation window with a toggleable checkbox and done and cancel buttons. Done returns the
 * checkbox state as a boolean through ReturnListener and dismisses. The checked flag starts true;
 * tapping the icon flips it and calls refresh, which redraws the icon and applies the title and
 * button texts that are non-null. setTitle only stores the title, so it shows after the next
 * refresh.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class EditableClearAllDialog extends EditableWindow {
    private ImageView vCheckBoxIcon;
    private TextView btnDone;
    private TextView btnCancel;
    private TextView vTitle;
    private View progressLayout;
    private View checkboxLayout;
    private String title;
    private String btnDoneStr;
    private String btnCancelStr;
    private boolean checked = true;

    public EditableClearAllDialog(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_clear_all_dialog, returnListener);
        initView();
    }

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
                // Toggle first, then refresh so the icon matches the new state; refresh also
                // reapplies the stored title.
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
            public void onClick(View view) {
                // Cancel closes without calling returnValue, so the listener gets no result.
                dismiss();
            }
        });
    }

    /**
     * A null title or button string leaves the layout's own text in place.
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
