/*
 * Shows one award activity as a card: onActivityCreated reads a serialized PActivity from the
 * "pactivity" argument, keeps it in the activity field and fills the views bound in onCreateView,
 * and a tap on the card root opens that activity's detail screen.
 */
package com.lenovo.mgc.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv4.activity.PActivity;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class AwardActivityFragment extends BaseFragment implements View.OnClickListener{

	private ImageView awardActivityIv;
	private TextView awardActivityTitle;
	private TextView taskStatus;
	private TextView dateTv;
	private RelativeLayout root;
	/**
	 * Set only in onActivityCreated, and stays null when the argument is missing, empty or cannot
	 * be read; onClick ignores taps while it is null.
	 */
	private PActivity activity;
	private TextView activeLevel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_fragment_award_activity, null);
		awardActivityIv = (ImageView) findViewById(view, R.id.award_activity_im);//活动商品图片
		awardActivityTitle = (TextView) findViewById(view, R.id.title_tv);//活动标题
		taskStatus = (TextView) findViewById(view, R.id.activity_status);//状态文字
		dateTv = (TextView) findViewById(view, R.id.date_tv);// 日期
		root = (RelativeLayout) findViewById(view, R.id.root);
		activeLevel = (TextView) findViewById(view, R.id.active_level);
		// The whole card is clickable; onClick matches on R.id.root, so the listener must be set
		// on this same view.
		root.setOnClickListener(this);
		return view;
	}

	/**
	 * The views are filled here, after onCreateView has bound them, so every field used below is
	 * already set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			String pActivityContent = bundle.getString("pactivity");
			if(!TextUtils.isEmpty(pActivityContent)){
				try {
					// A DataDeserializeException skips all filling and only prints the trace,
					// leaving the layout's default contents on screen.
					PActivity pActivity = (PActivity) DataHelper.fromData(pActivityContent);
					this.activity = pActivity;
					if(pActivity != null){
						String title = pActivity.getTitle();
						String lastTime = DateUtil.friendlyTime2(pActivity.getCreateTime());
						dateTv.setText(lastTime);
						awardActivityTitle.setText(title);
						// An empty cover URL hides the image with GONE, so the text can take its
						// space instead of leaving an empty frame.
						if(TextUtils.isEmpty(pActivity.getCoverUrl())){
							awardActivityIv.setVisibility(View.GONE);
						}else{
							awardActivityIv.setVisibility(View.VISIBLE);
							ImageUtils.displayImage(pActivity.getCoverUrl(), awardActivityIv);
						}
						taskStatus.setVisibility(View.VISIBLE);
						// A closed activity shows the "off" label in gray and hides the level
						// line; an open one shows "ongoing", with the level and a spaced percent
						// sign, e.g. level 80 gives "80 %" in the template.
						if(pActivity.isClose()){
							taskStatus.setText(getString(R.string.off));
							taskStatus.setTextColor(getResources().getColor(R.color.text_color_light_gray));
							activeLevel.setVisibility(View.GONE);
						}else{
							taskStatus.setText(getString(R.string.ongoing));
							taskStatus.setTextColor(getResources().getColor(R.color.activity_status_on));
							activeLevel.setVisibility(View.VISIBLE);
							String activeLevelContent = getResources().getString(R.string.official_activity_level, pActivity.getActiveLevel()+" %");
							activeLevel.setText(activeLevelContent);
						}
						
					}
					
				} catch (DataDeserializeException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			if(activity != null){
				MobclickAgent.onEvent(getActivity(), "activity_detail");
				// The empty string and -1 are passed as fixed values; only the activity id comes
				// from the card.
				UIHelper.startAwardActivityDetailActivity(getActivity(), activity.getId(),"",-1);
				
			}
			break;

		default:
			break;
		}
	}

}
