/*
 * Fills the header of an announcement detail screen from a PAnnouncement: title, poster nickname,
 * trimmed content, time, an optional comment-count bar, an optional download link and a strip of
 * image thumbnails. The announcement is kept in a field, so the download link and the thumbnail
 * taps read the one bound last. Tapping the link hands the ROM URL to any app that can view it,
 * and tapping a thumbnail opens the image viewer at that picture.
 */
package com.lenovo.mgc.ui.detail.items;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.UIHelper;

import java.util.List;

/**
 * 公告头部viewholder
 */
public class GroupAnnouncementDetailHeaderViewHolder extends ViewHolder implements View.OnClickListener {

    private TextView titleTv;

    private TextView nicknameTv;

    private TextView dateTv;

    private TextView contentTv;

    private RelativeLayout commentTitleLayout;

    private TextView commentCount;

    private LinearLayout pics;

    private TextView vRomDownload;

    /**
     * Last bound announcement; null until updateView first receives one, and both listeners check
     * it before use.
     */
    private PAnnouncement announcement;
    
    @Override
    public void onCreate(View view) {
        titleTv = (TextView) findViewById(view, R.id.title_tv);

        nicknameTv = (TextView) findViewById(view, R.id.nickname_tv);
        dateTv = (TextView) findViewById(view, R.id.date_tv);
        contentTv = (TextView) findViewById(view, R.id.content_tv);
        commentTitleLayout = (RelativeLayout) findViewById(view, R.id.comment_title_layout);
        commentCount = (TextView) findViewById(view, R.id.comment_count);
        pics = (LinearLayout) findViewById(view, R.id.pics);

        vRomDownload = (TextView) findViewById(view, R.id.romDownload);
        // Only the download link gets a click listener here; thumbnails get their listeners when
        // they are created.
        vRomDownload.setOnClickListener(this);
    }

    @Override
    public void updateView(Object iData) {
        // Anything that is not a PAnnouncement, null included, only logs a warning and leaves the
        // views unchanged.
        if (iData != null && iData instanceof PAnnouncement) {
            announcement = (PAnnouncement) iData;
            // 公告标题
            titleTv.setText(announcement.getTitle());
            // 公告发布人昵称
            nicknameTv.setText(announcement.getOwner().getNickname());
            // 公告内容
            contentTv.setText(announcement.getContent().trim());
            // 公告发布时间
            dateTv.setText(DateUtil.getDateTimeString(announcement.getCreateTime()));
            // 评论信息一栏
            commentTitleLayout.setVisibility(View.GONE);
            // The bar is hidden first and then shown with the formatted count only for a positive
            // count, e.g. 0 keeps it hidden and 5 formats 5 into comment_count.
            if (announcement.getCommentsCount() > 0) {
                String commentCountStr = context.getString(R.string.comment_count,
                        announcement.getCommentsCount());
                commentTitleLayout.setVisibility(View.VISIBLE);
                commentCount.setText(commentCountStr);
            }

            // A null or empty ROM URL hides the link, so onClick can only be reached when a URL
            // was present at bind time.
            if (TextUtils.isEmpty(announcement.getRomUrl())) {
                vRomDownload.setVisibility(View.GONE);
            } else {
                vRomDownload.setVisibility(View.VISIBLE);
            }

            // 如果有图像则显示
            List<PImage> images = announcement.getImgs();
            if (images == null || images.isEmpty()) {
                pics.setVisibility(View.GONE);
            } else {
                pics.setVisibility(View.VISIBLE);
                // Old thumbnails are removed so that rebinding does not append to the previous
                // set; each new thumbnail captures its index for the viewer.
                pics.removeAllViews();
                int size = images.size();
                for (int i = 0; i < size; i++) {
                    PImage image = images.get(i);
                    View selectedPic = LayoutInflater.from(context).inflate(
                            R.layout.mgc_item_topic_picture, null);
                    ImageView vPic = (ImageView) selectedPic.findViewById(R.id.pic);
                    vPic.setOnClickListener(new PicOnClickListener(i));
                    pics.addView(selectedPic);
                    String url = MgcContextProxy.getLegcContext(context).getImageUrl(
                            image.getFileName(), true);
                    ImageUtils.displayImage(url, vPic);
                }
            }
        } else {
            LogHelper.w("GroupAnnouncementDetailHeaderViewHolder iData error");
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
        case R.id.romDownload:
            if(announcement != null) {
                downloadFromExproler(announcement.getRomUrl());
            }
            break;
        default:
        }
    }

    /**
     * A null URL does nothing. Otherwise this starts an ACTION_VIEW intent with
     * FLAG_ACTIVITY_NEW_TASK, which lets startActivity work from a context that is not an
     * Activity. A failure to start, such as no app being able to handle the URL, is logged and
     * reported with a short toast.
     */
    private void downloadFromExproler(String url) {
        if (url != null) {
            Uri contentUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(contentUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogHelper.d("Facade: start download fail!", e);
                Toast.makeText(context, context.getString(R.string.not_iedownload), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Rebuilds the URL list from the bound announcement's images with the second argument false,
     * and opens the viewer at the index captured when the thumbnail was made.
     */
    private class PicOnClickListener implements View.OnClickListener {
        private int index;

        public PicOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (announcement != null) {
                List<PImage> images = announcement.getImgs();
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
