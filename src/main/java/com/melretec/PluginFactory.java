/*
 * Builds a plugin by reflection from the class name that MelretecSdkConfig maps to a plugin type.
 * The new instance is given MelretecSDK's current activity.
 */
package com.melretec;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melretec.utils.MelretecLogUtil;
import com.melretec.utils.MelretecSdkConfig;

import java.lang.reflect.Constructor;

public class PluginFactory {
    public static Object newPlugin(int pluginType) {
        Object plugin = null;
        String pluginClassName = MelretecSdkConfig.getInstance().getPlugin(pluginType);
        if (!TextUtils.isEmpty(pluginClassName)) {
            try {
                Class<?> clazz = Class.forName(pluginClassName);
                // The class needs a constructor taking one Activity; setAccessible lets a
                // non-public one be used.
                Constructor<?> con = clazz.getDeclaredConstructor(Activity.class);
                con.setAccessible(true);
                plugin = con.newInstance(MelretecSDK.getInstance().getActivity());
            } catch (Exception e) {
                MelretecLogUtil.e("实例化插件失败",e);
                Log.e("MelretecSDK","实例化插件失败",e);
            }
        }
        return plugin;
    }

}
