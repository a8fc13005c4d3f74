/*
 * Drives the share screen shown after a scratch-card draw, as a helper owned by a ShareActivity
 * rather than as an activity itself. On construction it sets the activity's layout, reads the URL,
 * title, group name and close flag from the launching intent, and fills the activity's share text
 * fields according to drawLotteryResult. Share buttons forward to the activity's share methods,
 * while the back button relaunches ScratchCardActivity with the original extras and finishes the
 * share activity.
 */
package com.lenovo.mgc.ui.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.utils.ConstantUtils;

/**
 * 抽奖刮卡后的分享页。
 */
public class AwardScratchCardShareHelper implements View.OnClickListener {

	private ShareActivity shareActivity;
	private View shareToWeibo;
	private View shareToQzone;
	private View shareToPengYouQuan;
	private View shareToWeiXin;
	private View shareQq;
	private View backButton;
	
	private View close;
	private View shareTip;
	/**
	 * Taken from the launch intent's isClose extra, false if absent, and handed back to
	 * ScratchCardActivity when going back.
	 */
	private boolean isActivityClose;
	private String title;
	
	/**
	 * Runs the whole setup at once, so shareActivity.drawLotteryResult must already hold its final
	 * value when this helper is constructed.
	 */
	public AwardScratchCardShareHelper(ShareActivity shareActivity, Bundle savedInstanceState) {
		this.shareActivity = shareActivity;
		onCreate(savedInstanceState);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		shareActivity.setContentView(R.layout.activity_award_scratch_card_share);
		
		Intent intent=shareActivity.getIntent();
		String share3gUrl = intent.getStringExtra(ShareActivity.SHARE_3G_URL);
		title = intent.getStringExtra(ShareActivity.SHARE_TITLE);
		isActivityClose = intent.getBooleanExtra("isClose", false);
		String groupName = intent.getStringExtra(ShareActivity.GROUP_NAME);
		
		// Results 1 and -3 use the lucky-draw text: lucky_share_content formatted with the group
		// name, with the URL appended for Weibo only. A result outside 1, -3, -6 and 4 leaves the
		// activity's share fields as they were.
		if (shareActivity.drawLotteryResult == 1 || shareActivity.drawLotteryResult == -3) {
			shareActivity.share3gUrl = share3gUrl;
			shareActivity.shareQQTitle = title;
			shareActivity.title = title;
			String shareContent = shareActivity.getString(R.string.lucky_share_content, groupName);
			shareActivity.shareWeiboTextContent = shareContent + share3gUrl;
			shareActivity.shareQQTextContent = shareContent;
		} else if (shareActivity.drawLotteryResult == -6 || shareActivity.drawLotteryResult == 4) {
			shareActivity.share3gUrl = share3gUrl;
			shareActivity.shareQQTitle = title;
			shareActivity.title = title;
			String myShare = shareActivity.getString(R.string.my_share);
			// For -6 and 4 the Weibo text is my_share, group name, quoted title and URL; for
			// example group G, title T and URL U give my_share + "G“T”。U", and a null or empty
			// title drops the quoted part.
			if (TextUtils.isEmpty(title)) {
				shareActivity.shareWeiboTextContent = myShare + groupName + share3gUrl;
			} else {
				shareActivity.shareWeiboTextContent = myShare + groupName + "“" + title + "”。" + share3gUrl;
			}
			shareActivity.shareQQTextContent = shareActivity.getString(R.string.mgc_look);
			// Replaces the title assigned above, so for these results the QQ title is my_share
			// plus the group name, not the intent title.
			shareActivity.shareQQTitle = myShare + groupName;
		}
		
		shareToWeibo = shareActivity.findViewById(R.id.shareWeiBo);
		shareToQzone = shareActivity.findViewById(R.id.shareQzone);
		shareToPengYouQuan = shareActivity.findViewById(R.id.sharePengYouQuan);
		shareToWeiXin = shareActivity.findViewById(R.id.shareWeiXin);
		shareQq = shareActivity.findViewById(R.id.shareQq);
		backButton = shareActivity.findViewById(R.id.backButton);
		shareTip = shareActivity.findViewById(R.id.shareTip);
		// The tip is hidden for 1 and -3, shown for -6 and 4, and left as laid out for any other
		// result.
		if (shareActivity.drawLotteryResult == 1 || shareActivity.drawLotteryResult == -3) {
			shareTip.setVisibility(View.GONE);
		} else if (shareActivity.drawLotteryResult == -6 || shareActivity.drawLotteryResult == 4) {
			shareTip.setVisibility(View.VISIBLE);
		}
		
		shareToQzone.setOnClickListener(this);
		shareToWeibo.setOnClickListener(this);
		shareToPengYouQuan.setOnClickListener(this);
		shareToWeiXin.setOnClickListener(this);
		shareQq.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.sharePengYouQuan:
			// The first argument picks the WeChat target: 1 for the Moments button, 0 for the chat
			// button.
			shareActivity.shareToWeixin(1, ShareActivity.AWARD_SCRATCH_CARD_SHARE);
			break;
		case R.id.shareQzone:
			shareActivity.shareToQzone();
			break;
		case R.id.shareWeiXin:
			shareActivity.shareToWeixin(0, ShareActivity.AWARD_SCRATCH_CARD_SHARE);
			break;
		case R.id.shareQq:
			shareActivity.shareToQQ();
			break;
		case R.id.shareWeiBo:
			shareActivity.shareToWeiBo();
			break;
		
		case R.id.backButton:
			
			// The activity id comes from the share-operation preferences and falls back to -1 when
			// none was stored.
			SharedPreferences sharedPreferences = shareActivity.getApplication().getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION, 0);
			long activityId = sharedPreferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
			Intent intent = new Intent(shareActivity, ScratchCardActivity.class);
			// Results 4 and 1 are sent back as -6 and -3; every other result, including -6 and -3
			// themselves, passes through unchanged, so the scratch-card screen receives only the
			// second value of each pair.
			if(4 == shareActivity.drawLotteryResult){
				intent.putExtra("result", -6);
			}else if(1 == shareActivity.drawLotteryResult){
				intent.putExtra("result", -3);
			}else{
				intent.putExtra("result", shareActivity.drawLotteryResult);
			}
			intent.putExtra(ConstantUtils.REF_ID_KEY, activityId);
			intent.putExtra("isClose", isActivityClose);
			intent.putExtra(ShareActivity.SHARE_3G_URL, shareActivity.share3gUrl);
			intent.putExtra(ShareActivity.GROUP_NAME, shareActivity.groupName);
			intent.putExtra("groupId", shareActivity.groupId);
			intent.putExtra(ShareActivity.SHARE_TITLE, title);
			
			shareActivity.startActivity(intent);
			// Finishing here replaces the share screen with the scratch-card screen instead of
			// leaving it beneath.
			shareActivity.finish();
			break;
		case R.id.close:
			shareActivity.finish();
			break;

		default:
			break;
		}
	}
	
}
