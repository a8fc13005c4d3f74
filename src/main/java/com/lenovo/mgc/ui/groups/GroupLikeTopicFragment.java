/*
 * Lists the topics of one group that the server returns from its most-liked endpoint, with
 * pull-to-refresh at both ends. The group id comes from the hosting activity's intent. Refresh and
 * load-more send it, together with the base class's minId and maxId, to the hot-topic path, and
 * onSuccess passes the results to the base class list. Row callbacks from the adapter start a
 * delete request, open the reply editor, or toggle a like. onSuccess and onActivityResult then
 * update the affected PTopic in place. An empty refresh result shows a tip instead of the list.
 */
package com.lenovo.mgc.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.like.PLike;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcPullToRefreshListFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.ui.groups.items.GroupTopicViewHolder;
import com.lenovo.mgc.ui.main.dialog.NewUserTaskFinishedDialog;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示群里点赞最多的帖子列表
 */
public class GroupLikeTopicFragment extends MgcPullToRefreshListFragment implements DefaultMgcAsyncHttpClient.ResponseListener,
        CallbackItemListener {

    /**
     * Serves both as the list request path and as the key that onSuccess and onFailure use to tell
     * list responses apart from delete and like responses.
     */
    private String protocol = "/hunter/hotTopic/getHotTopic";
    private DefaultMgcAsyncHttpClient asyncHttpClient;
    /**
     * Shared request map; it is cleared and refilled before every list request, so stale keys
     * never carry over.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Holds -1 when the intent lacks a groupId extra; onRefresh and onLoadMore then send nothing.
     */
    private long groupId;
    private LinearLayout emptyTip;
    private TextView emptyTipContent;
    private boolean isChanged = false;

    /**
     * Set when the reply editor is opened and read when it returns with request code 302, to find
     * the topic whose reply count grows.
     */
    private int commentPosition;
    /**
     * Row view from the last like tap; updateSupportButton redraws the icon and count inside it.
     */
    private View supportTopicView;
    /**
     * Recorded with each like tap together with the view; the response is matched by the id it
     * carries instead.
     */
    private long supportRefId;
    @SuppressWarnings("unused")
    private View commentView;

	@SuppressWarnings("unused")
    private long userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.mgc_fragment_topics, null);
	    emptyTip = (LinearLayout)findViewById(view, R.id.topics_empty_tip);
	    emptyTipContent = (TextView) findViewById(view, R.id.empty_tip);
	    // The empty-state text is set once here to the no-supported-topics message.
	    emptyTipContent.setText(getString(R.string.group_no_support_topic));
	    return view;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);

        this.firstResume = true;
        // The -1 default marks a missing group id, which the request methods check.
        groupId = getActivity().getIntent().getLongExtra("groupId", -1);

        // 设置支持刷新模式
        setMode(PullToRefreshBase.Mode.BOTH);

        // 设置列表适配器
        Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        // Only PTopic items get a row layout; the adapter chooses GroupTopicViewHolder by the
        // item's class name.
        ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.mgc_item_topic, GroupTopicViewHolder.class);
        this.firstRef = false;
        viewTypeMappings.put(PTopic.class.getName(), vMapping);
        // This fragment is passed as the adapter's callback target, so taps on row buttons arrive
        // in onCallBackItem.
        setListAdapter(new MgcMultiListAdapter(getActivity(), viewTypeMappings, this));

    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onRefresh() {
		// Skips the request entirely when no group id arrived.
		if (groupId != -1) {
		    params.clear();
            params.put("groupId",groupId+"");
            // minId and maxId are kept by the base class; the response comes back through
            // onSuccess, where a refresh is told apart from load-more by its request mode.
            asyncHttpClient.refresh(protocol, minId, maxId, params, false);
        }
	}


    @Override
    protected void onLoadMore() {
        if (groupId != -1) {
            params.clear();
            params.put("groupId",groupId+"");
            asyncHttpClient.loadMore(protocol, minId, maxId, params);
        }
    }

    @Override
    protected void onFirstLoad() {
        // The first load sends the same request as a pull-down refresh.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // 解除回调监听
        asyncHttpClient.setHttpResponseListener(null);
        // With the listener detached first, a response that arrives after the view is gone does
        // not reach onSuccess and touch released views.
        super.onDestroyView();
    }
    
    @Override
    public void onCallBackItem(int position, View view, Map<String, Object> params) {
        // The session id is read on every callback, but only the delete request uses it.
        String mSessionId = MgcContextProxy.getLegcContext(getActivity()).getSessionId();
        PTopic pTopic = (PTopic)params.get(ConstantUtils.CALLITEMPARAMKEY_1);
        // The action code arrives as an object and is parsed from its string form, so an Integer 8
        // becomes "8" and then 8.
        int type = Integer.parseInt(params.get(ConstantUtils.CALLITEMPARAMKEY_2).toString());
        switch (type) {
            // Code 2 asks the server to delete the topic; the list changes only when the response
            // arrives in onSuccess.
            case 2: {
                long topicId = pTopic.getId();
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("mSessionId", mSessionId);
                paramsMap.put("topicId", topicId+"");
                //提交删除帖子的请求
                asyncHttpClient.get("/legc3/index/delTopicByTopicId", paramsMap, false);
                break;
            }
            // Code 8 opens the reply editor for this topic.
            case 8: {
                //记录回复帖子的位置，回复成功后更新列表中的项的回复数
                commentPosition = position;
                commentView = view;
                /**
                 * 进入编辑回复页面（即发送评论和信息评论）的Activity
                 */
                Intent intent = new Intent(getActivity(),EditorActivity.class);
                intent.putExtra("protocol", "/legc3/comment/submitComment");
                intent.putExtra("type", "/legc3/index/getTopicDetail");
                //带上回复帖子的id
                intent.putExtra("refId", pTopic.getId()+"");
                //将帖子所在的群id放到json中
                PGroup group = new PGroup();
                group.setId(pTopic.getGroupId());
                intent.putExtra("group", DataHelper.toJson(group));
                // Request code 302 is matched in onActivityResult, which adds one to this topic's
                // reply count.
                startActivityForResult(intent, 302);
                break;
            }
            // Code 24 toggles the like; isLiked comes from the row and is sent unchanged as the
            // isLike parameter.
            case 24: {
             // 「支持」和「取消支持」按钮
                // 从请求参数中获取参数
                boolean isLiked = (Boolean) params.get("isLiked");
                // 添加请求参数
                Map<String, String> likeTopicMap = new HashMap<String, String>();
                // Only one pending like is tracked. A second tap before the response arrives
                // overwrites the id and view.
                supportRefId = pTopic.getId();
                supportTopicView = view;
                likeTopicMap.put("refId", pTopic.getId() + "");
                likeTopicMap.put("isLike", isLiked + "");

                // 请求服务器，变更支持状态
                asyncHttpClient.get("/hunter/likeTopic/changeLike", likeTopicMap, false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, PDataResponse responseData, String url,
            DefaultMgcAsyncHttpClient.RequestMode requestMode) {
        // Three kinds of response share this listener and are routed by url.
        if (protocol.equals(url)) {
            List<IData> idatas = responseData.getData();
            // Only an empty refresh clears the list and shows the tip; an empty load-more keeps
            // the current list.
            if(idatas.size() == 0 && DefaultMgcAsyncHttpClient.RequestMode.REFRESH == requestMode ){
                emptyTip.setVisibility(View.VISIBLE);
                getItems().clear();
                listAdapter.notifyDataSetChanged();
            }else{
                emptyTip.setVisibility(View.GONE);
            }
            // 刷新功能
            updateItems(statusCode, idatas, requestMode);
        }else if ("/legc3/index/delTopicByTopicId".equals(url)) {
            // 删除成功后从列表中移除对应的帖子
            removeDeletedTopic(responseData);
            listAdapter.notifyDataSetChanged();
        }else if ("/hunter/likeTopic/changeLike".equals(url)) {
            // Only the first entry is read: either a PLike with the resulting state or a
            // TopicInexistence when the topic is gone.
            List<IData> datas = responseData.getData();
            if (!datas.isEmpty()) {
                IData data = datas.get(0);
                if (data instanceof PLike) {
                    PLike pLike = (PLike) data;
                    Long refId = pLike.getRefId();
                    List<IData> items = getItems();
                    for (int i = 0; i < items.size(); i++) {
                        IData iData = items.get(i);
                        if (iData instanceof PTopic) {
                            PTopic topic = (PTopic) iData;
                            // refId is a Long and is unboxed for the comparison with the long id.
                            if (topic.getId() == refId) {
                                // Clears the in-progress flag and stores the server's like state
                                // before the view is redrawn from it.
                                topic.setLiking(false);
                                topic.setLike(pLike.isLike());
                                // The topic found here, in the view recorded at tap time.
                                updateSupportButton(topic, supportTopicView);
                                break;
                            }
                        }
                    }
                } else if (data instanceof TopicInexistence) {
                    // 服务器返回帖子不存在
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.topic_already_del_nolike, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

	@Override
	public void onFailure(int errorCode, MgcException exception, String url) {
		// Callbacks that arrive after the fragment is detached are dropped.
		if (!isAdded()) {
			return;
		}
		if (protocol.equals(url)) {
			// Only list request failures reach the base class handler; failed delete and like
			// requests show nothing here.
			onFailure(exception.getErrorResId());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 302: {
				// 从编辑（回复、评论）页面返回，返回码不为401时回复数加一
				if (401 != resultCode) {
					// commentPosition is an index into the base class items, recorded when the
					// editor was opened.
					IData idata = getItems().get(commentPosition);
					if (idata instanceof PTopic) {
						PTopic topic = (PTopic) idata;
						long count = topic.getCommentsCount();
						count++;
						topic.setCommentsCount(count);
					}
				}
				break;
			}
			case 404: {
				if (data != null) {
					// A true mainref extra reloads the list.
					boolean refMain = data.getBooleanExtra("mainref", false);
					if (refMain) {
						onRefresh();
					}

					boolean flag = data.getBooleanExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, false);
					TLoginInfo loginInfo = MgcContextProxy.getLegcContext(MgcApplication.getInstance()).getLoginInfo();
					int taskStatus = loginInfo.getTaskStatus();
					// taskStatus & 7 keeps the lowest three bits, and the dialog shows only when
					// all three are set: 7 or 15 pass, while 6 fails.
					if (flag && (taskStatus & 7) == 7) {// 任务完成
						NewUserTaskFinishedDialog finishedDialog = new NewUserTaskFinishedDialog(getActivity());
						finishedDialog.show();

						// 重新获取任务状态
						Map<String, String> params = new HashMap<String, String>();
						// Sent with no parameters; this fragment's onSuccess has no branch for
						// this url.
						asyncHttpClient.get("/hunter/profile/getTaskStatus", params, false);
					}
				}
				break;
			}
			case 416: {
				// 更新对应帖子的状态
				if(417 == resultCode){
					int topicPosition = data.getIntExtra(ConstantUtils.POSITION, -1);
					int topicStatus = data.getIntExtra(ConstantUtils.TOPIC_STATUS, -1);
					// Positions of 0 or below, including the -1 default for a missing extra, are
					// ignored.
					if(topicPosition > 0){
						// The position is an index into the adapter, not into getItems().
						IData idata = (IData) listAdapter.getItem(topicPosition);
						if(idata != null && idata instanceof PTopic){
							PTopic topic = (PTopic) idata;
							topic.setStatus(topicStatus);
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Redraws the like icon and count in the given row view from topic.isLike(), and moves the
	 * cached like count by one to match.
	 */
	public void updateSupportButton(PTopic topic, View view) {
        // 更改赞帖子图标，增加赞数量，同时修改赞的状态
        ImageView supportIcon = (ImageView) view.findViewById(R.id.support_icon);
        TextView supportCount = (TextView) view.findViewById(R.id.support_count);
        TLoginInfo loginInfo = MgcContextProxy.getLegcContext(getActivity()).getLoginInfo();
        // The liked branch treats the stored count as the value before the like: 4 shows "5" and
        // stores 5, and the current user is appended to the topic's follow users.
        if (topic.isLike()) {
        // 点赞接口调用成功之后，更新赞的状态
        if (supportIcon != null) {
            supportIcon.setImageResource(R.drawable.icon_support_selected);
            // 加载点赞动画
            Animation followAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.on_like);
            supportIcon.startAnimation(followAnim);
            }
        if (supportCount != null) {
            supportCount.setText((topic.getLikeCount() + 1) + "");
            supportCount.setTextColor(getActivity().getResources().getColor(R.color.support_clicked_color));
            topic.setLikeCount(topic.getLikeCount() + 1);
            
            // Builds a PUser from the saved login info, so the topic's follow-user list includes
            // the current user without a reload.
            PUser user = new PUser();
            user.setNickname(loginInfo.getNickname());
            user.setUserId(loginInfo.getUserId());
            PImage image = new PImage();
            image.setFileName(loginInfo.getAvatarFilename());
            user.setAvatar(image);
            user.setLevel(loginInfo.getLevel());
            
            topic.getFollowUsers().add(user);
        }

        } else {
            if (supportIcon != null) {
                supportIcon.setImageResource(R.drawable.icon_support);
            }
            if (supportCount != null) {
                // A count of 0 is left unchanged, so the stored count never goes negative.
                if (topic.getLikeCount() > 0) {
                    // When the count drops to zero, the R.string.comment text is shown instead of
                    // "0"; a count of 3 shows "2", while a count of 1 shows the text.
                    if ((topic.getLikeCount() - 1) == 0) {
                        supportCount.setText(getString(R.string.comment));
                    } else {
                        supportCount.setText((topic.getLikeCount() - 1) + "");
                    }
                    supportCount.setTextColor(getActivity().getResources().getColor(R.color.text_color_light_gray));
                    topic.setLikeCount(topic.getLikeCount() - 1);
                }
            }
        }
	}
}
