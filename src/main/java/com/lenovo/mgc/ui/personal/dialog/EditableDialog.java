/*
 * Shows a text-entry dialog in which Done returns the field's current text as a String and Cancel
 * dismisses without returning. Options can set the field's input type and maximum length, and -1
 * in either means the field is left as the layout defines it.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class EditableDialog extends EditableWindow {

    private TextView vTitle;
    private TextView vContent;

    private Options options;

    @SuppressWarnings("deprecation")
    public EditableDialog(Context context, ReturnListener returnListener, Options options) {
        super(context, R.layout.window_dialog, returnListener);
        vTitle = (TextView) getLayoutView().findViewById(R.id.title);
        vContent = (TextView) getLayoutView().findViewById(R.id.content_edittext);
        this.options = options;
        initView();
    }

    private void initView() {
        View vDone = getLayoutView().findViewById(R.id.done);
        vDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is returned as it is, so an empty field returns an empty string rather
                // than no value.
                returnValue(vContent.getText().toString());
                dismiss();
            }
        });
        View vCancel = getLayoutView().findViewById(R.id.cancel);
        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // set options
        if (options != null && options.getInputType() != -1) {
            vContent.setInputType(options.getInputType());
        }

        if (options != null && options.getInputLength() != -1) {
            // This replaces any filters already on the field; for example, a length of 20 stops
            // typed or pasted text at 20 characters.
            vContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(options.getInputLength()) });
        }
    }

    protected void setTitle(String title) {
        // A null or empty title hides the title view; a later non-empty title only sets the text
        // and does not make the view visible again.
        if (title == null || title.equals("")) {
            vTitle.setVisibility(View.GONE);
        } else {
            vTitle.setText(title);
        }
    }

    protected void setContent(String content) {
        vContent.setText(content);
    }

}
