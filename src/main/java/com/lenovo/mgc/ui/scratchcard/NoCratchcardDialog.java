/*
 * Shows a full-screen popup with a translucent dark background, built from a layout resource. The
 * PopupWindow is created lazily on the first show() and reused by later calls. A tap on the
 * know_layout child reaches onClick, which closes the window through dismiss().
 */
package com.lenovo.mgc.ui.scratchcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class NoCratchcardDialog implements View.OnClickListener {
	private PopupWindow confirmWindow;
	private Context context;

	public NoCratchcardDialog(Context context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	public void show() {
		// The window, its content view and its listeners are built only once. Later calls skip
		// this block and re-show the same instance.
		if (confirmWindow == null) {
			confirmWindow = new PopupWindow(context);

			View popupView = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_no_cratch_crad_prompt, null);

			confirmWindow.setContentView(popupView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			// FILL_PARENT in both directions makes the translucent background cover the whole
			// screen around the prompt content.
			confirmWindow.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);

			LinearLayout confirmLayout = (LinearLayout) popupView.findViewById(R.id.know_layout);
			LinearLayout rootLayout = (LinearLayout) popupView.findViewById(R.id.root_layout);
			rootLayout.setOnClickListener(this);
			
			confirmLayout.setOnClickListener(this);
		}

		// The context must be an Activity, because its window's decor view is the anchor. The
		// popup is centred with no offset.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.know_layout:
			dismiss();
			break;
		}
	}
	
	public void dismiss() {
		confirmWindow.dismiss();
	}
}
