/*
 * Asks ConnectivityManager for the active default network to answer two questions: whether any
 * network is available and whether it is Wi-Fi. Both public checks go through getActiveNetworkInfo
 * and treat a null result, meaning no default network, as false.
 */
package com.lenovo.viberlite.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 
* 网络相关参数
*/

public class NetworkUtil {

	/**
	 * 判断网络是否可用
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetAvailable(Context mContext) {
		NetworkInfo ni = getActiveNetworkInfo(mContext);
		if (ni != null) {
			// This tests isAvailable rather than isConnected, so a network that is possible but
			// not yet connected still counts.
			return ni.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Returns details about the currently active default data network. When
	 * connected, this network is the default route for outgoing connections.
	 * You should always check {@link NetworkInfo#isConnected()} before
	 * initiating network traffic. This may return {@code null} when there is no
	 * default network.
	 * 
	 * @return the details of the currently active default data network.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Exceptions from this lookup propagate out of isNetAvailable, but isWifi catches them and
		// answers false.
		return cm.getActiveNetworkInfo();
	}

	/**
	 * 当前网络是否是wifi网络
	 * 
	 * @return
	 */
	public static boolean isWifi(Context mContext) {
		boolean isWifi = false;
		try {
			NetworkInfo ni = getActiveNetworkInfo(mContext);
			if (ni == null) {
				return false;
			}
			// Despite its name, this holds a network type constant, which is compared with
			// TYPE_WIFI.
			int name = ni.getType();

			if (name == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			}
		} catch (Exception e) {
			isWifi = false;
		}
		return isWifi;
	}
}
