/*
 * List row holder for a new-user task in status "1" or "2". refresh picks the step image and
 * description from the task status. A tap while the status is "1" opens EditorActivity for a
 * result. updateView stores the data only when it is a NewUserTaskRawData and then refreshes;
 * onCreate wires the click listener that onClick relies on.
 */
package com.lenovo.mgc.ui.newusertask.items;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.user.PUserTask;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.editor3.EditorActivity;
import com.umeng.analytics.MobclickAgent;

public class TaskRequestViewHolder extends ViewHolder implements OnClickListener{
	private View root;
	private TextView taskDesc;
	private ImageView taskStep;
	
	private NewUserTaskRawData rawData;
	
	@Override
	public void onCreate(View v) {
		root = v.findViewById(R.id.root);
		taskStep = (ImageView) v.findViewById(R.id.task_step);
		taskDesc = (TextView) v.findViewById(R.id.task_desc);
		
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
		// Cleared first so a reused row keeps no old image when the status is neither "1" nor "2".
		taskStep.setImageDrawable(null);
		PUserTask pUserTask = rawData.getpUserTask();
		if("1".equals(pUserTask.getTaskStatus())){
			taskStep.setImageResource(R.drawable.main_grade_y_1);
			taskDesc.setText(R.string.task_desc_first);
			
			// An analytics event is counted each time a status "1" row is refreshed, not when it
			// is tapped.
			MobclickAgent.onEvent(getContext(), "click_task");
			
		}else if("2".equals(pUserTask.getTaskStatus())){
			taskStep.setImageResource(R.drawable.main_grade2_y);
			taskDesc.setText(R.string.task_desc_second);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps are ignored unless the status is "1", so a status "2" row does nothing when tapped.
		if("1".equals(rawData.getpUserTask().getTaskStatus())){
			switch (id) {
			case R.id.root:
				if(getContext() instanceof Activity){
					Activity activity = (Activity)getContext();
					
					Intent intent = new Intent(getContext(),EditorActivity.class);
					intent.putExtra("protocol", "/legc3/index/submitTopic");
					
					// The hosting activity must match request code 301 in onActivityResult;
					// nothing starts when the context is not an Activity.
					activity.startActivityForResult(intent,301);
				}
				break;
			default:
				break;
			}
		}
	}
}
