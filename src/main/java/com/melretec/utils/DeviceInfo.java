/*
 * Static helpers that report device facts: display size from the activity MelretecSDK holds, build
 * fields, a carrier name from the SIM subscriber ID, screen orientation, and a coarse network
 * generation. System services come from MelretecApplication.application, so it must be set before
 * getSimOperator or getNetworkType runs. No state is kept between calls.
 */
package com.melretec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melretec.MelretecApplication;
import com.melretec.MelretecSDK;

public class DeviceInfo {
	/**
	 * Reads the real display size, including system bars, from the activity held by MelretecSDK, as
	 * "width*height", for example "1080*1920" on a 1080 by 1920 panel.
	 */
	@SuppressLint("NewApi")
	public static String getScreenResolution() {
		DisplayMetrics displayMetrics = new DisplayMetrics();  
        // The activity is read from MelretecSDK, so it must already be set there when this runs.
        Activity activity = MelretecSDK.getInstance().getActivity();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);  
        int screenwidth = displayMetrics.widthPixels;
        int screenheight = displayMetrics.heightPixels;
        // The leading empty string makes + build a String instead of adding the two ints.
        return "" + screenwidth + "*" + screenheight;
	}
	
	public static String getBrand() {
		return Build.BRAND;
	}
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getRomVersion() {
		// Uses the display build ID when it already contains the incremental build number,
		// otherwise the bare incremental value. For example, DISPLAY "ABC.123" with INCREMENTAL
		// "123" gives "ABC.123", while DISPLAY "ABC" gives "123".
		return Build.DISPLAY.contains(Build.VERSION.INCREMENTAL) ? Build.DISPLAY:Build.VERSION.INCREMENTAL;
	}
	
	public static String getSimOperator() {
		TelephonyManager phoneMgr = (TelephonyManager) MelretecApplication.application.getSystemService(Context.TELEPHONY_SERVICE);
		// A null subscriber ID yields the message that SIM information could not be read, not a
		// carrier name.
		String IMSI = phoneMgr.getSubscriberId();
		String provider="";
		if (IMSI != null){
		     // Prefixes are tested in order on the first five digits. An ID matching none of the
		     // six listed prefixes returns the empty string set above.
		     if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
		    	 provider="中国移动";
		     }else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
		    	 provider="中国联通";
		     }else if (IMSI.startsWith("46003")) {
		    	 provider="中国电信";
		     }
		}else{
			provider="没有获取到sim卡信息";
		}
		return provider;
	}
	/**
     * check if is landscape
     * @param activity
     * @return true is landscape, or false is portrait
     */
	public static boolean isLandscape(Activity activity) {
		// Any other orientation value, including undefined, also gives false, so false alone does
		// not prove portrait.
		return  activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
     * check if is landscape
     * @param context
     * @return true is landscape, or false is portrait
     */
	public static boolean isLandscape(Context context) {
		// This is the same test as the Activity overload, reading the configuration through any
		// Context's resources.
		return  context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * Returns "wifi", "2G", "3G", "4G", "no network" or "unknown". Wi-Fi is checked first, so a
	 * device with both Wi-Fi and mobile data reports "wifi".
	 */
	public static String getNetworkType() {
		String strNetworkType = "unknown";
		
		ConnectivityManager connectivity = (ConnectivityManager)MelretecApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			strNetworkType =  "no network";
		}else {
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			// A missing or unavailable active network ends at "no network" without looking at
			// Wi-Fi or telephony.
			if (networkInfo != null && networkInfo.isAvailable()) {
				NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiInfo != null) {
					NetworkInfo.State state = wifiInfo.getState();
					// CONNECTING also counts, so a Wi-Fi link that is still being set up is
					// already reported as "wifi".
					if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
						strNetworkType = "wifi";
						return strNetworkType;
					}
				}
				
				// else continue
				
				TelephonyManager telephonyManager = (TelephonyManager)MelretecApplication.application.getSystemService(Context.TELEPHONY_SERVICE);
				// Only the radio technology code is read. Codes not listed below, including
				// NETWORK_TYPE_UNKNOWN, leave the result at "unknown".
				int networkType = telephonyManager.getNetworkType();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					strNetworkType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					strNetworkType = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					strNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					break;

				}
			}else {
				strNetworkType = "no network";
			}
		}
		
		return strNetworkType;
	}
}
