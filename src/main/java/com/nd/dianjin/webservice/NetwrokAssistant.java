/*
 * Checks through the system ConnectivityManager whether an active, available network exists.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetwrokAssistant {

	/**
	 * 判断网络状况
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isConnected;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		// A null active network means none is active, and it counts as unavailable, the same as a
		// network that reports it is not available.
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			isConnected = false;
		} else {
			isConnected = true;
		}

		return isConnected;
	}
}
