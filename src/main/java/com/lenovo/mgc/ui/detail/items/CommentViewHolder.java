/*
 * Renders one PComment in a comment list: avatar, nickname, level badge, time, HTML-flattened text
 * with face parsing, and a strip of thumbnails. The bound comment is kept in pComment, so the
 * click, long-click and picture listeners act on the comment shown last. Avatar and name taps open
 * the owner's profile, while the thank and reply areas report to callbackListener with the
 * position, the row view and an operation code. A long press on the root offers copying the raw
 * content, and thankCheck decides per comment whether the thank button appears and whether it can
 * be clicked.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.detail.CopyDialog;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentViewHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private ImageView avatar, level, thank;

    private TextView userName, date, content;

    private LinearLayout pics;

    private RelativeLayout root, thank_layout, comment;

    /**
     * Last bound comment; null until updateView first receives a PComment, and read by every
     * listener in this holder.
     */
    private PComment pComment;

    /**
     * Row root view kept from onCreate so that callbacks pass the whole row rather than the tapped
     * child.
     */
    private View v;

    @Override
    public void onCreate(View v) {
        this.v = v;
        avatar = (ImageView) findViewById(v, R.id.avatar);
        level = (ImageView) findViewById(v, R.id.level);
        userName = (TextView) findViewById(v, R.id.user_name);
        date = (TextView) findViewById(v, R.id.time);
        content = (TextView) findViewById(v, R.id.comment_content);
        thank = (ImageView) findViewById(v, R.id.thank);
        thank_layout = (RelativeLayout) findViewById(v, R.id.thank_layout);
        comment = (RelativeLayout) findViewById(v, R.id.comment_comment);
        pics = (LinearLayout) findViewById(v, R.id.pics);
        root = (RelativeLayout) findViewById(v, R.id.root);

        // Registered here, but thankCheck sets or clears this listener again on every bind.
        thank_layout.setOnClickListener(this);
        comment.setOnClickListener(this);
        avatar.setOnClickListener(this);
        userName.setOnClickListener(this);
        root.setOnLongClickListener(this);
    }

    @Override
    public void updateView(Object iData) {
        if (iData instanceof PComment) {
            pComment = (PComment) iData;
            // 获得评论头像
            String url = MgcContextProxy.getLegcContext(context).getImageUrl(
                    pComment.getOwner().getAvatar().getFileName(), true);
            ImageUtils.displayImage(url, avatar);
            // 获得评论人姓名
            String name = pComment.getOwner().getNickname();
            userName.setText(name.trim());
            // 获得评论人等级
            int levelId = UserLevel.getLevelResourceId(pComment.getOwner().getLevel());
            // -1 means the level has no badge resource, and in that case the ImageView is not
            // touched.
            if (levelId != -1) {
                level.setImageResource(levelId);
            }
            // 获得评论里的图片
            List<PImage> images = pComment.getImages();
            // A null or empty image list hides the strip; otherwise the old thumbnails are removed
            // first so that a recycled row does not keep the previous comment's pictures.
            if (images == null || images.isEmpty()) {
                pics.setVisibility(View.GONE);
            } else {
                pics.setVisibility(View.VISIBLE);
                pics.removeAllViews();
                for (int i = 0; i < images.size(); i++) {
                    PImage image = images.get(i);
                    // Each thumbnail inflates its own layout with no parent, and its listener
                    // captures index i so the viewer opens at that picture, e.g. tapping the third
                    // thumbnail starts the viewer at index 2.
                    View selectedPic = LayoutInflater.from(context).inflate(
                            R.layout.mgc_item_comment_picture, null);
                    ImageView vPic = (ImageView) selectedPic.findViewById(R.id.pic);
                    vPic.setOnClickListener(new PicOnClickListener(i));
                    pics.addView(selectedPic);
                    url = MgcContextProxy.getLegcContext(context).getImageUrl(image.getFileName(),
                            true);
                    ImageUtils.displayImage(url, vPic);
                }
            }
            // 获得评论时间
            date.setText(DateUtil.getDateTimeString(pComment.getCreateTime()));
            // 获得评论内容
            String text = StringUtils.fromHtml(context, pComment.getContent()).toString();
            
            // The content is first flattened from HTML to a plain String, which drops any spans,
            // and only then are face codes turned into spans.
            SpannableStringBuilder bodyText = UIHelper.parseFaceByText(
                    context,
                    text);
            content.setText(bodyText);
            // 顶帖位设置
            thankCheck(pComment);
        }
    }

    /**
     * Starts from hidden and unclickable, then shows the button in only two cases: the comment is
     * already thanked (selected icon, no listener), or the viewer is the topic owner and did not
     * write this comment (plain icon, clickable). A topic user id of 0 returns early with the
     * button hidden.
     */
    public void thankCheck(PComment holderComment) {
        thank_layout.setVisibility(View.GONE);
        thank_layout.setOnClickListener(null);
        if (holderComment.getTopicUserId() == 0) {
            // 这不是一个owner下的评论
            return;
        }
        boolean ifThanked = holderComment
                .isThanked();
        if (ifThanked) {
            thank_layout.setVisibility(View.VISIBLE);
            thank.setImageResource(R.drawable.icon_thank_selected);
            thank_layout.setOnClickListener(null);
            return;
        }
        // This is the logged-in user's id; e.g. topic user 42, viewer 42 and comment owner 7 give
        // a clickable button, while comment owner 42 keeps it hidden.
        long toppingId = MgcContextProxy.getLegcContext(context).getLoginUserId();
        if (holderComment.getTopicUserId() == toppingId
                && holderComment.getOwner().getUserId() != toppingId) {
            // 如果是楼主，可以给不是自己的评论拍板
            thank_layout.setVisibility(View.VISIBLE);
            thank.setImageResource(R.drawable.icon_thank);
            thank_layout.setOnClickListener(this);
        } else {
            thank_layout.setVisibility(View.GONE);
            thank_layout.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // This is read before the switch, so any click needs a bound pComment.
        long userId = pComment.getOwner().getUserId();
        switch (v.getId()) {
        case R.id.avatar:
            UIHelper.startPersonalDetailActivity(context, userId);
            break;
        case R.id.user_name:
            UIHelper.startPersonalDetailActivity(context, userId);
            break;
        case R.id.thank_layout:
            if (callbackListener != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                // 想拍板的评论
                pComment.setThanked(true);
                params.put(ConstantUtils.CALLITEMPARAMKEY_1, pComment);
                // 操作码
                params.put(ConstantUtils.CALLITEMPARAMKEY_2, 7);
                callbackListener.onCallBackItem(position, this.v, params);
            }
            break;

        case R.id.comment_comment:
            if (callbackListener != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                // 想评论的评论
                params.put(ConstantUtils.CALLITEMPARAMKEY_1, pComment);
                // 操作码
                params.put(ConstantUtils.CALLITEMPARAMKEY_2, 29);
                callbackListener.onCallBackItem(position, this.v, params);
            }
            break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only for the root view; this consumes the long press, so no click follows
        // it.
        boolean handle = false;
        if (v.getId() == R.id.root) {
            CopyDialog copyDialog = new CopyDialog(context, new DialogOnClickListener() {

                @Override
                public void onClickAlertDialog(View v, Object obj) {
                    // Copies the raw content trimmed of surrounding whitespace, not the flattened
                    // text shown on screen; empty content copies nothing and shows no toast.
                    if (!StringUtils.isEmpty(pComment.getContent())) {
                        // 得到剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        //去掉前后的空格
                        cm.setText(pComment.getContent().trim());
                        Toast.makeText(context, "内容已复制", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            copyDialog.show();
            handle = true;
        }
        return handle;
    }

    /**
     * Opens the image viewer at its stored index, with URLs rebuilt from pComment at tap time, so
     * it follows whichever comment is bound when the tap happens.
     */
    private class PicOnClickListener implements View.OnClickListener {
        private int index;

        public PicOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (pComment != null) {
                List<PImage> images = pComment.getImages();
                String[] urlArray = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    String url = MgcContextProxy.getLegcContext(context).getImageUrl(
                            images.get(i).getFileName(), false);
                    urlArray[i] = url;
                }
                UIHelper.startImageViewer(context, index, urlArray);
            }
        }

    }
}
