/*
 * Holds the post editor's state, meaning the chosen group plus the picked pictures and
 * attachments, and turns it into server requests. Pictures and attachments enter through addPic
 * and addAtt, which cap each list's count and share one byte budget. They are read back as array
 * snapshots when submitTopic or submitComment hands them to doSubmit. getGroups and getLocalGroups
 * both end in an UpdateGroupsEvent, one from a server reply and one from groups the application
 * already holds. Replies arrive in onReponseOk, which routes them by request path and posts finish
 * events; submitTopic must run before its reply arrives, since only it assigns loginManager.
 */
package com.lenovo.mgc.ui.editor3.controller;

import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.legc.protocolv3.user.PUser;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.manager.ProductMenuManager;
import com.lenovo.mgc.db.table.TEditorProductMenu;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.framework.controller.HandleResposeHttpController;
import com.lenovo.mgc.framework.ui.list.LeListItem;
import com.lenovo.mgc.ui.editor3.event.SubmitCommentFinishEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitFinishEvent;
import com.lenovo.mgc.ui.editor3.event.UpdateGroupsEvent;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemRawData;
import com.lenovo.mgc.utils.DeviceInfoCollector;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.PackageInfoUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditorController extends HandleResposeHttpController {
    /**
     * Return codes of addPic and addAtt; each call returns exactly one of these four.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_OVER_MAXSIZE = 1;
    public static final int RESULT_OVER_MAXCOUNT = 2;
    public static final int RESULT_FILE_NOTFOUND = 3;
    /**
     * IMAGE_MAX_COUNT and ATT_MAX_COUNT cap each list separately, while MAX_SIZE (2 * 1024 * 1024
     * = 2,097,152 bytes) caps the combined length of both lists.
     */
    private static final int IMAGE_MAX_COUNT = 4;
    private static final int ATT_MAX_COUNT = 5;
    private static final int MAX_SIZE = 2 * 1024 * 1024;

    /**
     * Request tag bumped by each getGroups call; submits pass 0 instead, and onReponseOk routes
     * replies by path rather than by tag.
     */
    private long currentTag;
    /**
     * Built from the inherited context when the controller is created; updateList writes the
     * latest group reply into it.
     */
    private ProductMenuManager productMenuManager = ProductMenuManager.getInstance(context);
    private Gson gson = new Gson();

    /**
     * Each list is also its own lock, and the readers and writers below synchronize on it.
     */
    private List<File> selectPics = new ArrayList<File>();
    private List<File> selectAtts = new ArrayList<File>();

    /**
     * Target group for submitTopic; null means none is chosen, and submitTopic then sends nothing.
     */
    private PGroup selectGroup;
    /**
     * Assigned only in submitTopic and read again when that submit's reply reaches onReponseOk.
     */
    private LoginManager loginManager;

    /**
     * Sums File.length() of every selected picture and attachment, taking each list's lock in
     * turn; a file that no longer exists reports 0 and so stops counting toward the budget.
     */
    private long allFilesLength() {
        long total = 0;
        synchronized (selectPics) {
            for (File temp : selectPics) {
                total += temp.length();
            }
        }
        synchronized (selectAtts) {
            for (File temp : selectAtts) {
                total += temp.length();

            }
        }
        return total;
    }

    /**
     * Checks run in order: missing or non-regular file, then the picture count, then the shared
     * byte budget. Example: with 1,800,000 bytes already selected, a 400,000-byte picture gives
     * 2,200,000 > 2,097,152 and returns RESULT_OVER_MAXSIZE even when fewer than four pictures are
     * chosen.
     */
    public int addPic(File pic) {
        if (pic.exists() && pic.isFile()) {
            if (selectPics.size() >= IMAGE_MAX_COUNT) {
                return RESULT_OVER_MAXCOUNT;
            } else {
                if ((allFilesLength() + pic.length()) <= MAX_SIZE) {
                    synchronized (selectPics) {
                        selectPics.add(pic);
                        return RESULT_SUCCESS;
                    }
                } else {
                    return RESULT_OVER_MAXSIZE;
                }
            }
        } else {
            return RESULT_FILE_NOTFOUND;
        }
    }

    /**
     * Removes the first entry whose path equals pic under File.equals; a file that was never
     * selected leaves the list unchanged.
     */
    public void removePic(File pic) {
        synchronized (selectPics) {
            selectPics.remove(pic);
        }
    }

    public void removeAtt(File attachment) {
        synchronized (selectAtts) {
            selectAtts.remove(attachment);
        }
    }

    /**
     * Same checks as addPic but capped at five attachments; attachment bytes share the one budget
     * with pictures, so large pictures can block even a small attachment.
     */
    public int addAtt(File attachment) {
        if (attachment.exists() && attachment.isFile()) {
            if (selectAtts.size() >= ATT_MAX_COUNT) {
                return RESULT_OVER_MAXCOUNT;
            } else {
                if ((allFilesLength() + attachment.length()) <= MAX_SIZE) {
                    synchronized (selectAtts) {
                        selectAtts.add(attachment);
                        return RESULT_SUCCESS;
                    }
                } else {
                    return RESULT_OVER_MAXSIZE;
                }
            }
        } else {
            return RESULT_FILE_NOTFOUND;
        }
    }

    /**
     * 判断图片是否已经被选中
     */
    public boolean isSelectedPic(File file) {
        // File.equals compares abstract paths, so a different File object for the same path counts
        // as selected.
        synchronized (selectPics) {
            for (File temp : selectPics) {
                if (file.equals(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelectedAtt(File file) {
        synchronized (selectAtts) {
            for (File temp : selectAtts) {
                if (temp.equals(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a fresh array taken under the lock, so later adds or removes do not change what a
     * caller already holds.
     */
    public File[] getSelectedPics() {
        synchronized (selectPics) {
            return selectPics.toArray(new File[selectPics.size()]);
        }
    }

    public File[] getSelectedAtts() {
        synchronized (selectAtts) {
            return selectAtts.toArray(new File[selectAtts.size()]);
        }
    }

    public void setSelectedGroup(PGroup pgroup) {
        selectGroup = pgroup;
    }

    public PGroup getSelectedGroup() {
        return selectGroup;
    }

    public boolean isSelectedGroup() {
        return selectGroup != null;
    }

    /**
     * Sends the session id and this app's version code; the reply is handled by the getMyGroups
     * branch of onReponseOk.
     */
    public void getGroups() {
        currentTag++;
        RequestParams params = new RequestParams();
        params.put("mSessionId", MgcContextProxy.getLegcContext(context).getSessionId());
        // Falls back to "0" when the app's own package info cannot be read.
        String legcVersionCode = "0";
        try {
            PAppInfo packageInfo = PackageInfoUtils.getAppInfo(context, context.getPackageName());
            legcVersionCode = "" + packageInfo.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.put("legcVersionCode", legcVersionCode);
        doGet(currentTag, "/legc3/group/getMyGroups", params);

    }

    /**
     * Builds list items from groups the application already holds, with no request; a null or
     * empty list posts no event, so subscribers keep whatever they last received.
     */
    public void getLocalGroups() {
        List<LeListItem> items = new ArrayList<LeListItem>();
        List<PGroup> groups = MgcApplication.getInstance().getMyPgroups(context);
        if (groups != null && groups.size() > 0) {
            for (PGroup group : groups) {
                ProductItemRawData producRawData = new ProductItemRawData(group);
                LeListItem item = new LeListItem(group.getId(), 0, producRawData);
                items.add(item);
            }
            post(new UpdateGroupsEvent(items));
        }
    }

    public void submitTopic(String content) {
        // Without a selected group the call returns quietly, with no request and no event.
        if (selectGroup != null) {
            RequestParams params = new RequestParams();
            params.put("mSessionId", MgcContextProxy.getLegcContext(context).getSessionId());
            String legcVersionCode = "0";
            try {
                PAppInfo packageInfo = PackageInfoUtils.getAppInfo(context, context.getPackageName());
                legcVersionCode = "" + packageInfo.getVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
            }
            params.put("legcVersionCode", legcVersionCode);
            // Stored in the field so the reply handler can read and update the login info after
            // this submit.
            loginManager = new LoginManager(context);
            TLoginInfo info = loginManager.getLoginInfo();
            // taskStatus is sent only while the stored value is below 7.
            if (info.getTaskStatus() < 7) {
                params.put("taskStatus", info.getTaskStatus() + "");
            }

            PTopic topic = new PTopic();
            PAppInfo appInfo = new PAppInfo();
            // If the group's package info cannot be read, the topic goes out without app info
            // rather than failing.
            try {
                appInfo = PackageInfoUtils.getAppInfo(context, selectGroup.getPackageName());
                topic.setAppInfo(appInfo);
            } catch (Exception e) {

            }
            topic.setTitle(content);
            topic.setDeviceInfo(DeviceInfoCollector.collectDeviceInfo(context));
            topic.setGroupId(selectGroup.getId());
            String body = DataHelper.toJson(topic);
            // The single JSON body plus snapshots of the selected pictures and attachments go to
            // doSubmit under tag 0.
            doSubmit(0, "/legc3/index/submitTopic", params, null, new String[]{
                    body
            }, getSelectedPics(), getSelectedAtts());
        }
    }

    /**
     * Unlike submitTopic, this needs no selected group; the target comes from refType and refId.
     */
    public void submitComment(String refType, long refId, long replyTo, String content) {
        RequestParams params = new RequestParams();
        params.put("mSessionId", MgcContextProxy.getLegcContext(context).getSessionId());
        String legcVersionCode = "0";
        try {
            PAppInfo packageInfo = PackageInfoUtils.getAppInfo(context, context.getPackageName());
            legcVersionCode = "" + packageInfo.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
        }
        params.put("legcVersionCode", legcVersionCode);
        PComment comment = new PComment();
        comment.setRefType(refType);
        comment.setContent(content);
        comment.setRefId(refId);
        // A replyTo of 0 means a plain comment with no reply target; any other value becomes a
        // PUser holding only that id.
        if (replyTo != 0) {
            PUser replyUser = new PUser();
            replyUser.setUserId(replyTo);
            comment.setReplyTo(replyUser);
        }
        String body = gson.toJson(comment);
        doSubmit(0, "/legc3/comment/submitComment", params, null, new String[]{
                body
        }, getSelectedPics(), getSelectedAtts());

    }

    /**
     * Keeps only PGroup entries from the reply and posts them as list items, then saves the whole
     * reply, non-group entries included, as JSON through productMenuManager.
     */
    private void updateList(PDataResponse response) {
        List<LeListItem> items = new ArrayList<LeListItem>();
        List<IData> datas = response.getData();

        for (IData idata : datas) {
            if (idata instanceof PGroup) {
                final ProductItemRawData producRawData = new ProductItemRawData((PGroup) idata);
                final LeListItem item = new LeListItem(((PGroup) idata).getId(), 0, producRawData);
                items.add(item);
            }
        }
        post(new UpdateGroupsEvent(items));
        TEditorProductMenu productMenu = new TEditorProductMenu();
        String json = gson.toJson(response);
        productMenu.setJson(json);
        productMenuManager.setProductMenu(productMenu);
    }

    @Override
    public void onReponseOk(String protocal, long tag, PDataResponse response) {
        // Routes by request path; replies for any other path are ignored.
        if ("/legc3/group/getMyGroups".equals(protocal)) {
            updateList(response);
        } else if ("/legc3/index/submitTopic".equals(protocal)) {
            SubmitFinishEvent event = new SubmitFinishEvent();
            List<IData> datas = response.getData();
            // SubmitFinishEvent is posted even when the reply carries no topic; only its task flag
            // depends on the data.
            if (datas != null && datas.size() > 0) {
                IData iData = datas.get(0);
                if (iData != null && iData instanceof PTopic) {
                    TLoginInfo info = loginManager.getLoginInfo();
                    int oldTaskStatus = info.getTaskStatus();
                    // The stored status is replaced only while it is below 7 and bit 0x04 is
                    // clear. Example: a stored 3 (binary 011) passes, and if the owner's new
                    // status is 7 it is saved and 7 & 7 == 7 marks the task finished; a new status
                    // of 5 gives 5 & 7 == 5 and leaves the flag false.
                    if (oldTaskStatus < 7 && (oldTaskStatus & 0x04) == 0) {
                        int newTaskStatus = ((PTopic) iData).getOwner().getTaskStatus();
                        info.setTaskStatus(newTaskStatus);
                        loginManager.updateLoginInfo(info);
                        // Only the low three bits decide the flag, while the saved value keeps any
                        // higher bits; for example 15 & 7 == 7 also sets it.
                        newTaskStatus &= 7;
                        if (newTaskStatus == 7) {
                            event.setTaksFinish(true);
                        }
                    }
                }
            }

            eventManager.post(event);
            LogHelper.d("EditorController::submit success");

        } else if ("/legc3/comment/submitComment".equals(protocal)) {
            List<IData> datas = response.getData();
            PComment comment = new PComment();
            if (datas != null && datas.size() > 0) {
                // The first data item is taken to be the created comment and is cast directly to
                // PComment.
                comment = (PComment) datas.get(0);
                SubmitCommentFinishEvent event = new SubmitCommentFinishEvent(comment);
                eventManager.post(event);
            } else {
                // Posted only when the reply has no data, with a null comment.
                eventManager.post(new SubmitCommentFinishEvent());
            }
            LogHelper.d("EditorController::submit comment success");
        }
    }

    /**
     * Empties only the attachment list, leaving pictures and the selected group in place.
     */
    public void clearAtts() {
        if (selectAtts != null) {
            selectAtts.clear();
        }
    }

    /**
     * Resets the group, pictures and attachments together, so the next post starts with no
     * selection.
     */
    public void clearCache() {
        selectGroup = null;
        selectPics.clear();
        selectAtts.clear();
    }

    public void clearPics() {
        if (selectPics != null) {
            selectPics.clear();
        }
    }
}
