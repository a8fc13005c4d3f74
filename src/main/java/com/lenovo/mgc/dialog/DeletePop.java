/*
 * Small popup placed over a given view. When its root view is tapped it closes and reports the id
 * and data string passed to the latest showAsDropDown call. The PopupWindow is built lazily on the
 * first show, and later shows reuse it and only replace the stored id and data.
 */
package com.lenovo.mgc.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lenovo.mgc.R;

public class DeletePop {

	private PopupWindow pop;
	private Context context;
	
	private long id;
	private String data;
	private OnClickListener listener;
	public DeletePop(Context context,OnClickListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	public interface OnClickListener{
		public void onClick(long id,String data);
	}
	
	/**
	 * The y offset of minus the parent's height moves the popup from below the parent up onto it.
	 * The id and date are stored on each call, so the tap callback reports the values from the
	 * latest call.
	 */
	public void showAsDropDown(long id,String date,View parent) {
 		if (pop==null) {
 			createWaitingDialog();
 		}
 		this.id = id;
 		this.data = date;
 		this.pop.showAsDropDown(parent,0, -parent.getHeight());

	}
	
	/**
	 * Any exception from dismissing is swallowed, so calling this when the popup is not attached
	 * does nothing.
	 */
	public void dismiss() {
		try{
			if (null != pop && pop.isShowing()) {
				pop.dismiss();
			}	
		}catch(Exception e){
			
		}	
	}

	private void createWaitingDialog() {
		pop = new PopupWindow(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View popupView = layoutInflater.inflate(R.layout.delete_pop, null);
		pop.setContentView(popupView);
		pop.setOutsideTouchable(false);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With a null listener no tap handler is installed, and the popup can be closed only
		// through dismiss().
		if(listener!=null){
			popupView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the callback, so the listener already sees it
					// hidden.
					pop.dismiss();
					listener.onClick(id, data);
				}
			});
		}
		
	}
	
}
