/*
 * Shows the detail fragment, then clears any status-bar notification tied to the same activity id.
 * For each notify type it looks up the stored notify records for that id, cancels the system
 * notification named by the first record and deletes the records. An analytics event is also sent
 * when the opening intent carries the status-bar marker extra.
 */
package com.lenovo.mgc.ui.awardactivity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.StatusBarNotifyManager;
import com.lenovo.mgc.db.table.StatusBarNotify;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Detail screen of one award activity: hosts AwardDetailTopicNewFragment, which reads the
 * REF_ID_KEY, NOTIFY_KEY and COMMENT_ID extras and draws its own action bar. Opening it clears
 * the status bar notifications of that activity (type 9, and type 8 for @ mentions).
 */
public class AwardDetailTopicNewActivity extends MgcFragmentActivity {

    private AwardDetailTopicNewFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = new AwardDetailTopicNewFragment();
        setMgcContent(detailFragment);
        closeActivityNotification();
    }

    private void closeActivityNotification() {
        StatusBarNotifyManager barNotifyManager = StatusBarNotifyManager
                .getInstance(getApplicationContext());
        // A missing REF_ID_KEY extra becomes 0, and the lookup below runs for that id.
        long refId = getIntent().getLongExtra(ConstantUtils.REF_ID_KEY, 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Types are handled one by one, so a match for 9 does not stop the check for 8.
        int[] types = new int[] { 9, 8 };
        for (int type : types) {
            List<StatusBarNotify> barNotifies = barNotifyManager.findStatusBarNotifyByParams(type, refId);
            if (barNotifies.size() > 0) {
                // Only the message id of the first record found is used as the notification id;
                // the delete that follows then removes every record with this id and type.
                notificationManager.cancel(barNotifies.get(0).getMessageId());
                barNotifyManager.delByParams(refId, type);
            }
        }

        String srcStatusbar = getIntent().getStringExtra(ConstantUtils.STATUSBAR_TOPIC_DETAIL);
        // The event is sent only when the STATUSBAR_TOPIC_DETAIL extra is non-blank.
        if (StringUtils.isNotBlank(srcStatusbar)) {
            MobclickAgent.onEvent(this, "manager_notification_click");
        }
    }
}
