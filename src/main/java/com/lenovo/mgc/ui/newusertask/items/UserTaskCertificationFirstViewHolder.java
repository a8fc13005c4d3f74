/*
 * List row holder that shows the task's total influence as progress toward a fixed goal of 15 and
 * opens EditorActivity with request code 301 when tapped. updateView accepts only
 * NewUserTaskRawData and then calls refresh, which redraws the bar and the count text.
 */
package com.lenovo.mgc.ui.newusertask.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.editor3.EditorActivity;

public class UserTaskCertificationFirstViewHolder extends ViewHolder implements OnClickListener{
	private View root;
	private ProgressBar certLeveProgressBar;
	private TextView certLevelProgressText;
	
	private NewUserTaskRawData rawData;
	
	@Override
	public void onCreate(View v) {
		root = v.findViewById(R.id.root);
		certLeveProgressBar = (ProgressBar) v.findViewById(R.id.cert_level_progress_bar);
		certLevelProgressText = (TextView) v.findViewById(R.id.cert_level_progress_text);
		
		root.setOnClickListener(this);
	}
	
	@Override
	public void updateView(RawData rawData) {
		if(!(rawData instanceof NewUserTaskRawData)){
			Logger.getLogger(getContext()).e("NewUserTaskRequestViewHolder::update rawData type doesnt match " + rawData);
		}else{
			this.rawData = (NewUserTaskRawData)rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		PUserTask pUserTask = rawData.getpUserTask();
		// Converts the total influence through its string form; a value whose text is not an
		// integer makes parseInt throw NumberFormatException.
		int nextLevelInfluences = Integer.parseInt(pUserTask.getTotalInfluence()+"");
		certLeveProgressBar.setProgress(nextLevelInfluences);
		certLeveProgressBar.setMax(15);
		// The text is not capped at the goal: an influence of 7 reads "7/15" and an influence of
		// 20 reads "20/15".
		String text = nextLevelInfluences+ "/" +15;
		certLevelProgressText.setText(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.root:
			// Same editor launch as TaskRequestViewHolder but with no task status check; nothing
			// starts when the context is not an Activity.
			if(getContext() instanceof Activity){
				Activity activity = (Activity)getContext();
				
				Intent intent = new Intent(getContext(),EditorActivity.class);
				intent.putExtra("protocol", "/legc3/index/submitTopic");
				
				activity.startActivityForResult(intent,301);
			}
			break;
		default:
			break;
		}
	}
}
