/*
 * List row holder that shows a step image and description for a NewUserTaskRawData item and posts
 * an event when tapped. onCreate binds the views and the click listener. updateView checks the
 * data type and then calls refresh. onClick posts a ToPersonalFromInfluenceEvent through the
 * injected event manager.
 */
package com.lenovo.mgc.ui.newusertask.items;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.mgc.R;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.ToPersonalFromInfluenceEvent;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;

public class InfluenceViewHolder extends ViewHolder implements OnClickListener{
	private View root;
	private TextView taskDesc;
	private ImageView taskStep;
	
	private NewUserTaskRawData rawData;
	
	/**
	 * Injected through setCurrEventManager and must be set before the row is tapped.
	 */
	private CurrEventManager currEventManager;
	
	@Override
	public void onCreate(View v) {
		root = v.findViewById(R.id.root);
		taskStep = (ImageView) v.findViewById(R.id.task_step);
		taskDesc = (TextView) v.findViewById(R.id.task_desc);
		
		root.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData rawData) {
		// A wrong type is only logged; the holder keeps its previous data and view unchanged.
		if(!(rawData instanceof NewUserTaskRawData)){
			Logger.getLogger(getContext()).e("NewUserTaskRequestViewHolder::update rawData type doesnt match " + rawData);
		}else{
			this.rawData = (NewUserTaskRawData)rawData;
			refresh();
		}
	}

	@Override
	public void refresh() {
		// Cleared first so a reused row shows no stale image when the status is not "3"; the
		// description text is left as it was.
		taskStep.setImageDrawable(null);
		if("3".equals(rawData.getpUserTask().getTaskStatus())){
			taskStep.setImageResource(R.drawable.main_grade3_y);
			taskDesc.setText(R.string.task_desc_third);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.root:
			currEventManager.post(new ToPersonalFromInfluenceEvent());
			break;
		default:
			break;
		}
	}
	
	public void setCurrEventManager(CurrEventManager currEventManager) {
		this.currEventManager = currEventManager;
	}
}
