/*
 * Shows a long-press menu popup for a group entry, with a pin or unpin row and an optional
 * assistant row, and turns the tapped row into a numeric code for the listener. The window is
 * inflated and wired once and then reused. Each show call updates showType and the pin label
 * before displaying it. onClick maps the pin row to 3 or 4 depending on showType and the assistant
 * row to 11. After either of these, or after a tap on the backdrop, it closes the popup.
 */
package com.lenovo.mgc.ui.main.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.dialog.DialogOnClickListener;

/**
 * @ClassName: MainFactoryDialog.java
 * @Description: 我的圈子置顶\取消置顶\心心小助手弹窗
 */
public class MainFactoryDialog implements View.OnClickListener {

	private Context context;
	private DialogOnClickListener dialogOnClickListener;
	private PopupWindow confirmWindow;

	/**
	 * 1 means pin and 2 means unpin; any other value shows the unpin label but reports 3 when
	 * tapped, because onClick only tests for 2.
	 */
	private int showType;

	/**
	 * @param context	 上下文
	 * @param dialogOnClickListener	 点击监听
	 */
	public MainFactoryDialog(Context context, DialogOnClickListener dialogOnClickListener) {
		super();
		this.context = context;
		this.dialogOnClickListener = dialogOnClickListener;
	}
	
	/**
	 * 显示弹窗
	 * @param showType	 显示类型（1置顶，2取消置顶）
	 */
	@SuppressLint("InflateParams")
	public void show(int showType, String title, String groupAssistantTitle, boolean showAssistant) {
		this.showType=showType;
		// The title and the assistant row are set only on the first call. showType and the label are
		// refreshed on every call, so the label and the callback value follow the latest call.
		if(confirmWindow==null){
			confirmWindow = new PopupWindow(context);
			View contentView = LayoutInflater.from(context).inflate(R.layout.mgc_dialog_main_factory_select, null);
			confirmWindow.setContentView(contentView);
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			confirmWindow.setOutsideTouchable(true);
			
			View groupLastLine = (View) contentView.findViewById(R.id.group_last_line);

			TextView groupAssistantTitleTv = (TextView) contentView.findViewById(R.id.group_assistant_title);
			groupAssistantTitleTv.setText(groupAssistantTitle);

			TextView titleTv=(TextView) contentView.findViewById(R.id.title_tv);
			titleTv.setText(title);
			
			LinearLayout rootLayout=(LinearLayout) contentView.findViewById(R.id.root_layout);
			LinearLayout topLayout=(LinearLayout) contentView.findViewById(R.id.top_linelayout);
			LinearLayout groupAssistantLayout=(LinearLayout) contentView.findViewById(R.id.group_assistant_layout);
			// With showAssistant false, both the assistant row and its divider line are hidden, so
			// onClick can only receive the pin row or the root layout.
			if (showAssistant){
				groupLastLine.setVisibility(View.VISIBLE);
				groupAssistantLayout.setVisibility(View.VISIBLE);
			}else{
				groupLastLine.setVisibility(View.GONE);
				groupAssistantLayout.setVisibility(View.GONE);
			}

			topLayout.setOnClickListener(this);
			rootLayout.setOnClickListener(this);
			groupAssistantLayout.setOnClickListener(this);
		}
		
		// The label is looked up through the content view on each call because the TextView is not
		// kept in a field.
		TextView topTv=(TextView) confirmWindow.getContentView().findViewById(R.id.top_tv);
		if(1==showType){
			topTv.setText(context.getString(R.string.mgc_top));
		}else{
			topTv.setText(context.getString(R.string.cancel_top));
		}
		// The cast needs the context to be an Activity; the popup is centred on its decor view.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.top_linelayout:
			// Example: after show(1, ...) a tap reports 3, and after show(2, ...) it reports 4.
			int type=3;
			if(2==showType){
				type=4;
			}
			// The listener is called before dismiss, so the popup is still showing during the
			// callback.
			dialogOnClickListener.onClickAlertDialog(v, type);
			dismiss();
			break;
		// A tap on the dimmed backdrop closes the popup without any callback.
		case R.id.root_layout:
			dismiss();
			break;

		case R.id.group_assistant_layout:
			// The assistant row always reports the fixed code 11, whatever showType is.
			dialogOnClickListener.onClickAlertDialog(v, 11);
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 关闭弹窗
	 */
	public void dismiss(){
		confirmWindow.dismiss();
	}
}
