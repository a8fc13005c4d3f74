/*
 * Watches Connection property changes and decides when to resubscribe or reconnect. A
 * connectionStatus change to CONNECTED and the monitorStatus values posted through addMonitor are
 * turned into Status values. curStatus remembers the last relevant state, and trynum counts
 * consecutive reconnect attempts. CONNECTED triggers subscribing, LOST schedules a reconnect with
 * a growing delay, and a first CLIENT_CONFLICT schedules a forced reconnect after a random delay.
 * Scheduled work runs on a new Timer thread and checks the network again before acting.
 */
package com.lenovo.mgc.framework.controller.push.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.mgc.framework.controller.push.para.PushServerNode;
import com.lenovo.mgc.framework.controller.push.peer.Connection;
import com.lenovo.mgc.framework.controller.push.peer.ConnectionStatus;
import com.lenovo.mgc.framework.controller.push.peer.Connections;
import com.lenovo.mgc.framework.controller.push.peer.Entrance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.android.service.MqttAndroidClient;

public class ReconnectPushListener implements PropertyChangeListener {
    private Entrance entrance = null;
    private Status curStatus = Status.NONE;
    /**
     * Counts consecutive reconnect attempts. Any status other than CONNECT_ERROR resets it, and
     * reconnect() caps it at 10.
     */
    private int trynum = 0;
    private Context context;

    public enum Status {
        NONE, NETWORK_RENEW, CLIENT_CONFLICT, CONNECTED, SUBSCRIBED, UNSUBSCRIBED, LOST, CONNECT_ERROR;
    }

    public ReconnectPushListener(Context context) {
        this.entrance = Entrance.getInstance(context);
        this.context = context;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("connectionStatus") || event.getPropertyName().equals("monitorStatus")) {
            Object newstatus = event.getNewValue();
            if (event.getPropertyName().equals("connectionStatus")
                    && newstatus != null
                    && newstatus.equals(ConnectionStatus.CONNECTED)) {
                // Only CONNECTED is translated; other ConnectionStatus values are not Status
                // instances and are ignored below.
                newstatus = Status.CONNECTED;
            }
            if (newstatus != null && newstatus instanceof Status) {
                Status status = (Status) newstatus;
                // CONNECT_ERROR keeps the count, so repeated failures after LOST wait longer each
                // time.
                if (newstatus != Status.CONNECT_ERROR)
                    trynum = 0;
                switch (status) {
                    case CONNECTED: {
                        curStatus = Status.CONNECTED;
                        entrance.subscribe();
                        break;
                    }
                    case SUBSCRIBED: {//连续订阅了主题也只处理一次
                        // Clears a CONNECTED or UNSUBSCRIBED marker to NONE; further SUBSCRIBED
                        // events then find NONE and change nothing.
                        if (curStatus == Status.CONNECTED || curStatus == Status.UNSUBSCRIBED)
                            curStatus = Status.NONE;
                        break;
                    }
                    case UNSUBSCRIBED: {
                        curStatus = Status.UNSUBSCRIBED;
                        break;
                    }
                    case LOST: {
                        curStatus = Status.LOST;
                        reconnect();
                        break;
                    }
                    case CLIENT_CONFLICT: {//首次冲突时延时强制重连，再次冲突则标记为LOST
                        // A second conflict in a row is downgraded to LOST without reconnecting,
                        // and a following CONNECT_ERROR then retries through reconnect().
                        if (curStatus == Status.CLIENT_CONFLICT) {
                            curStatus = Status.LOST;
                        } else {
                            renewconnect();
                            curStatus = Status.CLIENT_CONFLICT;
                        }
                        break;
                    }
                    case CONNECT_ERROR: {
                        // A connect error is retried only after a loss; in any other state it is
                        // left alone.
                        if (curStatus == Status.LOST) {
                            reconnect();

                        }
                    }
                }
            }
        }
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Connecting counts as connected, so a network that is still coming up allows scheduling.
        if (ni != null && ni.isConnectedOrConnecting())
            return true;
        return false;
    }

    private void reconnect() {
        Connections.getInstance(context).addAction("prepare reconnect...");
        // The comparison uses the old count, so at most 10 attempts are scheduled between resets.
        // The delay uses the incremented count: the first attempt waits 5 s plus 0 to 9.999 s of
        // jitter, and the tenth waits 50 s plus jitter. Without a network nothing is scheduled and
        // the count stays the same.
        if (isNetworkConnected() && trynum++ < 10) {
            new java.util.Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isNetworkConnected()) {
                        Connection connection = Connections.getInstance(context).getConnection(PushServerNode.getInstance(context).getClientHandle());

                        if (connection != null) {
                            MqttAndroidClient client = connection.getClient();
                            // client.reconnect() is used only while the client is still bound to
                            // its service; otherwise Entrance rebuilds the connection.
                            if (client != null && client.isBindedService())//有可能降服务已经断开连接
                                client.reconnect();
                            else {
                                entrance.forceReconnect();
                            }
                        } else {
                            entrance.forceReconnect();
                        }

                    }
                }
            }, trynum * 5 * 1000 + new Random().nextInt(10 * 1000));
        }

    }

    /**
     * The delay is 5 s to just under 15 s. Unlike reconnect(), there is no attempt limit and
     * trynum is not touched.
     */
    private void renewconnect() {
        Connections.getInstance(context).addAction("prepare renewconnect...");
        if (isNetworkConnected()) {
            new java.util.Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isNetworkConnected()) {
                        entrance.forceReconnect();
                    }

                }
            }, (new Random().nextInt(10 * 1000) + 5000));
        }

    }

}
