/*
 * Shows a full-window popup prompt with a message, a checkbox row and confirm and cancel buttons,
 * and reports the confirm tap to a caller-supplied listener. The class is its own PopupWindow. The
 * constructor only stores the context and listener, and each show() call inflates a fresh layout,
 * rebinds the view fields and then displays the window. The context must be an Activity, because
 * show() anchors the window on that Activity's decor view.
 */
package com.lenovo.mgc.ui.versionpublish.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

public class DownloadPromptDialog extends PopupWindow implements View.OnClickListener{

	private View root;
	
	private CheckBox checkbox;
	
	private TextView vMessage,confirm,cancel;
	
	private Context context;
	
	private DialogOnClickListener dialogOnClickListener;
	
	public DownloadPromptDialog(Context context,DialogOnClickListener dialogOnClickListener){
		this.dialogOnClickListener = dialogOnClickListener;
		this.context = context;
		
	}
	
	
	public void show(SpannableString title){
		View view = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_download_prompt, null);
		setContentView(view);
		setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
		setFocusable(true);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
		cancel = (TextView) view.findViewById(R.id.cancel);
		confirm = (TextView) view.findViewById(R.id.confirm);
		vMessage = (TextView) view.findViewById(R.id.message_title);
		root = (RelativeLayout) view.findViewById(R.id.root_layout);
		LinearLayout checkLayout = (LinearLayout) view.findViewById(R.id.check_layout);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The whole check row toggles the box, so tapping the row's label flips the state just as
		// a tap on the box itself would.
		checkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkbox.isChecked()){
					checkbox.setChecked(false);
				}else{
					checkbox.setChecked(true);
				}
			}
		});
		
		// A null title leaves the message text that the layout itself defines.
		if(title != null){
			vMessage.setText(title);
		}

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		root.setOnClickListener(this);

		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.root_layout:
			dismiss();
			break;
		case R.id.confirm:
			// The CheckBox is passed as the view argument so the listener can read whether it is
			// ticked. The value argument is always null from this dialog.
			dialogOnClickListener.onClickAlertDialog(checkbox,null);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
		
	}
	
}
