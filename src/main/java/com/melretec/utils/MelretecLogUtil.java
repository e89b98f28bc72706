package com.melretec.utils;

import android.util.Log;

/**
 * d logs only while MelretecSdkConfig.MelretecDEBUG is "1"; e always logs.
 */
public class MelretecLogUtil {
	private static final String TAG = "MelretecSDK";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if ("1".equals(MelretecSdkConfig.MelretecDEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
