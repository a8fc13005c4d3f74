/*
 * Delete popup window with a transparent background. Tapping the pop view returns true through
 * ReturnListener and then dismisses; this class has no other way to return a value.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lenovo.mgc.R;

public class EditableDelPop extends EditableWindow {
    
    public EditableDelPop(Context context, ReturnListener returnListener) {
        super(context, R.layout.window_delpop, returnListener);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        this.getLayoutView().findViewById(R.id.pop).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                returnValue(true);

                dismiss();

            }
        });
    }

}
