/*
 * Action bar for the generic detail screen that offers one of two extras, depending on the request
 * path in the intent. Announcements, system notifications and resources get a share button. Topic
 * details get a handle-topic menu, shown only to admins who do not own the topic. The topic is
 * parsed from the intent in onCreateView, the popup is built in onActivityCreated, and its item
 * listeners are attached each time showMenu opens it.
 */
package com.lenovo.mgc.ui.detail;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv4.notification.PSystemNotify;
import com.lenovo.legc.protocolv4.resource.PResource;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.share.ShareActivity;
import com.lenovo.mgc.utils.ConstantUtils;

public class DetailActionBar extends BaseActionBar implements View.OnClickListener{
    private RelativeLayout handleTopic;
    private PopupWindow menu;
    /**
     * Stays -1 unless a topic was parsed from the intent; then it takes the intent's position
     * extra, which itself defaults to -1.
     */
    private int topicPosition = -1;
    private String refType;
    /**
     * Set from the intent JSON or by showHandleTopic. showMenu and the confirm/thanks handlers
     * read and update its status, so they need it non-null.
     */
    private PTopic pTopic;
    private RelativeLayout shareButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgc_actionbar_detail, null);
		// refType is later compared with equals() directly, so the intent must carry REF_TYPE_KEY
		// or this method throws NullPointerException.
		refType = getActivity().getIntent().getStringExtra(
				ConstantUtils.REF_TYPE_KEY);
        handleTopic = (RelativeLayout) findViewById(view, R.id.handleTopic);
        try {
            String topicJsonString = getActivity().getIntent().getStringExtra(ConstantUtils.PTOPIC);
            if(!TextUtils.isEmpty(topicJsonString)){
                // The topic is accepted only if the JSON deserializes to a PTopic; any other IData
                // type is ignored.
                IData iData = DataHelper.fromData(topicJsonString);
                if(null != iData && iData instanceof PTopic){
                    pTopic = (PTopic) iData;
                    topicPosition = getActivity().getIntent().getIntExtra(ConstantUtils.POSITION, -1);
                }
            }
        } catch (DataDeserializeException e) {
            e.printStackTrace();
        }
		// Three paths enable sharing here; the recruit and activity paths accepted by
		// AnnouncementDetailActionBar are not among them.
		if(refType.equals("/legc3/product/getAnnoucementDetail")||refType.equals("/hunter/notification/getSysNotifyDetail")||refType.equals("/legc3/notification/getResourceDetail")){
			shareButton = (RelativeLayout) findViewById(view, R.id.share);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ShareActivity.class);
					FragmentActivity activity = getActivity();
					IData idata = null;
					// DetailActivity and GroupResourceDetailActivity both expose their content
					// fragment's IData. For any other host, or data of another type, a tap does
					// nothing.
					if(activity instanceof DetailActivity||activity instanceof GroupResourceDetailActivity){
						if(activity instanceof DetailActivity)idata = ((DetailActivity)activity).getContent().getIData();
						else idata = ((GroupResourceDetailActivity)activity).getContent().getIData();
						if(idata instanceof PAnnouncement){
							PAnnouncement announcementInfo = (PAnnouncement)idata;
							if(announcementInfo !=null){
								intent.putExtra("flag", false);
								intent.putExtra(ShareActivity.SHARE_3G_URL, announcementInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, announcementInfo.getTitle());
								intent.putExtra(ShareActivity.GROUP_NAME, announcementInfo.getGroupName());
								getActivity().startActivity(intent);
							}
						}else if(idata instanceof PSystemNotify){
							PSystemNotify notifyInfo = (PSystemNotify)idata;
							if(notifyInfo !=null){
								intent.putExtra("flag", false);
								intent.putExtra(ShareActivity.SHARE_3G_URL, notifyInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, notifyInfo.getTitle());
								intent.putExtra(ShareActivity.GROUP_NAME,getString(R.string.app_name));
								getActivity().startActivity(intent);
							}
						}else if(idata instanceof PResource){
							PResource resourceInfo = (PResource)idata;
							if(resourceInfo !=null){
								intent.putExtra("flag", true);
								intent.putExtra(ShareActivity.SHARE_3G_URL, resourceInfo.getExternalPageUrl());
								intent.putExtra(ShareActivity.SHARE_TITLE, "");
								// Resource shares send an empty title and pass true for "flag",
								// unlike the two cases above.
								intent.putExtra(ShareActivity.GROUP_NAME, resourceInfo.getAppName()+getString(R.string.share_new_version_title));
								getActivity().startActivity(intent);
							}
						}
					}
				}
			});
		}else if(refType.equals("/legc3/index/getTopicDetail")){
		    long currUserId = MgcContextProxy.getLegcContext(this.getActivity()).getLoginUserId();
		        // The handle button appears only when the topic grants admin permission and the
		        // logged-in user is not its owner, e.g. an admin viewing someone else's topic.
		        if(null != pTopic && pTopic.isHasAdminPermission() && currUserId != pTopic.getOwner().getUserId()){
		            handleTopic.setVisibility(View.VISIBLE);
		            handleTopic.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    showMenu();
		                }
		            });
		        }
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The popup is built only for topic details with a parsed topic. Otherwise menu stays
		// null, and showMenu and dismissMenu do nothing until showHandleTopic builds it.
		if (refType.equals("/legc3/index/getTopicDetail")) {
		     if(null != pTopic){
		         // 初始化处理主题窗口
                initMenu();
		     }
		}
	}

    /**
     * Each call creates a fresh PopupWindow in place of the previous one. Click listeners are not
     * set here; showMenu attaches them every time the menu opens.
     */
    private void initMenu() {
    	menu = new PopupWindow(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.menu_for_topic_detail,
                null);
        menu.setContentView(contentView);
        menu.setOutsideTouchable(true);
        menu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        menu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        menu.setFocusable(true);
        menu.setBackgroundDrawable(new ColorDrawable(0));
        menu.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void onClick(View v) {
        // Confirm sets status 1 and thanks sets status 3 on both the DetailFragment and pTopic.
        // Keeping pTopic in step makes the next showMenu grey these actions out.
        int viewId = v.getId();
        switch (viewId){
        case R.id.addTag:
            // Opens tag editing for the current topic, passing its id and group id; unlike confirm
            // and thanks, this leaves the menu open.
            Intent intentTagPage = new Intent(getActivity(), AddTagActivity.class);
            intentTagPage.putExtra(ConstantUtils.TOPIC_ID_KEY, pTopic.getId());
            intentTagPage.putExtra(ConstantUtils.GROUP_ID_KEY, pTopic.getGroupId());
            startActivity(intentTagPage);
            break;
        case R.id.handleTopic:
            showMenu();
            break;
        case R.id.dropup_icon_layout:
            showMenu();
            break;
        case R.id.confirm:
            // The fragment is updated only when the host is a DetailActivity; pTopic is updated in
            // every case.
            if(null != getActivity() && getActivity() instanceof DetailActivity) {
                DetailActivity detailActivity = (DetailActivity) getActivity();
                DetailFragment detailFragment = (DetailFragment) detailActivity.getMgcContent();
                if(null != detailFragment){
                    detailFragment.setHandleTopicStatus(1);
                }
            }
            pTopic.setStatus(1);
            dismissMenu();
            break;
        case R.id.thanks:
            if(null != getActivity() && getActivity() instanceof DetailActivity) {
                DetailActivity detailActivity = (DetailActivity) getActivity();
                DetailFragment detailFragment = (DetailFragment) detailActivity.getMgcContent();
                if(null != detailFragment){
                    detailFragment.setHandleTopicStatus(3);
                }
            }
            pTopic.setStatus(3);
            dismissMenu();
            break;
        }
    }

    /**
     * Shows the popup anchored below the handle button, then wires the actions from the topic's
     * status. For 0 or 6, confirm and thanks are clickable; for 1 or 3, their listeners are
     * cleared and their labels greyed. For any other status only addTag is wired, and confirm and
     * thanks keep whatever listener an earlier call left on this popup.
     */
    public void showMenu() {
        if(null != menu) {
            menu.showAsDropDown(handleTopic);
            View contentView = menu.getContentView();
            contentView.findViewById(R.id.addTag).setOnClickListener(this);
            if(6 == pTopic.getStatus()){
                contentView.findViewById(R.id.confirm).setOnClickListener(this);
                contentView.findViewById(R.id.thanks).setOnClickListener(this);
            }else if(pTopic.getStatus() == 0){
                contentView.findViewById(R.id.confirm).setOnClickListener(this);
                contentView.findViewById(R.id.thanks).setOnClickListener(this);
            } else if(3 == pTopic.getStatus() || 1 == pTopic.getStatus()){
                // already handled: disable the actions and grey them out
                contentView.findViewById(R.id.confirm).setOnClickListener(null);
                contentView.findViewById(R.id.thanks).setOnClickListener(null);
                // Text colours are changed on the popup's own views and nothing here restores
                // them, so they stay grey for the rest of that PopupWindow's life.
                TextView thanksTv = (TextView) contentView.findViewById(R.id.thanksTv);
                TextView thanksScoreTv = (TextView) contentView.findViewById(R.id.thanksScoreTv);
                if(null != thanksTv && null != thanksScoreTv) {
                    thanksTv.setTextColor(getResources().getColor(R.color.text_color_lighter_gray));
                    thanksScoreTv.setTextColor(getResources().getColor(R.color.text_color_lighter_gray));
                    }
                TextView confirmTv = (TextView) contentView.findViewById(R.id.confirmTv);
                TextView confirmScoreTv = (TextView) contentView.findViewById(R.id.confirmScoreTv);
                if(null != confirmTv && null != confirmScoreTv) {
                    confirmTv.setTextColor(getResources().getColor(R.color.text_color_lighter_gray));
                    confirmScoreTv.setTextColor(getResources().getColor(R.color.text_color_lighter_gray));
                }

            }
        }
    }

    /**
     * Does nothing when the menu was never built.
     */
    public void dismissMenu() {
        if(null != menu)
            menu.dismiss();
    }

    /**
     * Read by DetailActivity when it returns its result; -1 means no position was supplied.
     */
    public int getTopicPosition() {
        return topicPosition;
    }

    /**
     * Lets the host supply a topic after the bar exists, rebuilding the menu and showing the
     * handle button. Unlike onCreateView, it applies no admin or owner check. It needs
     * onCreateView to have run so that handleTopic is set.
     */
    public void showHandleTopic(PTopic pTopic) {
        this.pTopic = pTopic;
        initMenu();
        handleTopic.setVisibility(View.VISIBLE);
        handleTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }
}
