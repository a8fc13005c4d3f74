/*
 * Converts each data object in a pull-to-refresh detail list into a list item wrapping a matching
 * raw-data holder. Types are tested in order with instanceof, and an unmatched type yields null.
 * Two branches have side effects: a missing topic posts a TopicInexistenceEvent, and an
 * announcement stores its group name. For a resource it builds McDownloadInfo by comparing the
 * offered version code with the installed package, then overriding the install status from any
 * local download record found through the download content provider.
 */
package com.lenovo.mgc.controller.detail;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.productstatus.PAnnouncement;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.timeline.PLevelUpInfo;
import com.lenovo.legc.protocolv3.timeline.PResThanksedInfo;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.topic.TopicInexistence;
import com.lenovo.mgc.context.LegcContext;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.downloadservice.DownloadBean;
import com.lenovo.mgc.downloadservice.DownloadManager;
import com.lenovo.mgc.events.detail.TopicInexistenceEvent;
import com.lenovo.mgc.framework.ui.controller.PullToRefreshController;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.detail.items.AnnouncementDetailRawData;
import com.lenovo.mgc.ui.detail.items.CommentRawData;
import com.lenovo.mgc.ui.detail.items.LevelUpDetailRawData;
import com.lenovo.mgc.ui.detail.items.ResThankDetailCardRawData;
import com.lenovo.mgc.ui.detail.items.ResourceDetailRawData;
import com.lenovo.mgc.ui.detail.items.TopicDetailRawData;
import com.lenovo.mgc.ui.detail.items.TopicInexistenceRawData;
import com.lenovo.mgc.ui.mcdownload.model.McDownloadInfo;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;
import com.lenovo.mgc.utils.DownloadUtils;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.SignatureUtil;

import java.io.File;

public class DetailController extends PullToRefreshController{

	@Override
	protected LeListItem makeLeListItem(IData data){
        // Remains null when the data matches none of the branches below, so callers must handle a
        // null item.
        LeListItem leListItem = null;
        if (data instanceof TopicInexistence) {
            TopicInexistenceRawData topicInexistenceRawData = new TopicInexistenceRawData();
            topicInexistenceRawData.setTopicInexistence((TopicInexistence) data);
            TopicInexistenceEvent inexistenceEvent  = new TopicInexistenceEvent();
            currEventManager.post(inexistenceEvent);
            // Unlike the other branches, this item uses a fixed sort id of 0 rather than one read
            // from the data.
            leListItem = new LeListItem(0, 42, topicInexistenceRawData);
        } else if (data instanceof PTopic) {
            TopicDetailRawData topicDetailRawData = new TopicDetailRawData();
            topicDetailRawData.setTopic((PTopic) data);
            leListItem = new LeListItem(((PTopic) data).getSortId(), 15,
                    topicDetailRawData);
        } else if (data instanceof PLevelUpInfo) {
            LevelUpDetailRawData levelUpDetailRawData = new LevelUpDetailRawData();
            levelUpDetailRawData.setLevelUpInfo((PLevelUpInfo) data);

            leListItem = new LeListItem(((PLevelUpInfo) data).getSortId(),
                    16, levelUpDetailRawData);
        } else if (data instanceof PComment) {

            CommentRawData commentRawData = new CommentRawData();
            commentRawData.setComment((PComment) data);

            leListItem = new LeListItem(((PComment) data).getSortId(),
                    18, commentRawData);
        } else if (data instanceof PResThanksedInfo) {

            ResThankDetailCardRawData resThankDetailCardRawData = new ResThankDetailCardRawData();
            resThankDetailCardRawData.setResThanksedInfo((PResThanksedInfo) data);

            leListItem = new LeListItem(((PResThanksedInfo) data).getSortId(),
                    17, resThankDetailCardRawData);
        } else if (data instanceof PAnnouncement) {

            AnnouncementDetailRawData raw = new AnnouncementDetailRawData();
            raw.setAnnouncement((PAnnouncement) data);

            // Stores the announcement's group name under the "GROUP_NAME" key as a side effect of
            // building the item.
            GuideFlagUtils.SaveData(context, "GROUP_NAME", raw.getAnnouncement().getGroupName());

            leListItem = new LeListItem(((PAnnouncement) data).getSortId(),
                    20, raw);
        } else if (data instanceof PResource) {

			ResourceDetailRawData resourceDetailRawData = new ResourceDetailRawData();

			resourceDetailRawData.setResource((PResource) data);
			// Builds the download and install state now, so the item carries it when it is
			// created.
			resourceDetailRawData
					.setMcDownloadInfo(getMcdDownloadInfo((PResource) data));

			leListItem = new LeListItem(((PResource) data).getSortId(),
					21, resourceDetailRawData);
		} else if (data instanceof PGroup) {
			ProductCardRawData plvaluae = new ProductCardRawData();
			plvaluae.setGroup((PGroup) data);
			leListItem = new LeListItem(((PGroup) data).getSortId(),
					23, plvaluae);
		}
        return leListItem;
    }

    /**
     * Every field comes from the resource except the install status, current bytes and local path,
     * which depend on device state. resource.getAppInfo() and getIcon() are dereferenced without
     * null checks.
     */
    private McDownloadInfo getMcdDownloadInfo(PResource resource) {

        LegcContext docContext = LegcContextProxy.getLegcContext(context);
        // Left at 1 when the package is not installed and the lookup throws NameNotFoundException.
        int installStatus = 1;
        String pkgName = resource.getAppInfo().getPackageName();
        try {
            PackageInfo pInfo = SignatureUtil.getPackageInfo(context, pkgName);

            // Example: an offered version code of 12 against an installed 10 gives 3, 10 against
            // 12 gives 1, and equal codes give 2.
            if (resource.getAppInfo().getVersionCode() > pInfo.versionCode) {
                installStatus = 3;
            } else if (resource.getAppInfo().getVersionCode() < pInfo.versionCode) {
                installStatus = 1;
            } else {
                installStatus = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        McDownloadInfo resourceData = new McDownloadInfo();

        resourceData.setInstallStatus(installStatus);
        resourceData.setVersionCode(resource.getAppInfo().getVersionCode());
        resourceData.setVersionName(resource.getAppInfo().getVersionName());
        resourceData.setAppName(resource.getAppInfo().getAppName());
        resourceData.setCreateTime(resource.getCreateTime());
        resourceData.setCurrentBytes(0);
        resourceData.setDownloadLevel(resource.getLevel());
        resourceData.setPackageName(resource.getAppInfo().getPackageName());

        String iconUrl = docContext.getImageUrl(resource.getIcon().getFileName(), false);

        resourceData.setIconUrl(iconUrl);
        // Repeats the earlier assignment with the same version-based value; the download record
        // below may still replace it.
        resourceData.setInstallStatus(installStatus);
        resourceData.setResourceId(resource.getId());
        resourceData.setTotalBytes(resource.getSize());
        resourceData.setDownloadUrl(resource.getDownloadUrl());
        // The initial status keeps the version-based value, even after the switch below overrides
        // installStatus.
        resourceData.setInitInstallStatus(installStatus);

        // A non-null record means a local download exists, so its progress, file path and status
        // take precedence.
        DownloadBean downloadBean = getDownloadBean(resourceData);

        if (downloadBean != null) {
            resourceData.setCurrentBytes(downloadBean.getDownloadLength());
            // The full local path is the download directory plus the file name, joined with the
            // platform separator.
            resourceData.setLocalFilePath(downloadBean.getFilePath() + File.separator + downloadBean.getFileName());

            // 将下载状态映射为安装状态
            switch (downloadBean.getDownloadStatus()) {
                // Example: a record with download status 2 sets the install status to 7.
                case 1:
                    resourceData.setInstallStatus(4);
                    break;
                case 2:
                    resourceData.setInstallStatus(7);
                    break;
                case 3:
                    resourceData.setInstallStatus(5);
                    break;
                case 4:
                    resourceData.setInstallStatus(6);
                    break;
                case 6:
                    resourceData.setInstallStatus(12);
                    break;
                // Statuses other than 1, 2, 3, 4 and 6, such as 5, keep the version-based install
                // status.
                default:
                    break;
            }

        }

        return resourceData;
    }

    /**
     * Queries the download provider by resource id and lets DownloadUtils read the cursor. It
     * returns null when there is no context, the query returns no cursor, or any exception is
     * thrown.
     */
    private DownloadBean getDownloadBean(McDownloadInfo downloadInfo) {

        if (context == null) return null;
        Cursor cur = null;
        DownloadBean downloadBean = null;

        try {
            final ContentResolver resolver = context.getContentResolver();
            final String where = "resource_id =? ";

            // The id is turned into a string because selection arguments must be strings.
            final String selectArgs[] = {downloadInfo.getResourceId() + ""};

            cur = resolver.query(DownloadManager.CONTENT_URI, null, where, selectArgs, null);
            if (cur != null) {
                downloadBean = DownloadUtils.getDownloadBean(cur);
            }
        } catch (final Exception e) {
            // 查询失败时返回null
        } finally {

            // Closing in finally releases the cursor even when reading it throws.
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return downloadBean;
    }


}
