/*
 * Reports whether the device has a connected active network, either through a given Context or
 * through the one stored by init.
 */
package com.dradelor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 * init keeps the application context for the no-argument check, which NewsDiskBasedCache calls
 * from Volley's cache thread.
 */
public class NetworkState {
	private static Context mContext;

	public static void init(Context context) {
		// Holding the application context rather than the caller's keeps the static field from
		// retaining an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 网络是否可用（使用init时的Context）
	 */
	public static boolean networkIsAvaliable() {
		// init must have run first; with mContext still null, the call below throws
		// NullPointerException.
		return networkIsAvaliable(mContext);
	}

	/**
	 * 网络是否可用：有已连接的活动网络
	 */
	public static boolean networkIsAvaliable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
