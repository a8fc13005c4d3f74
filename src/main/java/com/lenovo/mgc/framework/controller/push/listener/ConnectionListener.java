/*
 * Turns the outcome of asynchronous MQTT actions into state changes on the matching Connection.
 * Each instance is bound to one Action and one client handle. onSuccess and onFailure look the
 * Connection up again in the Connections registry and, if it is still registered, dispatch on the
 * action to a private handler. Handlers record a localized action text on the Connection, and for
 * connect and disconnect they also change its ConnectionStatus. Subscribe and unsubscribe
 * successes and MQTT connect failures post a ReconnectPushListener.Status through addMonitor,
 * which is how the reconnect logic learns of these results.
 */
package com.lenovo.mgc.framework.controller.push.listener;

import android.content.Context;
import android.util.Log;

import com.lenovo.mgc.R;
import com.lenovo.mgc.framework.controller.push.peer.Connection;
import com.lenovo.mgc.framework.controller.push.peer.ConnectionStatus;
import com.lenovo.mgc.framework.controller.push.peer.Connections;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * One listener is created per asynchronous call and keeps only the handle, not the Connection, so
 * a Connection removed from the registry before the callback arrives is found missing rather than
 * used.
 */
public class ConnectionListener implements IMqttActionListener {

    /**
     * The action associated with this listener.
     */
    private Action action;

    /**
     * A reference to the {@link Context} that instantiated this action listener
     */
    private Context context;

    /**
     * The client that this listener is associated with
     */
    private String clientHandle;

    /**
     * Some actions will optionally pass additional data (such as the topic that
     * was subscribed to)
     */
    private String[] additionalArgs;

    /**
     * additionalArgs serve as format arguments for the publish and subscribe texts; when the
     * constructor is called with no extra arguments, varargs gives an empty array rather than
     * null.
     */
    public ConnectionListener(Context context, Action action,
                              String clientHandle, String... additionalArgs) {
        this.context = context;
        this.action = action;
        this.clientHandle = clientHandle;
        this.additionalArgs = additionalArgs;
    }

    /**
     * @see IMqttActionListener#onSuccess(IMqttToken)
     */
    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // The Connection may have been removed between starting the action and this callback; in
        // that case the result is only logged.
        if (c == null) {
            Log.e("push", "成功而connection已回收。动作：" + action);
            return;
        } else switch (action) {
            case CONNECT:
                connect();
                break;
            case DISCONNECT:
                disconnect();
                break;
            case SUBSCRIBE:
                subscribe();
                break;
            case UNSUBSCRIBE:
                unsubscribe();
                break;
            case PUBLISH:
                publish();
                break;
        }
    }

    private void publish() {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // The whole additionalArgs array is passed as the varargs of getString, so each element
        // fills one placeholder of the format in order.
        String actionTaken = context.getString(R.string.toast_pub_success,
                additionalArgs);
        // The helpers look the Connection up again instead of receiving it, and they rely on the
        // null check in onSuccess having passed just before.
        c.addAction(actionTaken);

    }

    /**
     * 订阅成功
     */
    private void subscribe() {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // Unlike publish, the arguments are first joined into one string by getString, so all of
        // them fill a single placeholder, which is then prefixed with the client id.
        String actionTaken = context.getString(R.string.toast_sub_success,
                getString(additionalArgs));
        c.addAction(c.getClient().getClientId() + actionTaken);

        // Posting SUBSCRIBED lets ReconnectPushListener clear its CONNECTED or UNSUBSCRIBED
        // marker.
        c.addMonitor(ReconnectPushListener.Status.SUBSCRIBED);
    }

    private void unsubscribe() {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        String actionTaken = context.getString(R.string.toast_unsub_success,
                getString(additionalArgs));
        c.addAction(c.getClient().getClientId() + actionTaken);

        // Posting UNSUBSCRIBED sets the reconnect listener's marker, so the next SUBSCRIBED resets
        // it to NONE.
        c.addMonitor(ReconnectPushListener.Status.UNSUBSCRIBED);
    }


    /**
     * 服务器离线成功
     */
    private void disconnect() {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // A successful disconnect only marks the connection DISCONNECTED and records text; no
        // monitor status is posted here.
        c.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
        String action = context.getString(R.string.toast_disconnected,
                c.getClient().getClientId());
        c.addAction(action);
    }

    private void connect() {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // ReconnectPushListener maps a connectionStatus change to CONNECTED onto Status.CONNECTED
        // and answers it by subscribing.
        c.changeConnectionStatus(ConnectionStatus.CONNECTED);
        String action = context.getString(R.string.connectedto,
                c.getClient().getClientId());
        c.addAction(action);
    }


    /**
     * @see IMqttActionListener#onFailure(IMqttToken, Throwable)
     */
    @Override
    public void onFailure(IMqttToken token, Throwable exception) {

        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        if (c == null) {
            Log.e("push", "调用失败，connection 为空。动作：" + action);
            return;
        }
        // UNSUBSCRIBE has no failure case, so a failed unsubscribe is not recorded.
        switch (action) {
            case CONNECT:
                connect(exception);
                break;
            case DISCONNECT:
                disconnect(exception);
                break;
            case SUBSCRIBE:
                subscribe(exception);
                break;

            case HEARTBEAT:
                //保活失败和建立连接处理方式一样
                connect(exception);
                break;
            case PUBLISH:
                publish(exception);
                break;
        }

    }

    private void publish(Throwable exception) {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // Uses the same per-element formatting as publish() on success, but with the failure text.
        String action = context.getString(R.string.toast_pub_failed, additionalArgs);
        c.addAction(action);
    }

    private void subscribe(Throwable exception) {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // Here additionalArgs fill the format directly, unlike subscribe() on success, which joins
        // them first.
        String action = context.getString(R.string.toast_sub_failed, additionalArgs);
        c.addAction(c.getClient().getClientId() + action);
    }

    private void disconnect(Throwable exception) {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        c.changeConnectionStatus(ConnectionStatus.DISCONNECTED);
        // A failed disconnect still marks the connection DISCONNECTED, and the exception message
        // becomes the second format argument.
        String action = context.getString(R.string.failure_disconnect,
                c.getClient().getClientId(), exception.getMessage());
        c.addAction(action);
    }

    private void connect(Throwable exception) {
        Connections connections = Connections.getInstance(context);
        Connection c = connections.getConnection(clientHandle);
        // ERROR is set for both CONNECT and HEARTBEAT failures, since onFailure routes both here.
        c.changeConnectionStatus(ConnectionStatus.ERROR);
        String action = context.getString(R.string.failure_connect,
                c.getClient().getClientId(), exception.getMessage());
        c.addAction(action);

        // Only MqttException failures post a monitor status, so any other Throwable does not reach
        // the reconnect listener. A message containing the given phrase is treated as
        // CLIENT_CONFLICT, which triggers a delayed forced reconnect; any other message is treated
        // as CONNECT_ERROR.
        if (exception instanceof MqttException) {
            if (exception.getMessage().contains("代理程序不可用")) {
                c.addMonitor(ReconnectPushListener.Status.CLIENT_CONFLICT);
            } else {
                c.addMonitor(ReconnectPushListener.Status.CONNECT_ERROR);
            }
        }
    }

    /**
     * Get a <code>String</code> representation of a variable number of
     * <code>String</code> objects.
     *
     * @param arg
     * @return A <code>String</code> containing a representation of all the args
     */
    private String getString(String... arg) {
        // Each element is followed by a comma, so {"a","b"} gives "a,b," and an empty array gives
        // an empty string.
        StringBuffer args = new StringBuffer();
        for (int i = 0; i < arg.length; i++) {
            args.append(arg[i]).append(",");
        }
        return args.toString();
    }

    /**
     * HEARTBEAT is handled only in onFailure, and UNSUBSCRIBE only in onSuccess.
     */
    public enum Action {
        CONNECT, DISCONNECT, SUBSCRIBE, HEARTBEAT, UNSUBSCRIBE, PUBLISH;
    }
}
