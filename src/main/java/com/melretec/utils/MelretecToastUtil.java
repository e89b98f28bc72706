/*
 * Posts a short toast through MelretecSDK.runOnMainThread, using MelretecApplication.application
 * as its context rather than an activity.
 */
package com.melretec.utils;

import android.widget.Toast;

import com.melretec.MelretecApplication;
import com.melretec.MelretecSDK;

public class MelretecToastUtil {

	public static void showMainUI(final String msg) {
		MelretecSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MelretecApplication.application, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
