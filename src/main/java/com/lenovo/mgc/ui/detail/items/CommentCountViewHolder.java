/*
 * Binds a CommentCountFlag to a header row that shows the names text and a count string formatted
 * from the support_count resource, and hides the whole row when there is nothing to show. Tapping
 * the row passes a parameter map and this holder's position to the adapter's callbackListener, so
 * the list owner decides what the tap does.
 */
package com.lenovo.mgc.ui.detail.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论x个赞和x个评论
 */
public class CommentCountViewHolder extends ViewHolder implements View.OnClickListener {

    private RelativeLayout commentTitleLayout;

    private TextView commentCount, comment;

    @Override
    public void onCreate(View view) {
        // The row is the only click target wired here, and onClick relies on this id.
        commentTitleLayout = (RelativeLayout) findViewById(view, R.id.comment_title_layout);
        commentTitleLayout.setOnClickListener(this);

        commentCount = (TextView) findViewById(view, R.id.comment_count);

        comment = (TextView) findViewById(view, R.id.comment);
    }

    @Override
    public void updateView(Object iData) {
        // Objects of any other type leave the row exactly as it was.
        if (iData instanceof CommentCountFlag) {
            CommentCountFlag commentCountFlag = (CommentCountFlag) iData;
            // Both conditions must hold: a count of 0 or a null or empty names string hides the
            // row, e.g. count 3 with names "" gives GONE.
            if (commentCountFlag.getCommentCount() > 0 && !TextUtils.isEmpty(commentCountFlag
                    .getUsersName())) {
                String commentCountStr = context.getString(R.string.support_count, commentCountFlag
                        .getCommentCount());
                comment.setText(commentCountFlag.getUsersName());
                commentCount.setText(commentCountStr);
                commentTitleLayout.setVisibility(View.VISIBLE);
            } else {
                commentTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_title_layout:
            if (callbackListener != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                // Key 1 is explicitly null and key 2 carries the fixed code 16; no view is passed
                // to the callback.
                params.put(ConstantUtils.CALLITEMPARAMKEY_1, null);
                params.put(ConstantUtils.CALLITEMPARAMKEY_2, 16);
                callbackListener.onCallBackItem(position, null, params);
            }
            break;
        default:
            break;
        }

    }

}
