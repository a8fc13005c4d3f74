/*
 * Runs the share-then-draw flow for one activity and opens the scratch card screen with the draw
 * outcome. fresh() creates the shared asyncHttpClient and sends the share request. onSuccess
 * routes each response by its url: a successful share response starts a lottery draw, and a draw
 * response opens the result screen. The draw reads the activity id, group id and a flag from
 * private shared preferences, so those values must already be stored there. fresh() has to run
 * before any response arrives, because onSuccess reuses the client it creates.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.activity.PDrawLottery;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivityHttpClient implements DefaultMgcAsyncHttpClient.ResponseListener {

	private Context context;

	private DefaultMgcAsyncHttpClient asyncHttpClient;

	private Map<String, String> maps;

	/**
	 * The activityId given here is sent only with the share request. The draw request uses the id
	 * read from preferences instead.
	 */
	public ShareActivityHttpClient(Context context, long activityId) {
		maps = new HashMap<String, String>();
		this.context = context;
		maps.put("activityId", activityId + "");
	}

	public void fresh() {
		asyncHttpClient = new DefaultMgcAsyncHttpClient(context, this);
		asyncHttpClient.get("/hunter/activity/shareActivity", maps, false);
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		// Only the share branch checks the response's own status of 200. The draw branch accepts
		// any draw response.
		if (url.equals("/hunter/activity/shareActivity") && responseData.getStatusCode() == 200) {
			SharedPreferences perferences = context.getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
					Context.MODE_PRIVATE);
			long activityId = perferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
			long groupId = perferences.getLong(ConstantUtils.SHARE_ACTIVITY_GROUP_ID, -1);
			int drawLotteryResult = perferences.getInt(ConstantUtils.SHARE_ACTIVITY_DRAW_LOTTERY_RESULT, 0);

			// -1 and 0 are the defaults returned when a key is missing. If any of the three values
			// is absent, the flow stops here and no draw is requested.
			if (activityId == -1 || groupId == -1 || drawLotteryResult == 0) {
				return;
			}
			MobclickAgent.onEvent(context, "activity_detail_lottery");
			Map<String, String> params = new HashMap<String, String>();
			params.put("activityId", activityId + "");
			params.put("groupId", groupId + "");
			params.put("mSessionId", MgcApplication.getInstance().getSessionId());
			// This reuses the same client, whose listener is this object. The draw response
			// therefore comes back into onSuccess under the drawLotteryV2 url.
			asyncHttpClient.get("/hunter/activity/drawLotteryV2", params, false);
		} else if (url.equals("/hunter/activity/drawLotteryV2")) {
			// Only the first data item is examined. A null or empty list, or a first item that is
			// not a PDrawLottery, ends the flow with no screen shown.
			List<IData> iDatas = responseData.getData();
			if (null != iDatas && iDatas.size() > 0) {
				IData idata = iDatas.get(0);
				if (idata instanceof PDrawLottery) {
					processDrawLottery((PDrawLottery) idata);
				}
			}
		}
	}

	/**
	 * A failure of either request ends the flow without any feedback.
	 */
	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {

	}

	private void processDrawLottery(PDrawLottery idata) {
		int result = idata.getLotteryState();
		// States -6, 1, 2, 3 and 4 all open the scratch card, passing the raw state as "result".
		// Any other state, such as 0, opens nothing.
		switch (result) {
		case -6:
		case 3:
		case 4:
			startScratchCardActivity(result);
			break;
		case 1:
			startScratchCardActivity(result);
			break;
		case 2:
			startScratchCardActivity(result);
			break;
		default:
			break;
		}
	}

	/**
	 * The extras come from the same preferences as the draw. A missing id becomes -1, and a
	 * missing url or group name becomes "".
	 */
	private void startScratchCardActivity(int result) {
		Intent intent = new Intent(context, ScratchCardActivity.class);
		intent.putExtra("result", result);
		SharedPreferences perferences = context.getSharedPreferences(ConstantUtils.SHARE_ACTIVITY_OPERATION,
				Context.MODE_PRIVATE);
		long activityId = perferences.getLong(ConstantUtils.SHARE_ACTIVITY_ID, -1);
		String share3gUrl = perferences.getString(ConstantUtils.SHARE_ACTIVITY_3G_URL, "");
		String groupName = perferences.getString(ConstantUtils.SHARE_ACTIVITY_GROUP_NAME, "");

		intent.putExtra(ConstantUtils.REF_ID_KEY, activityId);
		intent.putExtra(ShareActivity.SHARE_3G_URL, share3gUrl);
		intent.putExtra(ShareActivity.GROUP_NAME, groupName);
		// The context may not be an Activity, and starting an activity from such a context
		// requires NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
