/*
 * Custom Application that installs MultiDex, loads SDK config and forwards lifecycle events to an
 * optional proxy listener whose class is named in that config. attachBaseContext builds the
 * listener, and onCreate, onConfigurationChanged and onTerminate forward to it only when it is
 * non-null. onCreate also sets up NoHttp and, while MelretecConstants.isShowDefaultView is true,
 * an OkHttp client for the default UI. isMainProcess and getProcessName compare the package name
 * with the current process's name.
 */
package com.melretec;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.foyo.http.okhttp.OkHttpUtils;
import com.melretec.utils.MelretecSdkConfig;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MelretecApplication extends Application {

	/**
	 * Static handle to this Application; it stays null until onCreate runs, so code reached from
	 * attachBaseContext cannot use it.
	 */
	public static Context application;
	private IMelretecApplicationListener applicationListener;
	private static final String packagePrefix = "com.melretec";
	@Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Runs before createApplicationListener, so whatever config this call loads is in place
        // when the listener class name is read.
        MelretecSDK.getInstance().initConfig(base);
        applicationListener = createApplicationListener();

		// The listener is null when no class is configured or reflection failed, so every
		// forwarding call checks for null.
		if (applicationListener != null) {
			applicationListener.onProxyAttachBaseContext(this, base);
		}
    }
	 @Override
	    public void onCreate() {
	        super.onCreate();
	        // Assigned after super.onCreate and before the proxy's onProxyCreate, so the proxy can
	        // already read it.
	        MelretecApplication.application = this;
	        if (applicationListener != null) {
	        	applicationListener.onProxyCreate(this);
			}
	        //Init NoHttp--start--
	        NoHttp.initialize(this);
	        Logger.setDebug(false);// 关闭NoHttp的调试模式
	        Logger.setTag("MelretecSDK");// NoHttp日志的TAG。
	        //Init NoHttp--end--
	        if(MelretecConstants.isShowDefaultView){
	        	//Init okhttp
	        	OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.MILLISECONDS).readTimeout(10000L, TimeUnit.MILLISECONDS).build();
	    		OkHttpUtils.initClient(okHttpClient);
	        }
	    }
	 @Override
		public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		    if(applicationListener != null){
		    	applicationListener.onProxyConfigurationChanged(this, newConfig);
		    }
		}
	 @Override
		public void onTerminate() {
		    super.onTerminate();

		    if (applicationListener != null) {
		    	applicationListener.onTerminate(this);
		    }
		}
	 // Instantiates the proxy application listener named first in the SDK config
	 private IMelretecApplicationListener createApplicationListener() {
		
			IMelretecApplicationListener listener = null;
			String proxyApplicationClassName = "";

			List<String> applicationList = MelretecSdkConfig.getInstance().getApplicationList();
			
			if (applicationList != null && applicationList.size() > 0) {
				proxyApplicationClassName = MelretecSdkConfig.getInstance().getApplicationList().get(0);
			}

			if (proxyApplicationClassName != null && !TextUtils.isEmpty(proxyApplicationClassName)) {
				// A leading dot marks a name relative to packagePrefix, e.g. ".GameApp" becomes
				// "com.melretec.GameApp".
				if (proxyApplicationClassName.startsWith(".")) {
					proxyApplicationClassName = packagePrefix + proxyApplicationClassName;
				}
				try {
					Class<?> delegateClass = Class.forName(proxyApplicationClassName);
					// Needs an accessible no-argument constructor; a class not implementing
					// IMelretecApplicationListener throws ClassCastException, which none of these
					// catch blocks handles.
					listener = (IMelretecApplicationListener) delegateClass.newInstance();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return listener;
	 }
	
	 /**
	  * Starts true, so if the lookup throws, the process is treated as the main one.
	  */
	 private boolean isMainProcess(Context context) {
        boolean result = true;
        try {
            result = context.getPackageName().equals(getProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
 
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running process for the current pid; with no match the name stays empty, and
        // isMainProcess then returns false.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }
	
}
