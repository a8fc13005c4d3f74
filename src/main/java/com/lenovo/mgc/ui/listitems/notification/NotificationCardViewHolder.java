/*
 * Binds a notification list row and routes taps from it. onCreate finds the child views and
 * registers this holder as the click listener for the row, avatar and nickname. updateView stores
 * NotificationCardRawData and calls refresh, which fills in the avatar, nickname, parsed content,
 * level badge and optional type icon. Avatar and nickname taps open the owner's personal center. A
 * row tap goes to toDetailPage, which picks a detail path from the runtime type of the
 * notification's payload and passes its id as refId.
 */
package com.lenovo.mgc.ui.listitems.notification;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.notification.PNotification;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NotificationCardViewHolder extends ViewHolder implements View.OnClickListener{
	// Data
	private NotificationCardRawData rawData;

	// String
	private String errmsg;

	// View

	private ImageView vIconType;
	
	private View vIconTypeLayout;
	
	private ImageView vAvatar;

	private TextView vNickName;

	private TextView vContent;

	private View root;
	private ImageView vLevel;

	@Override
	public void onCreate(View v) {
		vIconType = (ImageView) v.findViewById(R.id.icon_type);
		vIconTypeLayout = v.findViewById(R.id.icon_type_layout); 
		vAvatar = (ImageView) v.findViewById(R.id.avatar);
		vNickName = (TextView) v.findViewById(R.id.nickname);
		vContent = (TextView) v.findViewById(R.id.content);
		vLevel = (ImageView) v.findViewById(R.id.level);
		errmsg = getContext().getString(R.string.errmsg_data_deserialize_exception);
		root = v.findViewById(R.id.root); 
		// One listener serves all three views, and onClick tells them apart by view id, so these
		// ids must match the cases there.
		root.setOnClickListener(this);
		vAvatar.setOnClickListener(this);
		vNickName.setOnClickListener(this);
	}

	@Override
	public void updateView(RawData data) {
		// Other data types are ignored without logging, and the earlier rawData stays bound.
		if (data instanceof NotificationCardRawData) {
			this.rawData = (NotificationCardRawData) data;
			refresh();
		}
	}

	@Override
	public void refresh() {
		if (rawData != null) {
			PNotification item = rawData.getNotification();
			// Avatar
			String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
			        item.getOwner().getAvatar().getFileName(), true);
			ImageLoader.getInstance().displayImage(url, vAvatar, DisplayOptionHelper.getRoundedOption());

            // Name
			vNickName.setText(StringUtil.removeSpace(item.getOwner().getNickname()));
	        
			//Content
			String content = StringUtil.fromHtml(getContext(), item.getContent()).toString();
			// HTML is reduced to plain text first, so the span built by parseFaceByText carries
			// only its own styling and none from the HTML.
			SpannableStringBuilder span = UIHelper.parseFaceByText(getContext(), content);
			vContent.setText(span);
			//Level
			int levelId = UserLevel.getLevelResourceId(item.getOwner().getLevel());
			// -1 means there is no badge resource for that level, and the image view is left
			// untouched.
			if(levelId != -1){
				vLevel.setImageResource(levelId);
			}
			//Type
			if(rawData.isShowTypeIcon()){
				// A notification that is neither personal nor system leaves the icon layout's
				// visibility as it was.
				if(rawData.getNotification().isPersonalNotify()){
					vIconTypeLayout.setVisibility(View.VISIBLE);
					vIconType.setImageResource(R.drawable.icon_notice_personal);
				}
				else if(rawData.getNotification().isSystemNotify()){
					vIconTypeLayout.setVisibility(View.VISIBLE);
					vIconType.setImageResource(R.drawable.icon_notice_system);
				}
			}else{
				vIconTypeLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before any data is bound are ignored.
		if(rawData!=null){
			switch (view.getId()) {
			case R.id.avatar:
				ActivityHelper.startPersonalCenter(getContext(), rawData.getNotification().getOwner().getUserId());
				break;
			case R.id.root:
				//跳转
				toDetailPage(rawData.getNotification());
				break;
			case R.id.nickname:
				ActivityHelper.startPersonalCenter(getContext(), rawData.getNotification().getOwner().getUserId());
				break;
	
			default:
				break;
			}
		}
	}

	/**
	 * A null notification, or a payload of a type not listed below, opens nothing; each branch
	 * differs only in the payload type and the detail path.
	 */
	private void toDetailPage(PNotification notification) {
		if (notification != null) {
			IData iData = notification.getData();
			if (iData instanceof PTopic) {
				Map<String, String> paramsMap=new HashMap<String,String>();
				PTopic topic = (PTopic)iData;
				if(topic != null) {
					// Topic statuses 4 and 2 are the ones that can be shared
					if ((topic.getStatus() == 4) || 
			    			(topic.getStatus() == 2)) {
			    		// The login id is compared with the topic owner's id, so only the owner of
			    		// a shareable topic records the share values.
			    		Long userId= LegcContextProxy.getLegcContext(root.getContext()).getLoginUserId();
						if(topic.getOwner().getUserId() == userId.longValue()){
							MobclickAgent.onEvent(root.getContext(),
									"notification_for_share");
							// Saved through GuideFlagUtils under these keys for other code to
							// read; a non-owner with a shareable topic saves nothing, so any
							// earlier IS_PUBLISHED value stays.
							GuideFlagUtils.SaveData(root.getContext(), "IS_PUBLISHED", true);
							GuideFlagUtils.SaveData(root.getContext(), "USER_NAME",
									  topic.getOwner().getNickname());
							GuideFlagUtils.SaveData(root.getContext(), "SHARE_CONTENT_CATEGORY",1);
						}
			        }else{
			        	// Any other status clears IS_PUBLISHED, whoever owns the topic.
			        	GuideFlagUtils.SaveData(root.getContext(), "IS_PUBLISHED", false);
			        }
				}
				// The numeric id is sent as a string, e.g. topic id 42 becomes "42", and the
				// detail activity is opened whatever the status check above decided.
				paramsMap.put("refId",((PTopic) iData).getId()+"");
				ActivityHelper.startDetailActivity(getContext(), "/legc3/index/getTopicDetail", paramsMap);
			} else if (iData instanceof PResource) {
				Map<String, String> paramsMap=new HashMap<String,String>();
				paramsMap.put("refId",((PResource) iData).getId()+"");
				ActivityHelper.startDetailActivity(getContext(), "/legc3/notification/getResourceDetail", paramsMap);
			} else if (iData instanceof PAnnouncement) {
				Map<String, String> paramsMap=new HashMap<String,String>();
				paramsMap.put("refId",((PAnnouncement) iData).getId()+"");
				ActivityHelper.startDetailActivity(getContext(), "/legc3/product/getAnnoucementDetail", paramsMap);
			} else if (iData instanceof PLevelUpInfo) {
				Map<String, String> paramsMap=new HashMap<String,String>();
				paramsMap.put("refId",((PLevelUpInfo) iData).getId()+"");
				ActivityHelper.startDetailActivity(getContext(), "/legc3/hometimeline/getLevelUpDetail", paramsMap);
			} else if(iData instanceof PResThanksedInfo){
				Map<String, String> paramsMap=new HashMap<String,String>();
				paramsMap.put("refId",((PResThanksedInfo) iData).getId()+"");
				ActivityHelper.startDetailActivity(getContext(), "/legc3/hometimeline/getResThankDetail", paramsMap);
			}
		}
	}

}
