/*
 * Shows a popup with a transparent window background; tapping its single pop view passes true to
 * the return listener and dismisses it.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lenovo.mgc.R;

public class EditableDelPop extends EditableWindow {
    public EditableDelPop(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_delpop, returnListener);
        // Fully transparent background, so only the inflated layout is visible and no default
        // window frame shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getLayoutView().findViewById(R.id.pop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                returnValue(true);
                dismiss();
            }
        });
    }

}
