/*
 * Registry that maps each integer view type id to a ViewType holding its layout resource and
 * ViewHolder class. A static initializer fills a single HashMap once, when the class is
 * initialized. After that, getViewType serves lookups for LeListViewHelper.CreateViewFromType, and
 * getViewTypeCount feeds the adapter's getViewTypeCount. Android adapters need every type id to
 * lie between 0 and the count minus one. That holds here only because ids 0 to 42 are all
 * registered: the map then has 43 entries, so each registered id is below the count. All callers
 * share this one static map.
 */
package com.lenovo.mgc.ui.base.list;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.detail.items.AnnouncementDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.CommentViewHolder;
import com.lenovo.mgc.ui.detail.items.LevelUpDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.ProductDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.ResThankDetailCardViewHolder;
import com.lenovo.mgc.ui.detail.items.ResourceDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicDetailViewHolder;
import com.lenovo.mgc.ui.detail.items.TopicInexistenceViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFileItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemViewHolder;
import com.lenovo.mgc.ui.image.items.AlbumViewHolder;
import com.lenovo.mgc.ui.listitems.annoucement.AnnouncementCardViewHolder;
import com.lenovo.mgc.ui.listitems.common.LoadingCardViewHolder;
import com.lenovo.mgc.ui.listitems.notification.NotificationCardViewHolder;
import com.lenovo.mgc.ui.listitems.resource.ResourceCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.ConfirmTopicCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.FollowGroupCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.LevelUpCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.ResThankMultiCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.ResThankSingleCardViewHolder;
import com.lenovo.mgc.ui.listitems.timeline.UserFollowCardViewHolder;
import com.lenovo.mgc.ui.listitems.topic.MainAnnouncementCardViewHolder;
import com.lenovo.mgc.ui.listitems.topic.TopicCardViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadHistoryViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadIgnoreViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadInstalledViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadTitleViewHolder;
import com.lenovo.mgc.ui.mcdownload.items.DownloadViewHolder;
import com.lenovo.mgc.ui.newusertask.items.InfluenceViewHolder;
import com.lenovo.mgc.ui.newusertask.items.TaskRequestViewHolder;
import com.lenovo.mgc.ui.newusertask.items.UserTaskCertificationFirstViewHolder;
import com.lenovo.mgc.ui.newusertask.items.UserTaskCertificationSecondViewHolder;
import com.lenovo.mgc.ui.personalcenter.items.CardRelationViewHolder;
import com.lenovo.mgc.ui.personalcenter.items.PersonalCenterViewHolder;
import com.lenovo.mgc.ui.productcenter.items.ProductCenterViewHolder;
import com.lenovo.mgc.ui.products.filtrate.ProductFiltrateViewHolder;
import com.lenovo.mgc.ui.products.items.ProductCardViewHolder;
import com.lenovo.mgc.ui.search.SearchUserViewHolder;
import com.lenovo.mgc.ui.search.UserCardViewHolder;
import com.lenovo.mgc.ui.search.UserGridViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ViewTypes {
    /**
     * Ids run from 0 with no gaps. A new type takes the next free number, 43, and must be put in
     * the map below. If it were numbered 44 instead, the map would hold 44 entries and id 44 would
     * fall outside 0 to 43.
     */
    public static final int TOPIC_CARD = 0;
    public static final int LOADING_CARD = 1;
    public static final int ANNOUNCEMENT_CARD = 2;
    public static final int RESOURCE_CARD = 3;
    public static final int PRODUCT_MENU_ITEM = 4;
    public static final int IMAGE_SELECTOR_ITEM = 5;
    public static final int ATT_BACK_ITEM = 6;
    public static final int ATT_FOLDER_ITEM = 7;
    public static final int ATT_FILE_ITEM = 8;
    public static final int TIMELINE_LEVELUP_CARD = 9;
    public static final int TIMELINE_USERFOLLOW_CARD = 10;
    public static final int TIMELINE_FOLLOWGROUP_CARD = 11;
    public static final int TIMELINE_RESTHANKMUTI_CARD = 12;
    public static final int TIMELINE_RESTHANKSINGLE_CARD =13;
    public static final int TIMELINE_CONFIRMTOPIC_CARD = 14;
    public static final int TOPIC_DETAIL_CARD=15;
    public static final int LEVELUP_DETAIL_CARD=16;
    public static final int RESTHANK_DETAIL_CARD=17;
    public static final int COMMENT_CARD = 18;
    public static final int NOTIFICATION_CARD =19;
    public static final int ANNOUNCEMENT_DETAIL_CARD =20;
    public static final int RESOURCE_DETAIL_CARD =21;
    public static final int PRODUCTS_CARD=22;
    public static final int PRODUCT_DETAIL_CARD=23;
    public static final int PERSONAL_CENTER = 24;
	public static final int CARD_RELATION=25;
    public static final int PRODUCT_CENTER = 26;

    /**
     * Ids 27 to 29 continue the sequence. A constant declared here but never put in the map makes
     * getViewType return null and leaves the count short.
     */
    public static final int USER_CARD =27;
    public static final int USER_GRID =28;
    public static final int USER_LIST =29;

    public static final int MC_DOWNLOAD =30;
    public static final int MC_DOWNLOAD_TITLE =31;
    public static final int PRODUCT_FILTRATE=32;
    public static final int ANNOUNCEMENT_CARD_MAIN=33;
    public static final int MC_DOWNLOAD_IGNORE=34;
    public static final int MC_DOWNLOAD_INSTALLED=35;
    public static final int MC_DOWNLOAD_HISTORY=36;

    public static final int ALBUM_FILTRATE = 37;//图片筛选

    public static final int NEW_USER_TASK_REQUEST = 38;//新手任务
    public static final int NEW_USER_TASK_FLUENCE = 39;
    public static final int NEW_USER_TASK_CERT_1 = 40;
    public static final int NEW_USER_TASK_CERT_2 = 41;

    /**
     * 42 is the highest id, so the map must end up with exactly 43 entries for the adapter's type
     * range to match.
     */
    public static final int TOPIC_INEXISTENCE = 42;

    /**
     * Keyed by the same constant that is also passed as the ViewType's id. Putting one key twice
     * would replace the first entry, leaving 42 entries for 43 ids, so id 42 would fall outside
     * getViewTypeCount.
     */
    private static Map<Integer, ViewType> VIEW_TYPES = new HashMap<Integer, ViewType>();
    static {
        // The order of registration does not matter: entries are found by key, and the count
        // depends only on how many distinct keys are put.
        ViewType topicInexistence = new ViewType(TOPIC_INEXISTENCE, "topicInexistence", R.layout.topic_inexistence,
                TopicInexistenceViewHolder.class);
        VIEW_TYPES.put(TOPIC_INEXISTENCE, topicInexistence);
        // Each entry pairs a layout resource with a ViewHolder class. CreateViewFromType inflates
        // the layout and instantiates the class reflectively, so every holder listed here needs an
        // accessible no-argument constructor, or its rows get no holder.
        ViewType mcDownloadType = new ViewType(MC_DOWNLOAD, "mcDownloadType", R.layout.card_download,  DownloadViewHolder.class);
        VIEW_TYPES.put(MC_DOWNLOAD, mcDownloadType);
        //任务中心
        ViewType newUserTaskCert2 = new ViewType(NEW_USER_TASK_CERT_2, "newUserTaskCert2", R.layout.card_user_task_certification_second,  UserTaskCertificationSecondViewHolder.class);
        VIEW_TYPES.put(NEW_USER_TASK_CERT_2, newUserTaskCert2);
        ViewType newUserTaskCert1 = new ViewType(NEW_USER_TASK_CERT_1, "newUserTaskCert1", R.layout.card_user_task_certification_first,  UserTaskCertificationFirstViewHolder.class);
        VIEW_TYPES.put(NEW_USER_TASK_CERT_1, newUserTaskCert1);
        ViewType newUserTaskInfluence = new ViewType(NEW_USER_TASK_FLUENCE, "newUserTaskInfluence", R.layout.card_user_task_influence,  InfluenceViewHolder.class);
        VIEW_TYPES.put(NEW_USER_TASK_FLUENCE, newUserTaskInfluence);
        ViewType newUserTaskRequest = new ViewType(NEW_USER_TASK_REQUEST, "newUserTaskRequest", R.layout.card_user_task_request,  TaskRequestViewHolder.class);
        VIEW_TYPES.put(NEW_USER_TASK_REQUEST, newUserTaskRequest);

        // Download types 31, 34, 35 and 36 each get their own layout and holder; type 30 is
        // registered above.
        ViewType mcDownloadHistory = new ViewType(MC_DOWNLOAD_HISTORY, "mcDownloadHistory", R.layout.card_download_history,  DownloadHistoryViewHolder.class);
        VIEW_TYPES.put(MC_DOWNLOAD_HISTORY, mcDownloadHistory);
        ViewType mcDownloadTitle = new ViewType(MC_DOWNLOAD_TITLE, "mcDownloadTitle", R.layout.card_download_title,  DownloadTitleViewHolder.class);
        VIEW_TYPES.put(MC_DOWNLOAD_TITLE, mcDownloadTitle);
        ViewType mcDownloadIgnore = new ViewType(MC_DOWNLOAD_IGNORE, "mcDownloadIgnore", R.layout.card_ignore_download,  DownloadIgnoreViewHolder.class);
        VIEW_TYPES.put(MC_DOWNLOAD_IGNORE, mcDownloadIgnore);

        ViewType mcDownloadInstalled = new ViewType(MC_DOWNLOAD_INSTALLED, "mcDownloadInstalled", R.layout.card_download_installed,  DownloadInstalledViewHolder.class);
        VIEW_TYPES.put(MC_DOWNLOAD_INSTALLED, mcDownloadInstalled);

        // Ids 24 to 26 are registered one by one here, each with its own layout.
        ViewType productCenterType = new ViewType(PRODUCT_CENTER, "productCenterType", R.layout.card_product_center,  ProductCenterViewHolder.class);
        VIEW_TYPES.put(PRODUCT_CENTER, productCenterType);

        ViewType cardRelationType = new ViewType(CARD_RELATION, "cardRelation", R.layout.card_relation, CardRelationViewHolder.class);
        VIEW_TYPES.put(CARD_RELATION, cardRelationType);

        ViewType personCenterCard = new ViewType(PERSONAL_CENTER, "personalCard", R.layout.card_personal_center, PersonalCenterViewHolder.class);
        VIEW_TYPES.put(PERSONAL_CENTER, personCenterCard);

        // Id 0 is also what the adapter's getItemViewType returns for an out-of-range position, so
        // this entry must stay registered.
        ViewType topicCard = new ViewType(TOPIC_CARD, "topicCard", R.layout.card_topic, TopicCardViewHolder.class);
        VIEW_TYPES.put(TOPIC_CARD, topicCard);

        //user
        ViewType userCard = new ViewType(USER_CARD, "userCard", R.layout.card_user, UserCardViewHolder.class);
        VIEW_TYPES.put(USER_CARD, userCard);

        ViewType userGrid = new ViewType(USER_GRID, "userGrid", R.layout.grid_user, UserGridViewHolder.class);
        VIEW_TYPES.put(USER_GRID, userGrid);


        // Ids 1 to 8 follow in order: the loading card, the announcement and resource cards, and
        // the editor menu rows.
        ViewType loadingCard = new ViewType(LOADING_CARD, "loadingCard", R.layout.card_loading, LoadingCardViewHolder.class);
        VIEW_TYPES.put(LOADING_CARD, loadingCard);
        ViewType announcementCard = new ViewType(ANNOUNCEMENT_CARD, "announcementCard", R.layout.card_announcement, AnnouncementCardViewHolder.class);
        VIEW_TYPES.put(ANNOUNCEMENT_CARD, announcementCard);
        ViewType resourceCard = new ViewType(RESOURCE_CARD, "resourceCard", R.layout.card_resource, ResourceCardViewHolder.class);
        VIEW_TYPES.put(RESOURCE_CARD, resourceCard);
        ViewType productMenuItem = new ViewType(PRODUCT_MENU_ITEM, "productMenuItem", R.layout.editor_menu_item_product, ProductItemViewHolder.class);
        VIEW_TYPES.put(PRODUCT_MENU_ITEM, productMenuItem);
        ViewType imageSelectorItem = new ViewType(IMAGE_SELECTOR_ITEM, "imageSelectorItem", R.layout.editor_menu_item_selectable_image, ImageSelectorItemViewHolder.class);
        VIEW_TYPES.put(IMAGE_SELECTOR_ITEM, imageSelectorItem);
        // The three attachment-browser rows (back, folder, file) each have their own layout and
        // holder, so recycled views never cross between them.
        ViewType attBackItem = new ViewType(ATT_BACK_ITEM, "attBackItem", R.layout.editor_menu_item_att_toparentfolder, AttBackToParentItemViewHolder.class);
        VIEW_TYPES.put(ATT_BACK_ITEM, attBackItem);
        ViewType attFolderItem = new ViewType(ATT_FOLDER_ITEM, "attFolderItem", R.layout.editor_menu_item_att_folder, AttFolderItemViewHolder.class);
        VIEW_TYPES.put(ATT_FOLDER_ITEM, attFolderItem);
        ViewType attFileItem = new ViewType(ATT_FILE_ITEM, "attFileItem", R.layout.editor_menu_item_att_file, AttFileItemViewHolder.class);
        VIEW_TYPES.put(ATT_FILE_ITEM, attFileItem);

        // Timeline types 9 to 14.
        ViewType levelUp = new ViewType(TIMELINE_LEVELUP_CARD, "timelineLevelupCard", R.layout.card_levelup, LevelUpCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_LEVELUP_CARD, levelUp);
        ViewType userFollow = new ViewType(TIMELINE_USERFOLLOW_CARD, "userFollowCard", R.layout.card_follow, UserFollowCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_USERFOLLOW_CARD, userFollow);
        // Shares the card_follow layout with the user-follow card above but binds through a
        // different holder. The two remain separate view types, so their rows are not recycled
        // into each other.
        ViewType followGroup = new ViewType(TIMELINE_FOLLOWGROUP_CARD, "followGroupCard", R.layout.card_follow, FollowGroupCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_FOLLOWGROUP_CARD, followGroup);
        ViewType resThankMuti = new ViewType(TIMELINE_RESTHANKMUTI_CARD, "resThankMutiCard", R.layout.card_thankslist_multiple, ResThankMultiCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_RESTHANKMUTI_CARD, resThankMuti);
        ViewType resThankSingle = new ViewType(TIMELINE_RESTHANKSINGLE_CARD, "resThankSingleCard", R.layout.card_thankslist_single, ResThankSingleCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_RESTHANKSINGLE_CARD, resThankSingle);
        ViewType confirmTopic = new ViewType(TIMELINE_CONFIRMTOPIC_CARD, "confirmTopicCard", R.layout.card_confirm_topic, ConfirmTopicCardViewHolder.class);
        VIEW_TYPES.put(TIMELINE_CONFIRMTOPIC_CARD, confirmTopic);
        // Detail-page types 15, 16, 17, 20 and 21; 18 and 19 follow just after.
        ViewType topicDetail =new ViewType(TOPIC_DETAIL_CARD,"topicDetail",R.layout.detailcard_topic,TopicDetailViewHolder.class);
        VIEW_TYPES.put(TOPIC_DETAIL_CARD,topicDetail);
        ViewType levelUpDetail =new ViewType(LEVELUP_DETAIL_CARD,"levelUpDetail",R.layout.detailcard_levelup,LevelUpDetailViewHolder.class);
        VIEW_TYPES.put(LEVELUP_DETAIL_CARD,levelUpDetail);
        ViewType resThankDetail =new ViewType(RESTHANK_DETAIL_CARD,"resThankDetail",R.layout.detailcard_thankslist_single,ResThankDetailCardViewHolder.class);
        VIEW_TYPES.put(RESTHANK_DETAIL_CARD,resThankDetail);
        ViewType announcementDetail =new ViewType(ANNOUNCEMENT_DETAIL_CARD,"announcementDetail",R.layout.detailcard_announcement,AnnouncementDetailViewHolder.class);
        VIEW_TYPES.put(ANNOUNCEMENT_DETAIL_CARD,announcementDetail);
        ViewType resourceDetail =new ViewType(RESOURCE_DETAIL_CARD,"resourceDetail",R.layout.detailcard_resource,ResourceDetailViewHolder.class);
        VIEW_TYPES.put(RESOURCE_DETAIL_CARD,resourceDetail);

        // Ids 18 and 19 fill the gap left among the detail types above.
        ViewType commentCard = new ViewType(COMMENT_CARD,"commentCard",R.layout.detailcard_comment,CommentViewHolder.class);
        VIEW_TYPES.put(COMMENT_CARD,commentCard);
        ViewType notificationCard = new ViewType(NOTIFICATION_CARD,"notificationCard",R.layout.card_notification,NotificationCardViewHolder.class);
        VIEW_TYPES.put(NOTIFICATION_CARD,notificationCard);

        // Product list and product detail, ids 22 and 23.
        ViewType productsCard = new ViewType(PRODUCTS_CARD,"productsCard",R.layout.card_product,ProductCardViewHolder.class);
        VIEW_TYPES.put(PRODUCTS_CARD,productsCard);
        ViewType productDetailCard = new ViewType(PRODUCT_DETAIL_CARD,"productDetailCard",R.layout.detailcard_product,ProductDetailViewHolder.class);
        VIEW_TYPES.put(PRODUCT_DETAIL_CARD,productDetailCard);
        // Reuses the card_relation layout already registered for CARD_RELATION, paired with a
        // different holder. One layout may back several types, but each id still needs its own map
        // entry.
        ViewType userList = new ViewType(USER_LIST, "userList", R.layout.card_relation, SearchUserViewHolder.class);
        VIEW_TYPES.put(USER_LIST, userList);
        // These last entries fill ids 32, 33 and 37, which completes 0 to 42.
        ViewType productFiltrate = new ViewType(PRODUCT_FILTRATE, "productFiltrateType", R.layout.card_product_filtrate, ProductFiltrateViewHolder.class);
        VIEW_TYPES.put(PRODUCT_FILTRATE, productFiltrate);
        ViewType announcementCardMain = new ViewType(ANNOUNCEMENT_CARD_MAIN, "announcementCardMain", R.layout.card_announcement_main, MainAnnouncementCardViewHolder.class);
        VIEW_TYPES.put(ANNOUNCEMENT_CARD_MAIN, announcementCardMain);
        ViewType albumFiltrate = new ViewType(ALBUM_FILTRATE, "albumFiltrate", R.layout.card_album_filtrate, AlbumViewHolder.class);
        VIEW_TYPES.put(ALBUM_FILTRATE, albumFiltrate);
    }

    /**
     * Returns null for any id never put in the map, including negative ids; CreateViewFromType
     * then returns null instead of a view.
     */
    public static ViewType getViewType(int id) {
        return VIEW_TYPES.get(id);
    }

    /**
     * Counts map entries rather than reading the highest constant, so it equals 43 only while each
     * id from 0 to 42 is registered exactly once.
     */
    public static int getViewTypeCount() {
        return VIEW_TYPES.size();
    }
}
