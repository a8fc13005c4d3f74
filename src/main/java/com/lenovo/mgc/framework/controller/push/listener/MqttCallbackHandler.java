/*
 * Receives MQTT client callbacks for one connection handle and feeds them into the matching
 * Connection. A lost connection marks the Connection DISCONNECTED and posts LOST to its monitor,
 * which drives reconnection. An arriving message is checked against the last payload stored for
 * its topic in the default SharedPreferences, and only a new payload is added to the Connection.
 * At the debug log level both paths append digests to a buffer; a one-shot timer writes the buffer
 * to a file five seconds later, and lock guards it between callback and timer threads.
 */
package com.lenovo.mgc.framework.controller.push.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lenovo.mgc.AppConfig;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.framework.controller.push.peer.Connection;
import com.lenovo.mgc.framework.controller.push.peer.ConnectionStatus;
import com.lenovo.mgc.framework.controller.push.peer.Connections;
import com.lenovo.mgc.utils.AndroidSysUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Handles call backs from the MQTT Client
 */
public class MqttCallbackHandler implements MqttCallback {

    /**
     * A reference to the {@link Context} that instantiated this handler
     */
    private Context context;

    /**
     * the client reference that uniquely identifies the client associated with
     * this handler
     */
    private String clientHandle;

    /**
     * Pending log lines, shared between the callback threads and the timer thread under lock.
     */
    private List<String> digests = new ArrayList<>();
    /**
     * True while a flush timer is scheduled, so a burst of digests shares one write.
     */
    private boolean hasTask = false;

    private Object lock = new Object();


    /**
     * Creates an <code>MqttCallbackHandler</code> object
     *
     * @param context      The application's context
     * @param clientHandle The handle to a {@link Connection} object
     */
    public MqttCallbackHandler(Context context, String clientHandle) {
        this.context = context;
        this.clientHandle = clientHandle;

    }

    /**
     * @see MqttCallback#connectionLost(Throwable)
     */
    @Override
    public void connectionLost(Throwable cause) {
        Log.d("push", "connectionLost");
        writeLog("connectionLost");
        // With a null cause only the log lines are written and the Connection is left unchanged.
        if (cause != null) {
            Connections connections = Connections.getInstance(context);
            Connection c = connections.getConnection(clientHandle);

            if (c == null) {
                Log.e("push", clientHandle + "connection is null");
                Log.e("push", "connection key is:" + connections.getConnections().keySet().toString());
                return;
            } else {
                c.addAction("Connection Lost");
                c.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                // Posting LOST makes ReconnectPushListener schedule a reconnect.
                c.addMonitor(ReconnectPushListener.Status.LOST);
                writeLog("try reconnect");
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message)
            throws Exception {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // add the topic and message to the client object

        String msg = new String(message.getPayload());

        // For topic "a/b" and payload "hi" the digest is "a/b||hi".
        String digest = topic + "||" + msg;
        Log.d("push", digest);
        boolean istrigger = true;
        // the last message per topic is kept so that repeated messages are dropped
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Only the last payload per topic is remembered, so the sequence A, A drops the second A,
        // while A, B, A delivers all three. The value persists in preferences, so an identical
        // payload arriving after a restart is also dropped.
        String oldmsg = shared.getString(topic, null);

        if (oldmsg == null || !oldmsg.equals(msg)) {
            shared.edit().putString(topic, msg).apply();
        } else {
            Log.d("push", "消息重复");
            istrigger = false;
        }

        // A message for a handle that is no longer registered is still stored as the last payload
        // but is not delivered.
        if (istrigger && c != null)
            c.addMessage(msg, topic);

        // The flag is prefixed to the digest, for example "falsea/b||hi" for a duplicate.
        writeLog(istrigger + digest);

    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }


    private void writeLog(final String digest) {
        MgcContext mgc = MgcContextProxy.getLegcContext(context);
        // Below the debug level nothing is buffered or written.
        if (mgc.getLogLevel().equalsIgnoreCase("debug")) {
            synchronized (lock) {
                digests.add(digest);
            }
            if (!hasTask) {
                hasTask = true;
                // buffered digests are flushed to a daily file after a short delay
                new java.util.Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {

                            if (!digests.isEmpty()) {
                                File folder = new File(AndroidSysUtils.getSDRootToFile(), AppConfig.DEFAULT_ERROR_LOG_SAVE_PATH);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                // The name uses the month and day, so lines written on the same
                                // calendar day go to one file, and writeLines appends to it.
                                File msg = new File(folder, "msg." + new SimpleDateFormat("MMdd").format(new Date()) + ".txt");
                                try {
                                    // The time header goes in at index 0. On IOException the list
                                    // is not cleared, so the header and lines are written again
                                    // with the next flush.
                                    digests.add(0, new SimpleDateFormat("=====HH:mm:ss.SSS").format(new Date()));
                                    FileUtils.writeLines(msg, digests, true);
                                    digests.clear();
                                } catch (IOException e) {

                                }
                            }
                            // hasTask is reset inside the lock, so the next writeLog schedules a
                            // fresh timer.
                            hasTask = false;
                        }
                    }
                }, 5000);
            }
        }

    }


}
