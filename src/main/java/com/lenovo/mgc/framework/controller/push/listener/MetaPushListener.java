/*
 * Listens for property changes that carry raw push messages, applies subscription commands, then
 * forwards the message. The new value of a "message" event is parsed into a PushObject. Meta
 * objects change the topic set through Entrance, either by a full subscribe (mode 1) or by
 * unsubscribing the listed topics and then subscribing. The parsed object, meta or not, is then
 * passed to PushHelper for dispatch.
 */
package com.lenovo.mgc.framework.controller.push.listener;

import android.content.Context;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv4.push.PushMetaObject;
import com.lenovo.legc.protocolv4.push.PushObject;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.framework.controller.push.PushHelper;
import com.lenovo.mgc.framework.controller.push.peer.Entrance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class MetaPushListener implements PropertyChangeListener {
    private Entrance entrance = null;
    private Context context;

    public MetaPushListener(Context context) {
        this.entrance = Entrance.getInstance(context);
        this.context = context;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events with any other property name are ignored.
        if (event.getPropertyName().equals("message")) {
            Object msgobj = event.getNewValue();
            PushObject obj = null;
            try {
                // A value that fails to parse, or that parses to something other than a
                // PushObject, is dropped without dispatch because the cast failure is caught too.
                obj = (PushObject) DataHelper.fromData(msgobj.toString());
            } catch (Exception e) {
                return;
            }
            // 0xFFFFFFFF is -1 as an int; only objects with that type go through the subscription
            // handling before the dispatch that every parsed object reaches.
            if (obj.getType() == 0xFFFFFFFF) {//meta
                PushMetaObject meta = null;
                try {
                    meta = (PushMetaObject) obj;
                } catch (Exception e) {
                    return;
                }
                List<String> subscriptions = meta.getSubscriptions();
                if (meta.getMode() == 1) {//全量订阅subscriptions
                    // An empty or missing list is skipped, so a full subscribe never runs with no
                    // topics.
                    if (subscriptions != null && subscriptions.size() != 0) {
                        this.entrance.subscribeFull(subscriptions);
                    }
                } else {//先退订unsubscriptions，再全量订阅subscriptions
                    // Any mode other than 1 takes this path, and unsubscribing comes first so that
                    // topics listed in both lists end up subscribed.
                    List<String> unsubscriptions = meta.getUnsubscriptions();
                    if (unsubscriptions != null && unsubscriptions.size() > 0) {
                        this.entrance.unsubscribe(unsubscriptions);
                    }
                    if (subscriptions != null && subscriptions.size() > 0) {
                        this.entrance.subscribeFull(subscriptions);
                    }
                }

            }
            // 其余的推送交给PushHelper分发（红点、状态栏通知）
            PushHelper.getInstance(MgcApplication.getInstance()).send(obj);

        }
    }
}
