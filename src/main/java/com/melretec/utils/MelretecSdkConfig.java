/*
 * Keeps the config in two places: static strings for the ids, activity names and debug flag, and a
 * singleton's application list and JSON sections that callers query by key. loadConfig must run
 * before the getters return more than empty values. A failed open, read or parse is logged and
 * leaves every field untouched, because all assignments come after parsing and the opt calls do
 * not throw.
 */
package com.melretec.utils;

import android.content.Context;
import android.util.Log;

import com.melretec.MelretecConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK config of this build, read once from the asset melretec_config.json: the server ids,
 * the splash and game activity, the proxy application list, the channel plugins and the
 * channel's own values.
 */
public class MelretecSdkConfig {
	public static final String CONFIG_FILE = "melretec_config.json";

	public static String MelretecID = "";
	public static String MelretecCID = "";
	public static String SPLASHNAME = "";
	public static String GAMEACTIVITYNAME = "";
	public static String MelretecDEBUG = "0";

	/**
	 * Double-checked locking; volatile keeps other threads from seeing a half-built instance.
	 */
	private static volatile MelretecSdkConfig instance = null;

	private List<String> applicationList = new ArrayList<String>();
	private JSONObject plugins = new JSONObject();
	private JSONObject channelConfig = new JSONObject();

	private MelretecSdkConfig() {
	}

	public static MelretecSdkConfig getInstance() {
		if (instance == null) {
			synchronized (MelretecSdkConfig.class) {
				if (instance == null) {
					instance = new MelretecSdkConfig();
				}
			}
		}
		return instance;
	}

	public void loadConfig(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The whole buffer is decoded as UTF-8 at once, so a multibyte character split across
			// two 1024-byte reads stays intact.
			JSONObject config = new JSONObject(out.toString("UTF-8"));
			MelretecID = config.optString("game_id");
			MelretecCID = config.optString("channel_id");
			SPLASHNAME = config.optString("splash_name");
			GAMEACTIVITYNAME = config.optString("game_activity");
			// A missing debug key gives "0", so MelretecLogUtil.d stays silent unless the file
			// sets "1".
			MelretecDEBUG = config.optString("debug", "0");
			// UI配置类型: true uses the Foyo platform, false the channel plugins
			MelretecConstants.isShowDefaultView = config.optBoolean("show_default_view", true);
			// A fresh list on each load, so a second loadConfig replaces the names instead of
			// appending to them.
			applicationList = new ArrayList<String>();
			JSONArray applications = config.optJSONArray("applications");
			// A missing applications array leaves the list empty.
			for (int i = 0; applications != null && i < applications.length(); i++) {
				applicationList.add(applications.optString(i));
			}
			// A missing or non-object section becomes an empty object, so getPlugin and getConfig
			// return "" instead of failing.
			plugins = config.optJSONObject("plugins") != null ? config.optJSONObject("plugins") : new JSONObject();
			channelConfig = config.optJSONObject("config") != null ? config.optJSONObject("config") : new JSONObject();
			MelretecConstants.isLoadConfig = true;
		} catch (Exception e) {
			Log.e("MelretecSDK", "load " + CONFIG_FILE + " fail", e);
		}
	}

	public List<String> getApplicationList() {
		return applicationList;
	}

	/**
	 * The plugin class for a MelretecConstants.PLUGIN_TYPE_*, or "" when the build has none.
	 */
	public String getPlugin(int type) {
		// Keys are type numbers written as strings: type 1 looks up plugins["1"].
		return plugins.optString(String.valueOf(type));
	}

	public String getConfig(String key) {
		return channelConfig.optString(key);
	}
}
