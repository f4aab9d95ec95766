/*
 * Thin wrappers over android.util.Log; appending "" to the message means a null message is logged
 * as the text "null".
 */
package com.calrinex.utils;

import android.util.Log;

/**
 * SDK log output through android.util.Log; the one-argument forms use the tag "calrinex".
 */
public class Logger {

	private static final String TAG = "calrinex";

	public static void d(String msg) {
		Log.d(TAG, msg + "");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	public static void w(String msg) {
		Log.w(TAG, msg + "");
	}
}
