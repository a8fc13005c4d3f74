/*
 * Supplies the rows of an Android ListView from a list of LeListItem entries. For each row,
 * getView reuses or builds a view for the item's view type, fills it from the item's RawData
 * through LeListViewHelper, then hands the view's tag holder to registerListener. registerListener
 * either attaches new click listeners built around the shared CurrEventManager or gives that
 * manager to the holder. After each bind, an optional AutoLoadListener learns the row position and
 * the list size, so it can react as scrolling nears the end.
 */
package com.lenovo.mgc.framework.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.ui.base.list.AutoLoadListener;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.base.list.LeListViewHelper;
import com.lenovo.mgc.ui.base.list.RawData;
import com.lenovo.mgc.ui.base.list.ViewTypes;
import com.lenovo.mgc.ui.detail.items.AnnouncementDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.ResourceDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicDetailViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemListener;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemRawData;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemViewHolder;
import com.lenovo.mgc.ui.listener.AnnouncementCardListener;
import com.lenovo.mgc.ui.listener.AnnouncementDetailListener;
import com.lenovo.mgc.ui.listener.ConfirmTopicCardListener;
import com.lenovo.mgc.ui.listener.FollowGroupCardListener;
import com.lenovo.mgc.ui.listener.LevelUpCardListener;
import com.lenovo.mgc.ui.listener.ResThankSingleCardListener;
import com.lenovo.mgc.ui.listener.TopicCardListener;
import com.lenovo.mgc.ui.listener.TopicCardLongListener;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardViewHolder;
import com.lenovo.mgc.ui.listitems.topic.TopicCardViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadHistoryViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadIgnoreViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadInstalledViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadTitleViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadViewHolder;
import com.lenovo.mgc.ui.newusertask.items.InfluenceViewHolder;
import com.lenovo.mgc.ui.personalcenter.items.CardRelationListener;
import com.lenovo.mgc.ui.personalcenter.items.CardRelationViewHolder;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterListener;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterViewHolder;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterListener;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterViewHolder;
import com.lenovo.mgc.ui.products.items.ProductCardListener;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;
import com.lenovo.mgc.ui.products.items.ProductCardViewHolder;
import com.lenovo.mgc.ui.search.SearchUserActivity;
import com.lenovo.mgc.ui.search.SearchUserListener;
import com.lenovo.mgc.ui.search.SearchUserViewHolder;
import com.lenovo.mgc.utils.Log;

import java.util.List;

public class McListAdapter extends BaseAdapter {
    /**
     * Passed to LeListViewHelper when a row view has to be built from scratch.
     */
    private Context context;
    /**
     * Shared by every listener and holder this adapter wires up, so all rows report through the
     * same event manager.
     */
    private CurrEventManager currEventManager;
    /**
     * Held by reference, not copied, so changes the caller makes to the list show up here; each
     * accessor treats null as an empty list.
     */
    private List<LeListItem> items;

    /**
     * Optional; while null, getView skips the load notification.
     */
    private AutoLoadListener autoLoadListener;

    public McListAdapter(Context context, CurrEventManager currEventManager, List<LeListItem> items) {
        this.context = context;
        this.currEventManager = currEventManager;
        this.items = items;
    }

    /**
     * May be set or replaced at any time; the new listener is used from the next getView call.
     */
    public void setAutoLoadListener(AutoLoadListener listener) {
        autoLoadListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for no views.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Only positions below the size return an item, so with 3 items position 3 gives null
        // rather than throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow positions and are not stable when items
        // move.
        return items != null && items.size() > position ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (items != null && items.size() > position) {
            // Only a brand-new view needs its type looked up; a recycled convertView already
            // matches this position's type because the ListView recycles by getItemViewType.
            if (convertView == null) {
                int viewType = getItemViewType(position);
                v = LeListViewHelper.CreateViewFromType(context, viewType);
            } else {
                v = convertView;
            }

            // The holder stored in the view's tag is what registerListener dispatches on; a view
            // with no tag gets no listeners.
            Object holder = v.getTag();
            RawData rawData = items.get(position).getRawData();
            // Binding runs on every call, new or recycled, so a reused view never keeps the
            // previous item's content.
            LeListViewHelper.updateView(v, rawData);

            // Listeners are rebuilt on each bind because a recycled view may have shown another
            // item; each setOnClickListener call replaces the earlier listener, so stale handlers
            // are dropped.
            registerListener(holder, rawData, position);
            // Reports the bound position together with the total, for example 18 of 20, letting
            // the listener decide whether to load more.
            if (autoLoadListener != null && items != null) {
                autoLoadListener.onGetView(position, items.size());
            }

        } else {
            Log.e("getView: items err");
            v = null;
        }

        return v;
    }

    /**
     * Returns the same list the adapter reads, so edits through it affect the displayed rows once
     * the adapter is told the data changed.
     */
    public List<LeListItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (items != null && items.size() > position) {
            // The item's own type drives both view creation and recycling; a ListView expects it
            // to lie between zero and getViewTypeCount minus one.
            viewType = items.get(position).getViewType();
        } else {
            Log.d("getItemViewType: items err");
            // Falls back to type 0 for a position past the end of the list, after logging.
            viewType = 0;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type an item can return, or the ListView's recycling pools cannot hold
        // that type.
        int typeCount = ViewTypes.getViewTypeCount();
        return typeCount;
    }

    /**
     * Tests the holder against each known class in turn and applies the first match; holders of
     * any other class are left without listeners.
     */
    private void registerListener(Object holder, RawData rawData, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof TopicCardViewHolder) {
            TopicCardViewHolder viewHolder = (TopicCardViewHolder) holder;
            // One click listener serves nickname, avatar, like, comment, the whole card and the
            // group label, so it must tell the clicked view apart itself; long presses on the card
            // use a separate listener.
            TopicCardListener listener = new TopicCardListener(viewHolder, currEventManager);
            TopicCardLongListener cardLongListener = new TopicCardLongListener(viewHolder, currEventManager);
            viewHolder.vNickname.setOnClickListener(listener);
            viewHolder.vAvatar.setOnClickListener(listener);
            viewHolder.btnLike.setOnClickListener(listener);
            viewHolder.btnComment.setOnClickListener(listener);
            viewHolder.vRoot.setOnClickListener(listener);
            viewHolder.vRoot.setOnLongClickListener(cardLongListener);
            viewHolder.group.setOnClickListener(listener);
        } else if (holder instanceof AnnouncementCardViewHolder) {
            AnnouncementCardViewHolder viewHolder = (AnnouncementCardViewHolder) holder;
            // The announcement card shares one listener across like, comment, the card body and
            // the logo.
            AnnouncementCardListener listener = new AnnouncementCardListener(viewHolder, currEventManager);
            viewHolder.btnLike.setOnClickListener(listener);
            viewHolder.btnComment.setOnClickListener(listener);
            viewHolder.vRoot.setOnClickListener(listener);
            viewHolder.vLogo.setOnClickListener(listener);
        } else if (holder instanceof ConfirmTopicCardViewHolder) {
            ConfirmTopicCardViewHolder viewHolder = (ConfirmTopicCardViewHolder) holder;
            // Same wiring as the topic card, but with no long-click handler and the group view
            // named vGroup.
            ConfirmTopicCardListener listener = new ConfirmTopicCardListener(viewHolder, currEventManager);
            viewHolder.vNickname.setOnClickListener(listener);
            viewHolder.vAvatar.setOnClickListener(listener);
            viewHolder.btnLike.setOnClickListener(listener);
            viewHolder.btnComment.setOnClickListener(listener);
            viewHolder.vRoot.setOnClickListener(listener);
            viewHolder.vGroup.setOnClickListener(listener);
        } else if (holder instanceof LevelUpCardViewHolder) {
            LevelUpCardViewHolder viewHolder = (LevelUpCardViewHolder) holder;
            // Level-up cards respond only to like, comment and the card body.
            LevelUpCardListener listener = new LevelUpCardListener(viewHolder, currEventManager);
            viewHolder.btnLike.setOnClickListener(listener);
            viewHolder.btnComment.setOnClickListener(listener);
            viewHolder.vRoot.setOnClickListener(listener);
        } else if (holder instanceof ResThankSingleCardViewHolder) {
            ResThankSingleCardViewHolder viewHolder = (ResThankSingleCardViewHolder) holder;
            // Besides like, comment and the body, the release info area also reports through the
            // same listener.
            ResThankSingleCardListener listener = new ResThankSingleCardListener(viewHolder, currEventManager);
            viewHolder.btnLike.setOnClickListener(listener);
            viewHolder.btnComment.setOnClickListener(listener);
            viewHolder.vRoot.setOnClickListener(listener);
            viewHolder.releaseInfo.setOnClickListener(listener);
        } else if (holder instanceof FollowGroupCardViewHolder) {
            FollowGroupCardViewHolder viewHolder = (FollowGroupCardViewHolder) holder;
            // Only the follow area of the card is clickable.
            FollowGroupCardListener listener = new FollowGroupCardListener(viewHolder, currEventManager);
            viewHolder.followGroupLayout.setOnClickListener(listener);
        } else if (holder instanceof CardRelationViewHolder) {
            CardRelationViewHolder cardRelationViewHolder = (CardRelationViewHolder) holder;
            // Only the follow-setting area is clickable here.
            CardRelationListener cardRelationListener = new CardRelationListener(cardRelationViewHolder, currEventManager);
            cardRelationViewHolder.followSetLayout.setOnClickListener(cardRelationListener);
        } else if (holder instanceof PersonalCenterViewHolder) {
            // No view listeners are attached; the holder gets the event manager, and a listener
            // sends an event at once, so the event goes out on every bind of this row.
            PersonalCenterViewHolder pcvh = (PersonalCenterViewHolder) holder;
            pcvh.setCurrentManager(currEventManager);
            new PersonalCenterListener(rawData, currEventManager).sendEvent();
        } else if (holder instanceof ProductCenterViewHolder) {
            // Sends its event during binding, as the personal center row does, without touching
            // the holder.
            new ProductCenterListener(rawData, currEventManager).sendEvent();
        } else if (holder instanceof ProductCardViewHolder) {
            ProductCardViewHolder productCardViewHolder = (ProductCardViewHolder) holder;
            // The cast assumes a product card holder is always paired with ProductCardRawData; any
            // other raw type throws ClassCastException here.
            ProductCardRawData productCardRawData = (ProductCardRawData) rawData;
            ProductCardListener productCardListener = new ProductCardListener(productCardViewHolder,productCardRawData,currEventManager);
            productCardViewHolder.vBtnFollow.setOnClickListener(productCardListener);
        } else if(holder instanceof ProductItemViewHolder){
            ProductItemViewHolder productItemViewHolder = (ProductItemViewHolder)holder;
            ProductItemRawData productItemRawData = (ProductItemRawData)rawData;
            // Built from the raw data and the manager, with no holder, and attached to the whole
            // row.
            ProductItemListener productItemListener = new ProductItemListener(currEventManager,productItemRawData);
            productItemViewHolder.rootView.setOnClickListener(productItemListener);
        } else if(holder instanceof AttBackToParentItemViewHolder){
            AttBackToParentItemViewHolder attBackToParentItemViewHolder =(AttBackToParentItemViewHolder)holder;
            // Assumes this holder always comes with AttBackToParentItemRawData; the listener is
            // attached to the whole row.
            AttBackToParentItemRawData attBackToParentItemRawData =  (AttBackToParentItemRawData)rawData;
            AttBackToParentItemListener attBackToParentItemListener =new AttBackToParentItemListener(attBackToParentItemRawData,currEventManager);
            attBackToParentItemViewHolder.rootView.setOnClickListener(attBackToParentItemListener);
        } else if(holder instanceof AttFolderItemViewHolder){
            AttFolderItemViewHolder attFolderItemViewHolder =(AttFolderItemViewHolder) holder;
            final AttFolderItemRawData attFolderItemRawData =  (AttFolderItemRawData)rawData;
            // Folder rows likewise get a listener built from their own raw data, attached to the
            // root view.
            AttFolderItemListener attFolderItemListener =new AttFolderItemListener(attFolderItemRawData,currEventManager);
            attFolderItemViewHolder.rootView.setOnClickListener(attFolderItemListener);
        } else if(holder instanceof AnnouncementDetailViewHolder) {
            AnnouncementDetailViewHolder announcementDetailViewHolder =(AnnouncementDetailViewHolder)holder;
            // Avatar, nickname and the download control share one listener.
            AnnouncementDetailListener announcementDetailListener = new AnnouncementDetailListener(announcementDetailViewHolder,currEventManager);
            announcementDetailViewHolder.vAvatar.setOnClickListener(announcementDetailListener);
            announcementDetailViewHolder.vNickname.setOnClickListener(announcementDetailListener);
            announcementDetailViewHolder.vRomDownload.setOnClickListener(announcementDetailListener);
        } else if(holder instanceof SearchUserViewHolder){
            SearchUserViewHolder viewHolder = (SearchUserViewHolder)holder;
            // Avatar and follow setting share one listener.
            SearchUserListener listener = new SearchUserListener(viewHolder,currEventManager);
            viewHolder.avatar.setOnClickListener(listener);
            viewHolder.followSetLayout.setOnClickListener(listener);
        } else if (holder instanceof DownloadViewHolder) {
            DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
            // For this holder and the ones after it, the adapter only passes the event manager;
            // any click wiring is left to the holder.
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof DownloadTitleViewHolder) {
            DownloadTitleViewHolder viewHolder = (DownloadTitleViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof ResourceDetailViewHolder) {
            ResourceDetailViewHolder viewHolder = (ResourceDetailViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof TopicDetailViewHolder) {
            TopicDetailViewHolder viewHolder = (TopicDetailViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof DownloadIgnoreViewHolder) {
            DownloadIgnoreViewHolder viewHolder = (DownloadIgnoreViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof DownloadInstalledViewHolder) {
            DownloadInstalledViewHolder viewHolder = (DownloadInstalledViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if (holder instanceof DownloadHistoryViewHolder) {
            DownloadHistoryViewHolder viewHolder = (DownloadHistoryViewHolder) holder;
            viewHolder.setCurrEventManager(currEventManager);
        } else if(holder instanceof ImageSelectorItemViewHolder) {
            ImageSelectorItemViewHolder viewHolder =(ImageSelectorItemViewHolder)holder;
            // The image selector holder also receives the row position, refreshed on every bind so
            // a recycled holder reports its current row.
            viewHolder.setCurrEventManager(currEventManager);
            viewHolder.setItemPostion(position);
        } else if(holder instanceof ImageSelectorItemViewHolder){
            ImageSelectorItemViewHolder viewHolder =(ImageSelectorItemViewHolder)holder;
            viewHolder.setCurrEventManager(currEventManager);
            viewHolder.setItemPostion(position);
        }else if(holder instanceof InfluenceViewHolder){
            // Influence rows only receive the event manager.
            InfluenceViewHolder viewHolder = (InfluenceViewHolder)holder;
            viewHolder.setCurrEventManager(currEventManager);
        }


    }
}
