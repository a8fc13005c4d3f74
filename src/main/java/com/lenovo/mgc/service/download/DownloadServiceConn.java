/*
 * Implements a service connection whose connect and disconnect callbacks both do nothing, so
 * binding with it keeps no reference to the service.
 */
package com.lenovo.mgc.service.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DownloadServiceConn implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
