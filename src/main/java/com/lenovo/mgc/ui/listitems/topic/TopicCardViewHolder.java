/*
 * Fills a topic card from TopicCardRawData. onCreate caches views, label strings and colours once,
 * and updateView type-checks the item before calling refresh. refresh draws the status badge,
 * avatar, nickname, level icon, title text, model and version, picture strip, date, like and
 * comment counts, and group icon. The picture strip is rebuilt only when the bound item's hash
 * differs from the hash saved by the previous refresh, so refreshing the same item again does not
 * re-inflate thumbnails. Each thumbnail gets a PicOnClickListener that opens the image viewer on
 * the topic's full image list at its own index.
 */
package com.lenovo.mgc.ui.listitems.topic;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.legc.loghelper.Logger;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewHolder;
import com.lenovo.mgc.ui.imageloader.DisplayOptionHelper;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.StringUtil;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.utils.UserInfoUtil;
import com.lenovo.mgc.utils.UserLevel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCardViewHolder extends ViewHolder {

    public View vRoot;
    public ViewGroup vStatusLayout;
    public ImageView vTopicStatus;
    public ImageView vAvatar;
    public TextView vNickname;
    public ImageView vLevel;
    public TextView vContent;
    public TextView vDate;
    public ImageView vLikeIcon;
    public TextView vLikeText;
    public ImageView vCommentIcon;
    public TextView vCommentText;
    public View vAtts;
    public TextView vAttCount;
    public LinearLayout vPics;
    public View btnLike;
    public View btnComment;

    // 关联的机型与固件版本
    public TextView vModel;
    public TextView vVersion;

    // 群组话题标志
    public ImageView group;

    /**
     * Resolved once in onCreate so that refresh only concatenates them with counts and values.
     */
    public String strLike;
    public String strComment;
    public String tabModel;
    public String tabVersion;

    /**
     * colorClickable colours the like label when the topic is liked, and colorInfo colours it
     * otherwise.
     */
    public int colorClickable;
    public int colorInfo;

    public TopicCardRawData rawData;
    public long loginUserId = 0;

    /**
     * Hash of the item drawn by the last refresh; refresh compares it with the current item's hash
     * to decide whether to rebuild vPics.
     */
    public int lastRefreshedRawDataHash;

    @Override
    public void onCreate(View view) {
        vRoot = view.findViewById(R.id.root);
        vStatusLayout = (ViewGroup) view.findViewById(R.id.status_layout);
        vTopicStatus = (ImageView) view.findViewById(R.id.topic_status);
        vAvatar = (ImageView) view.findViewById(R.id.avatar);
        vNickname = (TextView) view.findViewById(R.id.nickname);
        vLevel = (ImageView) view.findViewById(R.id.level);
        vContent = (TextView) view.findViewById(R.id.content);
        vDate = (TextView) view.findViewById(R.id.date);
        vLikeIcon = (ImageView) view.findViewById(R.id.like_icon);
        vLikeText = (TextView) view.findViewById(R.id.like_text);
        vCommentIcon = (ImageView) view.findViewById(R.id.comment_icon);
        vCommentText = (TextView) view.findViewById(R.id.comment_text);
        vPics = (LinearLayout) view.findViewById(R.id.pics);
        btnLike = view.findViewById(R.id.btn_like);
        btnComment = view.findViewById(R.id.btn_comment);
        strLike = getContext().getString(R.string.like);
        strComment = getContext().getString(R.string.comment);
        colorClickable = getContext().getResources().getColor(R.color.btn_blue);
        colorInfo = getContext().getResources().getColor(R.color.text_info);
        vModel = (TextView)view.findViewById(R.id.model);
        vVersion = (TextView)view.findViewById(R.id.version);

        tabModel = getContext().getString(R.string.model);
        tabVersion = getContext().getString(R.string.version);

        loginUserId = UserInfoUtil.getUserId(null, getContext());

        group = (ImageView)view.findViewById(R.id.group);
    }

    @Override
    public void updateView(RawData rawData) {
        if (!(rawData instanceof TopicCardRawData)) {
            Logger.getLogger(getContext()).e("TopicCardViewHolder::update rawData type doesnt match " + rawData);
        } else {
            this.rawData = (TopicCardRawData) rawData;
            refresh();
        }
    }

    @Override
    public void refresh() {
        if (rawData != null) {

            // Taken before anything is drawn and stored only at the end of refresh.
            int currentHash = rawData.hashCode();

            PTopic topic = rawData.getTopic();

            int appearanceStatus = topic.getStatus();

            // Statuses 1, 2, 3, 4 and 6 each show the status layout with their own drawable; any
            // other value, including 5, hides the layout with GONE, so it takes up no space.
            if(1 == appearanceStatus){
            	vStatusLayout.setVisibility(View.VISIBLE);
            	vTopicStatus.setImageResource(R.drawable.topic_conformed);
            }
            else if(2 == appearanceStatus){
            	vStatusLayout.setVisibility(View.VISIBLE);
            	vTopicStatus.setImageResource(R.drawable.topic_published);
            }
            else if(3 == appearanceStatus){
            	vStatusLayout.setVisibility(View.VISIBLE);
            	vTopicStatus.setImageResource(R.drawable.topic_ignored);
            }
            else if(4 == appearanceStatus){
            	vStatusLayout.setVisibility(View.VISIBLE);
            	vTopicStatus.setImageResource(R.drawable.topic_fixed);
            }
            else if (6 == appearanceStatus){
            	vStatusLayout.setVisibility(View.VISIBLE);
            	vTopicStatus.setImageResource(R.drawable.topic_complement);
            }else{
            	vStatusLayout.setVisibility(View.GONE);
            }
            
            // The avatar comes from the owner's avatar file name and uses the round head display
            // options.
            String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                    topic.getOwner().getAvatar().getFileName(), true);
            ImageLoader.getInstance().displayImage(url, vAvatar, DisplayOptionHelper.getRoundedOptionForHead());

            String nicknameStr = topic.getOwner().getNickname();
            vNickname.setText(nicknameStr.trim());
            int levelResId = UserLevel.getLevelResourceId(topic.getOwner().getLevel());
            // -1 means the level has no icon. vLevel is then cleared.
            if (levelResId != -1) {
                vLevel.setImageResource(levelResId);
            } else {
                vLevel.setImageDrawable(null);
            }

            // The title is parsed as HTML and reduced to plain text, and then face markup in that
            // text is turned into spans by UIHelper.
            String content = StringUtil.fromHtml(getContext(), topic.getTitle()).toString();
            SpannableStringBuilder sbu = UIHelper.parseFaceByText(getContext(), content);
            vContent.setText(sbu);

            // Produces text like "<model label>:<device model>".
            vModel.setText(new StringBuilder(tabModel).append(":").append(topic.getDeviceInfo().getModel()).toString());
            String app = topic.getAppInfo().getVersionName();
            // Cleared first so that a reused holder does not keep the previous topic's version
            // when this topic's versionName is null.
            vVersion.setText("");
            if (app != null) {
                vVersion.setText(new StringBuilder(tabVersion).append(":").append(app).toString());
            }

            // Example: refreshing the same item twice gives equal hashes, so the second pass skips
            // this block and keeps the existing thumbnails.
            if (lastRefreshedRawDataHash != currentHash) {
                // 添加图片
                List<PImage> images = topic.getImages();
                if (images != null && images.isEmpty() == false) {
                    vPics.setVisibility(View.VISIBLE);
                    // Old thumbnails are removed before new ones are inflated so that they do not
                    // pile up.
                    vPics.removeAllViews();
                    int picsNumber = images.size();
                    // At most three thumbnails are shown: with 5 images, the loop runs for indices
                    // 0, 1 and 2.
                    if (picsNumber > 3) {
                        picsNumber = 3;
                    }
                    for (int i=0; i < picsNumber; i++) {
                        PImage image = images.get(i);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.editor_content_item_selected_pic, null);
                        ImageView vPic = (ImageView) view.findViewById(R.id.pic);
                        // Each thumbnail keeps its own index, so the viewer opens at the tapped
                        // picture.
                        vPic.setOnClickListener(new PicOnClickListener(i));
                        vPics.addView(view);
                        String url2 = LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                                image.getFileName(), true);
                        ImageLoader.getInstance().displayImage(url2, vPic);
                    }

                    // The "more" tile is added only when there are exactly 4 images; with 5 or
                    // more images, only the three thumbnails appear.
                    if (images.size() == 4) {
                        View moreImage = LayoutInflater.from(getContext()).inflate(R.layout.card_topic_picture_more, null);
                        ImageView vPicMore = (ImageView) moreImage.findViewById(R.id.picMore);
                        // The "more" tile opens the viewer at the first image.
                        vPicMore.setOnClickListener(new PicOnClickListener(0));
                        vPics.addView(moreImage);
                    }
                } else {
                    // With no images the strip is hidden; its earlier children are not removed,
                    // only hidden.
                    vPics.setVisibility(View.GONE);
                }
            }

            vDate.setText(DateUtil.getDateTimeString(topic.getCreateTime()));
            // The like state, comment count and group icon are updated on every refresh, whatever
            // the hash check decided.
            updateLikeButton(topic);
            vCommentText.setText(new StringBuilder(strComment).append(" ").append(topic.getCommentsCount()).toString());

            ImageLoader.getInstance().displayImage(LegcContextProxy.getLegcContext(getContext()).getImageUrl(
                    topic.getGroupIconName(), true),group);


            // Saved last, so the next refresh of the same item skips the picture rebuild.
            lastRefreshedRawDataHash = currentHash;

        }
    }

    /**
     * The icon and colour depend on topic.isLike(); the label is always the like string, a space
     * and the like count in both branches. Public so that callers can redraw just the like button
     * from a topic.
     */
    public void updateLikeButton(PTopic topic) {
        if (topic.isLike()) {
            vLikeIcon.setImageResource(R.drawable.icon_support_selected);
            vLikeText.setText(new StringBuilder(strLike).append(" ").append(topic.getLikeCount()).toString());
            vLikeText.setTextColor(colorClickable);
        } else {
            vLikeIcon.setImageResource(R.drawable.icon_support_normal);
            vLikeText.setText(new StringBuilder(strLike).append(" ").append(topic.getLikeCount()).toString());
            vLikeText.setTextColor(colorInfo);
        }
    }

    /**
     * Opens the image viewer for this holder's current topic, starting at the image index given
     * when the listener was created.
     */
    private class PicOnClickListener implements View.OnClickListener {
        public PicOnClickListener(int index) {
            this.index = index;
        }
        private int index;

        @Override
        public void onClick(View v) {

            // Reads rawData when the tap happens, not when the listener was created, so it uses
            // whatever item is bound at that moment.
            if(rawData != null){
                List<PImage> images = rawData.getTopic().getImages();
                // The URLs cover every image in the topic, not just the three shown, and are built
                // with false rather than the true used for thumbnails.
                String[] urlArray = new String[images.size()];
                for(int i = 0; i < images.size(); i++) {
                    String url = LegcContextProxy.getLegcContext(getContext()).getImageUrl(images.get(i).getFileName(), false);
                    urlArray[i] = url;
                }

                // index points into this full list, so thumbnail i opens image i and the "more"
                // tile opens image 0.
                ActivityHelper.startImageViewer(getContext(), index, urlArray);
            }


        }
    }
}
