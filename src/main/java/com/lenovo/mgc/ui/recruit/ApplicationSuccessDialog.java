/*
 * Shows a one-off confirmation popup over the current activity, with a translucent dark backdrop
 * and a tip text that has an icon set inside it. The PopupWindow is built on the first show() and
 * reused after that. Clicking either the backdrop root layout or the iKnow view passes the clicked
 * view to the DialogOnClickListener and then closes the window. The context must be an Activity,
 * because show() casts it to find the decor view it anchors to.
 */
package com.lenovo.mgc.ui.recruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class ApplicationSuccessDialog implements OnClickListener{
	
	private Context context;
	private PopupWindow confirmWindow;
	private DialogOnClickListener dialogOnClickListener;
	
	private LinearLayout iKnow; 
	private TextView tip;
	
	public ApplicationSuccessDialog(Context context, DialogOnClickListener dialogOnClickListener) {
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}

	@SuppressLint("InflateParams")
	public void show(){
		// The window and its views are built only once; later calls skip straight to
		// showAtLocation and re-display the same window.
		if (confirmWindow == null) {
			confirmWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.mgc_dialog_application_success, null);
			confirmWindow.setContentView(contentView);
			// Alpha 50 out of 255 on black gives the dim backdrop, and the window is sized to fill
			// the screen. A non-null background together with outside-touchable lets PopupWindow
			// close on touches outside its content.
			confirmWindow.setBackgroundDrawable(new ColorDrawable(
					Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);
			
			LinearLayout rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
			iKnow = (LinearLayout) contentView.findViewById(R.id.iKnow);
			tip = (TextView) contentView.findViewById(R.id.applicationSuccessTip);
			SpannableStringBuilder tipContent = new SpannableStringBuilder(context.getResources().getText(R.string.applicationSuccessTip).toString());
			Drawable notification = context.getResources().getDrawable(R.drawable.icon_tz);
			// The icon is sized in dp and converted to pixels. On a density of 2.0 this gives a
			// width of 36*2=72 px and a height of 20*2=40 px.
			float scale = context.getResources().getDisplayMetrics().density;
			Float imageSizeHeight = 20 * scale;
			Float imageSizeWidth = 36 * scale;
			notification.setBounds(0, 0, imageSizeWidth.intValue(), imageSizeHeight.intValue());
			// The image replaces exactly one character, the ninth from the end. For a 20-character
			// tip the span covers index 11 to 12, so the tip string must be at least 9 characters
			// long.
			tipContent.setSpan(new ImageSpan(notification), tipContent.length()-9, tipContent.length()-8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tip.setText(tipContent, TextView.BufferType.SPANNABLE);

			rootLayout.setOnClickListener(this);
			iKnow.setOnClickListener(this);
		}
		// Centred with no offset on the activity's decor view, so the cast fails for any context
		// that is not an Activity.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Both ids take the same path: the listener gets the clicked view and a null second
		// argument, and only then is the window closed.
		switch (v.getId()) {
		case R.id.root_layout:
			dialogOnClickListener.onClickAlertDialog(v, null);
			dismiss();
			break;
		case R.id.iKnow:
			dialogOnClickListener.onClickAlertDialog(v, null);
			dismiss();
			break;
		}
	}

	/**
	 * Only valid after show(), because confirmWindow is first created there.
	 */
	public void dismiss() {
		confirmWindow.dismiss();
	}

}
