/*
 * Shows a full-screen, lightly dimmed popup built from the follow-topic layout, and closes it when
 * its accept view is tapped. The popup is built on the first show call and reused after that, and
 * dismiss expects show to have run first.
 */
package com.lenovo.mgc.ui.groups.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class FollowTopicDialog implements OnClickListener {

	private Context context;

	private PopupWindow confirmWindow;
	
	private TextView accept;
	public FollowTopicDialog(Context context) {
		this.context = context;
	}

    @SuppressLint("InflateParams")
	public void show() {
		// Builds the window only once, so later show calls reuse the same views and listener.
		if (null == confirmWindow) {
			confirmWindow = new PopupWindow(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View popupWindow = inflater.inflate(R.layout.mgc_dialog_follow_topic, null);
			confirmWindow.setContentView(popupWindow);
			// An alpha of 50 out of 255 dims the screen to about a fifth of full black behind the
			// content.
			confirmWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0, 0, 0)));
			confirmWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			confirmWindow.setFocusable(true);
			// Touches outside the content do not close it, so the accept view is the way out.
			confirmWindow.setOutsideTouchable(false);
			accept = (TextView) popupWindow.findViewById(R.id.accept);
			accept.setOnClickListener(this);

		}
		// The context has to be an Activity, because it is cast to reach the decor view that
		// anchors the popup.
		confirmWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void dismiss() {
		confirmWindow.dismiss();
	}

}
