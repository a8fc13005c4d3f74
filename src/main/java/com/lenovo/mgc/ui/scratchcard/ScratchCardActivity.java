/*
 * Runs the scratch-card screen: an integer lottery state taken from the launching intent decides,
 * through processDrawLotteryResult, whether two covered cards wait for a tap, a single fixed
 * result card is shown, or the winner list is requested at once. Tapping a card disables the other
 * card and starts frame animations. A Runnable posted 500 ms later reveals the matching title and
 * buttons. All network calls go through one async client, and its callbacks branch on the request
 * path. A winner-list response fills the adapter, while a draw response overwrites
 * drawLotteryResult and renders the screen again.
 */
package com.lenovo.mgc.ui.scratchcard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PActivityWinner;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.awardactivity.items.LuckyWinnerViewHolder;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScratchCardActivity extends MgcFragmentActivity implements
		View.OnClickListener, DefaultMgcAsyncHttpClient.ResponseListener {

	private static final String IS_FROMS_SHARE_ACTIVITY = "is_from_share_activity";

	private ImageView cardLeft;
	private ImageView cardRight;
	private ImageView title;
	private ImageView unsuccessTitle;
	private ImageView successTitle;
	private TextView shareBtn;
	private TextView checkRankings;
	private RelativeLayout scratchCardRoot;
	private AnimationDrawable successDrawableUnclick;
	private AnimationDrawable successDrawableClick;
	private AnimationDrawable unsuccessDrawableClick;
	private AnimationDrawable unsuccessDrawableUnclick;
	/**
	 * Shared state read by the card and share handlers and by both reveal Runnables. onCreate
	 * replaces it with the "result" extra, which defaults to 0. No case in
	 * processDrawLotteryResult handles 0, so the layout defaults stay.
	 */
	private int drawLotteryResult = -1;
	/**
	 * Created during field initialisation, so it posts to the thread that constructs the activity.
	 * onDestroy removes both reveal Runnables from it.
	 */
	private Handler mHandler = new Handler();
	private long activityId;
	private long groupId;

	private DefaultMgcAsyncHttpClient mgcAsyncHttpClient;

	private ListView list;
	private MgcMultiListAdapter adapter;
	/**
	 * onSuccess and onFailure compare the response URL to this exact path to tell winner-list
	 * responses from draw responses.
	 */
	private String protocolWinnerList = "/hunter/activity/getActivityWinner";
	private TextView reminder;
	private LinearLayout emptyTip;
	private RelativeLayout titleLayout;
	private RelativeLayout lotteryContent;
	private ImageView close;
	/**
	 * Remaining prize count read from the first winner entry. It stays -1 until a winner response
	 * carries a PActivityWinner.
	 */
	private int reminderNum = -1;
	/**
	 * Blocks duplicate winner-list requests from the rankings button. It is set when a request
	 * goes out and cleared on that path's success or failure.
	 */
	private boolean isCheckWinnerList = false;
	private String share3gUrl;
	private String groupName;
	private String shareActivityTitle; /*分享弹框标题*/
	/* 活动结束时传递到该界面的isClose状态 **/
	private boolean isActivityClose = false;
	private String activityFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewByResId call, or the lookups find no views.
		setContentView(R.layout.activity_scratch_card);

		scratchCardRoot = (RelativeLayout) findViewByResId(R.id.scratch_card_root);
		cardLeft = (ImageView) findViewByResId(R.id.card_left);
		cardRight = (ImageView) findViewByResId(R.id.card_Right);
		title = (ImageView) findViewByResId(R.id.title_IV);
		activityFinished = getString(R.string.activity_finished);
		unsuccessTitle = (ImageView) findViewByResId(R.id.title_lost_IV);
		successTitle = (ImageView) findViewByResId(R.id.title_success_IV);
		titleLayout = (RelativeLayout) findViewByResId(R.id.title_layout);
		close = (ImageView)findViewByResId(R.id.close);
		close.setVisibility(View.INVISIBLE);
		shareBtn = (TextView) findViewByResId(R.id.share_btn);
		checkRankings = (TextView) findViewByResId(R.id.check_rankings_btn);
		list = (ListView)findViewByResId(R.id.winnerList);
		emptyTip = (LinearLayout)findViewByResId(R.id.empty_tip);
		reminder = (TextView)findViewByResId(R.id.reminder);
		lotteryContent = (RelativeLayout)findViewByResId(R.id.lotteryContent);
		// winnerContent and backButton are declared further down the class but are assigned here,
		// like the other views.
		winnerContent = (LinearLayout)findViewByResId(R.id.winnersContent);
		backButton = (ImageView) findViewByResId(R.id.backButton);
		
		Intent intent = getIntent();
		// If the extra is missing, activityId is -1 and requests send it as the string "-1".
		activityId = intent.getLongExtra(ConstantUtils.REF_ID_KEY, -1);
		mgcAsyncHttpClient = new DefaultMgcAsyncHttpClient(this, this);
		
		// Maps the PActivityWinner class name to view type 0, its item layout and its view holder,
		// so the adapter can choose a row layout by item class.
		Map<String, ViewTypeMapping> viewTypeMapping = new HashMap<String, ViewTypeMapping>();
		ViewTypeMapping viewTypeMapping1 = new ViewTypeMapping(0,
				R.layout.mgc_item_luck_winner, LuckyWinnerViewHolder.class);
		viewTypeMapping.put(PActivityWinner.class.getName(), viewTypeMapping1);
		adapter = new MgcMultiListAdapter(this, viewTypeMapping, null);
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only PActivityWinner rows open the winner's personal detail screen. Any other
				// row type is ignored.
				IData idata = (IData) adapter.getData(position);
				if(idata != null && idata instanceof PActivityWinner){
					PActivityWinner winner = (PActivityWinner)idata;
					UIHelper.startPersonalDetailActivity(ScratchCardActivity.this, winner.getPuser().getUserId());
				}
			}
		});
		drawLotteryResult = intent.getIntExtra("result", 0);
		/*分享新链接需要带到分享界面*/
		share3gUrl = getIntent().getStringExtra(ShareActivity.SHARE_3G_URL);
		/*分享新链接需要，来自活动名称/专区名称*/
		groupName = getIntent().getStringExtra(ShareActivity.GROUP_NAME);
		groupId = getIntent().getLongExtra("groupId", -1);
		shareActivityTitle = getIntent().getStringExtra(ShareActivity.SHARE_TITLE);
		// isClose decides whether the winner view shows the finished text instead of a prize count
		// or the empty tip.
		isActivityClose = getIntent().getBooleanExtra("isClose", false);
		// These listeners are registered before processDrawLotteryResult, which clears cardLeft's
		// listener for the fixed-result codes.
		cardLeft.setOnClickListener(this);
		cardRight.setOnClickListener(this);
		close.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		checkRankings.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// Chooses the initial screen state from the intent's result code.
		processDrawLotteryResult(drawLotteryResult);
	}

	/**
	 * Rebuilds the visible state for a lottery code. It is called from onCreate and again after
	 * each drawLotteryV2 response. Codes -6, -4 and -3 show one centred card; -1 switches straight
	 * to the winner list; 1 to 4 show two covered, tappable cards and load the four animations.
	 * Any other code leaves the views as they are.
	 */
	private void processDrawLotteryResult(int drawLotteryResult2) {
		switch (drawLotteryResult2) {
		case -6:
			//未中奖，可再次抽奖
			cardRight.setVisibility(View.GONE);
			cardLeft.setVisibility(View.VISIBLE);
			cardLeft.setImageResource(R.drawable.unsuccess);
			
			// Converts the 136 x 224 dp card size to pixels. With a density of 2.0 this gives 272
			// x 448; intValue truncates any fraction.
			float scale =getResources().getDisplayMetrics().density;
			Float w = scale * 136;
			Float h = scale * 224;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w.intValue(),h.intValue());
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			cardLeft.setLayoutParams(lp);
			// The result is already face up, so tapping the card does nothing.
			cardLeft.setOnClickListener(null);
			title.setVisibility(View.GONE);
			unsuccessTitle.setVisibility(View.VISIBLE);
			successTitle.setVisibility(View.GONE);
			shareBtn.setVisibility(View.VISIBLE);
			// The relabelled button leads to the -6 share branch in onClick, which opens
			// ShareActivity.
			shareBtn.setText(getString(R.string.draw_lottery_again));
			checkRankings.setVisibility(View.VISIBLE);
			close.setVisibility(View.VISIBLE);
			break;
		case -4:
			//未中奖 sorry
			cardRight.setVisibility(View.GONE);
			cardLeft.setVisibility(View.VISIBLE);
			cardLeft.setImageResource(R.drawable.unsuccess);
			
			scale =getResources().getDisplayMetrics().density;
			w = scale * 136;
			h = scale * 224;
			lp = new RelativeLayout.LayoutParams(w.intValue(),h.intValue());
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			cardLeft.setLayoutParams(lp);
			cardLeft.setOnClickListener(null);
			title.setVisibility(View.GONE);
			unsuccessTitle.setVisibility(View.VISIBLE);
			successTitle.setVisibility(View.GONE);
			// Unlike -6, this code hides the share button, so only the rankings and close buttons
			// remain.
			shareBtn.setVisibility(View.GONE);
			checkRankings.setVisibility(View.VISIBLE);
			close.setVisibility(View.VISIBLE);
			break;
		case -3:
			//已中奖
			cardRight.setVisibility(View.GONE);
			cardLeft.setVisibility(View.VISIBLE);
			cardLeft.setImageResource(R.drawable.success);
			
			scale =getResources().getDisplayMetrics().density;
			w = scale * 136;
			h = scale * 224;
			lp = new RelativeLayout.LayoutParams(w.intValue(),h.intValue());
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			cardLeft.setLayoutParams(lp);
			cardLeft.setOnClickListener(null);
			title.setVisibility(View.GONE);
			unsuccessTitle.setVisibility(View.GONE);
			successTitle.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.VISIBLE);
			checkRankings.setVisibility(View.VISIBLE);
			close.setVisibility(View.VISIBLE);
			break;
		case -1:
			// The winner list is requested immediately and the lottery views are hidden. onSuccess
			// shows the list when the response arrives.
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("activityId", activityId+"");
			mgcAsyncHttpClient.get(protocolWinnerList, paramMap, false);
			lotteryContent.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			winnerContent.setVisibility(View.VISIBLE);
			// The back button is hidden and the back key is ignored, so close is the only way to
			// leave this view.
			backButton.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			// Both listeners are restored, because an earlier card tap nulls the other card's
			// listener and processDrawLotteryResult can run again after a draw.
			cardLeft.setOnClickListener(this);
			cardRight.setOnClickListener(this);
			cardLeft.setImageResource(R.drawable.cover);
			cardRight.setImageResource(R.drawable.cover);
			
			shareBtn.setVisibility(View.GONE);
			checkRankings.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			unsuccessTitle.setVisibility(View.GONE);
			successTitle.setVisibility(View.GONE);
			// The casts require these resources to be animation-list drawables; any other drawable
			// type throws ClassCastException here.
			successDrawableUnclick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_win_unclick);
			successDrawableClick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_win_click);
			unsuccessDrawableClick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_lost_click);
			unsuccessDrawableUnclick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_lost_unclick);
			break;
		// The setup is identical to codes 1 and 2. The codes differ only in what the reveal
		// Runnable and the share button then do.
		case 3:
		case 4:
			cardLeft.setOnClickListener(this);
			cardRight.setOnClickListener(this);
			cardLeft.setImageResource(R.drawable.cover);
			cardRight.setImageResource(R.drawable.cover);
			
			shareBtn.setVisibility(View.GONE);
			checkRankings.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			unsuccessTitle.setVisibility(View.GONE);
			successTitle.setVisibility(View.GONE);
			successDrawableUnclick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_win_unclick);
			successDrawableClick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_win_click);
			unsuccessDrawableClick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_lost_click);
			unsuccessDrawableUnclick = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.lottery_lost_unclick);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the backgrounds and removes the pending reveal Runnables, so a delayed reveal
		// does not touch views after the activity is destroyed.
		scratchCardRoot.setBackgroundDrawable(null);
		cardLeft.setImageDrawable(null);
		cardRight.setImageDrawable(null);
		mHandler.removeCallbacks(animationRunUnsuccess);
		mHandler.removeCallbacks(animationRunSuccess);
		super.onDestroy();
	}

	/**
	 * Posted 500 ms after a card tap when the code is 1. After revealing the win state it waits
	 * 200 ms more, then animates the untapped card, which shows the losing face.
	 */
	private Runnable animationRunSuccess = new Runnable() {

		@Override
		public void run() {
			// 显示关闭按钮，并显示中奖标题
			close.setVisibility(View.VISIBLE);
			if (drawLotteryResult == 1) {
				unsuccessTitle.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				successTitle.setVisibility(View.VISIBLE);
				shareBtn.setVisibility(View.VISIBLE);
				shareBtn.setText(getString(R.string.share_title));
				
				checkRankings.setVisibility(View.VISIBLE);
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					unsuccessDrawableUnclick.start();
				}
			}, 200);
		}
	};

	/**
	 * Posted 500 ms after a card tap for codes 2, 3 and 4. Code 2 gets no share button, while 3
	 * and 4 get a draw-again button. It then animates the untapped card with the winning face.
	 */
	private Runnable animationRunUnsuccess = new Runnable() {

		@Override
		public void run() {
			// 显示关闭按钮，并显示未中奖标题
			close.setVisibility(View.VISIBLE);
			if (drawLotteryResult == 2 || drawLotteryResult == 4
					|| drawLotteryResult == 3) {
				unsuccessTitle.setVisibility(View.VISIBLE);
				title.setVisibility(View.GONE);
				successTitle.setVisibility(View.GONE);
				checkRankings.setVisibility(View.VISIBLE);
				if (drawLotteryResult == 2) {
					shareBtn.setVisibility(View.GONE);
				} else {
					shareBtn.setVisibility(View.VISIBLE);
					shareBtn.setText(getString(R.string.draw_lottery_again));
				}
			}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					successDrawableUnclick.start();
				}
			}, 200);
		}
	};
	private LinearLayout winnerContent;
	private ImageView backButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Nulling the right card's listener stops a second flip. The tapped card plays the
		// outcome's click animation, and the other card is loaded with the opposite outcome's
		// unclick animation.
		case R.id.card_left:
			// 翻转开始
			cardRight.setOnClickListener(null);
			if (drawLotteryResult == 2 || drawLotteryResult == 4
					|| drawLotteryResult == 3) {
				cardLeft.setImageDrawable(unsuccessDrawableClick);
				cardRight.setImageDrawable(successDrawableUnclick);
				unsuccessDrawableClick.start();
				mHandler.postDelayed(animationRunUnsuccess, 500);
			} else if (drawLotteryResult == 1) {
				cardLeft.setImageDrawable(successDrawableClick);
				cardRight.setImageDrawable(unsuccessDrawableUnclick);
				successDrawableClick.start();
				mHandler.postDelayed(animationRunSuccess, 500);
			}
			break;
		// Mirror of the left-card case, with the roles of the two cards swapped.
		case R.id.card_Right:
			// 翻转开始
			cardLeft.setOnClickListener(null);
			if (drawLotteryResult == 2 || drawLotteryResult == 4
					|| drawLotteryResult == 3) {
				cardRight.setImageDrawable(unsuccessDrawableClick);
				cardLeft.setImageDrawable(successDrawableUnclick);
				unsuccessDrawableClick.start();
				mHandler.postDelayed(animationRunUnsuccess, 500);
			} else if (drawLotteryResult == 1) {
				cardRight.setImageDrawable(successDrawableClick);
				cardLeft.setImageDrawable(unsuccessDrawableUnclick);
				successDrawableClick.start();
				mHandler.postDelayed(animationRunSuccess, 500);
			}
			break;
		case R.id.share_btn:
			// 分享事件
			if(drawLotteryResult == 4 || drawLotteryResult == -6){
				SharedPreferences prf = getApplication().getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION, MODE_PRIVATE);
	            SharedPreferences.Editor editor  = prf.edit();
	            editor.putLong(ConstantUtils.SHARE_ACTIVITY_ID, activityId);
	            // commit writes synchronously, so the id is stored before ShareActivity starts.
	            editor.commit();
	            Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra(ShareActivity.SHARE_3G_URL, share3gUrl);
				intent.putExtra(ShareActivity.SHARE_TITLE,shareActivityTitle);
				intent.putExtra(ShareActivity.GROUP_NAME,getString(R.string.share_new_activity_title));
				intent.putExtra("shareType", ShareActivity.AWARD_SCRATCH_CARD_SHARE);
				intent.putExtra("drawLotteryResult", drawLotteryResult);
				intent.putExtra("groupId", groupId);
				intent.putExtra("isClose", isActivityClose);
				startActivity(intent);
				finish();
			}else if(drawLotteryResult == 3){
				MobclickAgent.onEvent(this, "activity_detail_lottery");
				Map<String, String> params = new HashMap<String, String>();
				params.put("activityId", activityId+"");
				params.put("groupId", groupId+"");
				params.put("mSessionId", MgcApplication.getInstance().getSessionId());
				// The response reaches onSuccess, which stores the new state and re-renders
				// through processDrawLotteryResult.
				mgcAsyncHttpClient.get("/hunter/activity/drawLotteryV2", params, false);
				
			}else if(drawLotteryResult == 1 || drawLotteryResult == -3){
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra(ShareActivity.SHARE_3G_URL, share3gUrl);
				intent.putExtra(ShareActivity.SHARE_TITLE,getString(R.string.lucky_share_title));
				intent.putExtra(ShareActivity.GROUP_NAME,groupName);
				intent.putExtra("shareType", ShareActivity.AWARD_SCRATCH_CARD_SHARE);
				intent.putExtra("drawLotteryResult", drawLotteryResult);
				intent.putExtra("groupId", groupId);
				intent.putExtra("isClose", isActivityClose);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.check_rankings_btn:
			// 查看中奖记录
			if(!isCheckWinnerList){
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("activityId", activityId+"");
				mgcAsyncHttpClient.get(protocolWinnerList, paramMap, false);
				isCheckWinnerList = true;
			}
			break;
		case R.id.close:
			//关闭窗口
			finish();
			break;
		case R.id.backButton:
			// 从中奖记录返回抽奖界面
			lotteryContent.setVisibility(View.VISIBLE);
			winnerContent.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
		return;
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData,
			String url, DefaultMgcAsyncHttpClient.RequestMode requestMode) {

		if (protocolWinnerList.equals(url)) {
			winnerContent.setVisibility(View.VISIBLE);
			lotteryContent.setVisibility(View.GONE);
			// INVISIBLE keeps the title's space in the layout, whereas the -1 path uses GONE.
			titleLayout.setVisibility(View.INVISIBLE);
			// Clearing first keeps repeated requests from duplicating rows before addAll.
			adapter.getItems().clear();
			List<IData> iDatas = responseData.getData();
			
			// With an empty list, a closed activity shows the finished text; otherwise the empty
			// tip is shown.
			if(iDatas.size() == 0){
				if (isActivityClose) {
					emptyTip.setVisibility(View.GONE);
					reminder.setVisibility(View.VISIBLE);
					reminder.setText(activityFinished);
					}else{
						emptyTip.setVisibility(View.VISIBLE);
						reminder.setVisibility(View.GONE);
					}
			}else{
				IData iData = iDatas.get(0);
				emptyTip.setVisibility(View.GONE);
				
				if(iData != null && iData instanceof PActivityWinner){
					// The prize count is taken from the first entry only.
					reminderNum = ((PActivityWinner)iData).getLeftPrize();
				}
				if (isActivityClose) {
					reminder.setText(activityFinished);
				}else if(reminderNum > 0){
					// The number is formatted into the string resource and only its own characters
					// are coloured. For reminderNum 12, the text "12" is found with indexOf and
					// the span runs from start to start + 2.
					String ReminderPrizeStr = reminderNum+"";
					String ReminderPrize = getString(R.string.lucky_places, ReminderPrizeStr);
					SpannableString sp = new SpannableString(ReminderPrize);
					Resources resource = getResources();
					ColorStateList csl = resource.getColorStateList(R.color.reminder_text_color);
					int defaultColor = csl.getDefaultColor();
					int start = ReminderPrize.indexOf(ReminderPrizeStr);
					sp.setSpan(new ForegroundColorSpan(defaultColor), start, start+ReminderPrizeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					reminder.setText(sp);
				}else{
					// This covers zero, negative values and the untouched -1.
					reminder.setText(getString(R.string.reminderEmpty));
				}
			}
			adapter.addAll(iDatas);
			adapter.notifyDataSetChanged();
			// Clearing the flag lets the rankings button request the list again.
			isCheckWinnerList = false;
		}else if("/hunter/activity/drawLotteryV2".equals(url)){
			List<IData> iDatas = responseData.getData();
			if(iDatas != null && iDatas.size() > 0){
				
				IData idata = iDatas.get(0);
				if(idata instanceof PDrawLottery){
					// The field is updated before rendering, so later clicks and Runnables read
					// the new state.
					drawLotteryResult = ((PDrawLottery)idata).getLotteryState();
					processDrawLotteryResult(((PDrawLottery)idata).getLotteryState());
				}
			}
		}
	}

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		
		// Every failure shows a toast. Only the winner-list path resets its guard; a failed draw
		// leaves drawLotteryResult unchanged, so share can be tapped again.
		exception.makeToast(this);
		// 请求失败后允许再次查看中奖记录
		if (protocolWinnerList.equals(url)) {
			isCheckWinnerList = false;
		}

	}

}
