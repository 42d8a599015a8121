/*
 * Thin wrappers over android.util.Log at info, debug and error levels; the single-argument forms
 * log under this class's simple name.
 */
package com.dradelor.util;

import android.util.Log;

/**
 * 日志
 * 
 *
 */
public class LogUtil {
	/**
	 * With this constant false, every method here does nothing.
	 */
	private static final boolean DEBUG_MODE = true;// 开发模式为 true 上线为 false
	private static final String TAG = LogUtil.class.getSimpleName();

	/**
	 * INFO
	 */
	public static void I(String msg) {
		if (DEBUG_MODE) {
			I(TAG, msg);
		}
	}

	public static void I(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.i(tag, msg);
		}
	}

	/**
	 * DEBUG
	 */
	public static void D(String msg) {
		if (DEBUG_MODE) {
			D(TAG, msg);
		}
	}

	public static void D(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.d(tag, msg);
		}
	}

	/**
	 * ERROR
	 */
	public static void E(String msg) {
		if (DEBUG_MODE) {
			E(TAG, msg);
		}
	}

	public static void E(String tag, String msg) {
		if (DEBUG_MODE) {
			Log.e(tag, msg);
		}
	}
}
