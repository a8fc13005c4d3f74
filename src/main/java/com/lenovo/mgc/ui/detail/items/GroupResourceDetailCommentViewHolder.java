/*
 * Shows the comment-count bar and a row of thanker avatars for a resource, built from
 * PResourceExtraInfo. updateView stores the item in a public field and then calls initCommentData,
 * which needs that field to be set. Tapping the avatar row starts ResourceThankMemberActivity with
 * the full thank list serialized to JSON.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.legc.protocolv4.resource.PResourceExtraInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.groups.ResourceThankMemberActivity;
import com.lenovo.mgc.utils.AndroidSysUtils;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.ImageUtils;

import java.util.List;

public class GroupResourceDetailCommentViewHolder extends ViewHolder implements View.OnClickListener {
    /**
     * Public and set only by updateView; initCommentData and onClick both read it, so neither may
     * run before a bind.
     */
    public PResourceExtraInfo pResourceExtraInfo;

    private TextView commentCount;

    private RelativeLayout commentTitleLayout;

    private LinearLayout thanksList;// 图片列表显示

    private View thanksLayout;

    @Override
    public void onCreate(View view) {
        thanksLayout = findViewById(view, R.id.thanks_layout);
        thanksList = (LinearLayout) findViewById(view, R.id.thanks_list);
        commentTitleLayout = (RelativeLayout) findViewById(view, R.id.comment_title_layout);
        commentCount = (TextView) findViewById(view, R.id.comment_count);

        // The click target is the list container, not each avatar.
        thanksList.setOnClickListener(this);

    }

    @Override
    public void updateView(Object iData) {
        if (iData instanceof PResourceExtraInfo) {
            pResourceExtraInfo = (PResourceExtraInfo) iData;
            initCommentData();
        }
    }

    public void initCommentData() {
        long replyCount = pResourceExtraInfo.getReplyCount();
        //感谢人集合
        List<PUser> pusers = pResourceExtraInfo.getThankList();
        // A reply count of 0 or less hides the bar; e.g. 12 formats 12 into the comment_count
        // string.
        if (replyCount > 0) {
            commentTitleLayout.setVisibility(View.VISIBLE);
            String commentCountStr = context.getString(R.string.comment_count, replyCount);
            commentCount.setText(commentCountStr);
        } else {
            commentTitleLayout.setVisibility(View.GONE);
        }
        // 填充感谢列表
        if (pusers != null && pusers.size() > 0) {
            thanksLayout.setVisibility(View.VISIBLE);
            thanksList.removeAllViews();
            int listSize = pusers.size();
            //最多显示5个图片和一个省略
            for (int i = 0; i < listSize; i++) {
                PUser pUser = pusers.get(i);
                View picView;
                // 当小于5个时候单独显示
                if (i < 5) {
                    picView = AndroidSysUtils.getLayoutInflater(context,
                            R.layout.mgc_resource_thanks_pic, null);
                    if (i == 0) {
                        int widthpadding = (int) context.getResources().getDimension(
                                R.dimen.margin_m);
                        picView.setPadding(widthpadding, 0, 0, 0);
                    } else {
                        int widthpadding = (int) context.getResources().getDimension(
                                R.dimen.margin_s);
                        picView.setPadding(widthpadding, 0, 0, 0);
                    }
                    ImageView imageView = (ImageView) picView.findViewById(R.id.pic);
                    String userIconUrl = MgcContextProxy.getLegcContext(context).getImageUrl(
                            pUser.getAvatar().getFileName(), true);
                    ImageUtils.displayImage(userIconUrl, imageView);
                    thanksList.addView(picView);
                }
                // 显示省略
                if (i >= 5) {
                    picView = AndroidSysUtils.getLayoutInflater(context,
                            R.layout.mgc_item_my_notification_more_user_pic, null);
                    TextView textView = (TextView) picView.findViewById(R.id.more_user_pic_tv);
                    textView.setText("" + listSize);
                    thanksList.addView(picView);
                    break;
                }
            }

        } else {
            thanksLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
        case R.id.thanks_list:
            Intent intent = new Intent(context, ResourceThankMemberActivity.class);
            // The thank list travels as a JSON string extra keyed by
            // ConstantUtils.CALLITEMPARAMKEY_1.
            intent.putExtra(ConstantUtils.CALLITEMPARAMKEY_1,DataHelper.toJson(pResourceExtraInfo.getThankList()));
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }



}
