/*
 * Static helpers for manifest metadata, pixel sizes, asset bitmaps, a per-install id, and the
 * package's signature and version code. getPackageName, getSign and getAppVersionCode read
 * MelretecApplication.application, so that static must be set before they run. The helpers that
 * catch failures return 0, null or "" instead of throwing.
 */
package com.melretec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melretec.MelretecApplication;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class MelretecSdkUtils {

	public static int getIntMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// Bundle.getInt gives 0 for a missing key or a non-int value, the same as the
				// no-metadata fallback below.
				return info.metaData.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 9 dp at density 1.5 is 13.5,
		// plus 0.5 is 14.0, which gives 14.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Same as dip2px: a dip size in pixels.
	 */
	public static int toDip(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static Bitmap getBitmapFromAssets(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			// decodeStream returns null for data it cannot decode, so callers get null in that
			// case as well as for a missing asset.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Made once per install and kept in the app's preferences.
	 */
	public static String getDeviceUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("melretec_sdk", Context.MODE_PRIVATE);
		String uuid = sp.getString("puid", "");
		// The first call stores a random UUID under "puid"; every later call returns that same
		// value until the app's data is cleared.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("puid", uuid).apply();
		}
		return uuid;
	}

	public static String getPackageName() {
		return MelretecApplication.application.getPackageName();
	}

	/**
	 * MD5 hex of the app's signing certificate, "" when it has none.
	 */
	public static String getSign() {
		try {
			PackageInfo info = MelretecApplication.application.getPackageManager()
					.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first signature is hashed; each of the 16 digest bytes becomes two
			// lowercase hex digits, 32 characters in all.
			byte[] md = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : md) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAppVersionCode() {
		try {
			PackageInfo info = MelretecApplication.application.getPackageManager().getPackageInfo(getPackageName(), 0);
			return String.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
