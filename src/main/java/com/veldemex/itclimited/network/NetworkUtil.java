/*
 * Reports whether the active network is Wi-Fi or mobile, background data is allowed and the
 * network is connected; when there is no active network the answer is false.
 */
package com.veldemex.itclimited.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			// With background data turned off the answer is false, even on a live connection.
			if (cm.getBackgroundDataSetting()) {

				int connectionType = ni.getType();
				int connectionSubType = ni.getSubtype();
				if (connectionType == ConnectivityManager.TYPE_WIFI
						|| connectionType == ConnectivityManager.TYPE_MOBILE) {
					return ni.isConnected();
				} else if (connectionType == ConnectivityManager.TYPE_MOBILE
						&& connectionSubType == TelephonyManager.NETWORK_TYPE_UMTS) {
					return ni.isConnected();
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
