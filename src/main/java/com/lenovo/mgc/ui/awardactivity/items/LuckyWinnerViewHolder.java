/*
 * Fills a winner row with the winner's nickname and formatted creation time, and hides the time
 * view when no time is set.
 */
package com.lenovo.mgc.ui.awardactivity.items;

import android.view.View;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.activity.PActivityWinner;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;

public class LuckyWinnerViewHolder extends ViewHolder{
	private TextView userName ;
	private TextView date;
	private PActivityWinner pActivityWinner;
	@Override
	public void onCreate(View convertView) {
		userName = (TextView)findViewById(convertView, R.id.userName);
		date = (TextView) findViewById(convertView, R.id.time);
	}

	@Override
	public void updateView(Object iData) {
		if(iData instanceof PActivityWinner){
			pActivityWinner = (PActivityWinner) iData;
			PUser user = pActivityWinner.getPuser();
			if(user != null)userName.setText(user.getNickname());
			// getCreateTime returns a boxed value here, so it is checked for null before
			// longValue() to avoid an unboxing NullPointerException.
			if(pActivityWinner.getCreateTime() != null){
				date.setVisibility(View.VISIBLE);
				date.setText(DateUtil.getDateTimeString(pActivityWinner.getCreateTime().longValue()));
			}else{
				date.setVisibility(View.GONE);
			}
		}
	}

}
