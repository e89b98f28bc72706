/*
 * Central singleton through which a game initializes the SDK, logs in, pays, exits and passes on
 * its activity and application lifecycle events. init stores the activity that later calls use,
 * sets up the user, payment and HTTP helpers, and when MelretecConstants.isShowDefaultView is set
 * also starts FoyoSDKManager and routes its logout and account-switch events to the game's
 * callbacks. The callback getters fill in a no-op implementation when none is registered, so
 * events that arrive before the game sets a callback are dropped instead of failing. On the
 * application side, onAppAttachBaseContext loads config and creates at most one proxy listener,
 * which onAppCreate, onAppConfigurationChanged and onTerminate then notify, so attach has to run
 * first.
 */
package com.melretec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.foyo.FoyoSDKManager;
import com.foyo.common.callback.FoyoBindCallback;
import com.foyo.common.callback.FoyoRealNameAuthCallback;
import com.foyo.http.okhttp.OkHttpUtils;
import com.foyo.login.callback.FoyoLoginCallback;
import com.foyo.login.callback.FoyoLoginErrorMsg;
import com.foyo.login.callback.OnFoyoLogoutListener;
import com.foyo.login.callback.OnFoyoSwitchAccountListener;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.callback.OnMelretecAccountUpgradeCallback;
import com.melretec.callback.OnMelretecEventCallback;
import com.melretec.callback.OnMelretecExitCallback;
import com.melretec.callback.OnMelretecInitCallback;
import com.melretec.callback.OnMelretecLoginCallback;
import com.melretec.callback.OnMelretecLogoutCallback;
import com.melretec.callback.OnMelretecPayCallback;
import com.melretec.callback.OnMelretecRealNameAuthCallback;
import com.melretec.callback.OnMelretecSwitchAccountCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecSdkConfig;
import com.melretec.utils.MelretecSdkUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Process-wide facade for the game. It holds the current activity and the game's callbacks. It
 * forwards lifecycle calls to the registered activity callback and, when
 * MelretecConstants.isShowDefaultView is set, to FoyoSDKManager as well.
 */
public class MelretecSDK {

	/**
	 * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
	 * non-null reference also sees a fully constructed object.
	 */
	private volatile static MelretecSDK instance = null;
	
	/**
	 * Set only by init; login, pay, exit and the Foyo screens read it, so calling them before init
	 * passes null along.
	 */
	private Activity mActivity;
    /**
     * Both application hooks set it, and onTerminate passes it to each listener.
     */
    private Application application;

	private OnMelretecInitCallback mInitCallback;
	private OnMelretecLoginCallback mLoginCallback;
	private OnMelretecLogoutCallback mLogoutCallback;
	private OnMelretecSwitchAccountCallback mSwitchAccountCallback;
	private OnMelretecPayCallback mPayCallback;
	private OnMelretecExitCallback mExitCallback;
	private OnMelretecEventCallback mEventCallback;
	/**
	 * While this is null, each lifecycle method below only logs, and some also forward to
	 * FoyoSDKManager.
	 */
	private IMelretecActivityCallBack mIactivityCallBack;
	
	/**
	 * Bound to the main looper when the singleton is built, so runnables posted from any thread
	 * run on the UI thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Emptied and refilled in onAppAttachBaseContext; it holds at most the one listener that
	 * initProxyApplication returns.
	 */
	private List<IMelretecApplicationListener> applicationListeners = new ArrayList<IMelretecApplicationListener>(2);
	private static final String DEFAULT_PKG_NAME = "com.melretec";
	
	private MelretecSDK() {
	}
	
	/**
	 * The outer null test skips locking after the first creation; the inner test stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static MelretecSDK getInstance() {
		if (instance == null) {
			synchronized (MelretecSDK.class) {
				if (instance == null) {
					instance = new MelretecSDK();
				}
			}
		}
		return instance;
	}

    /**
     * 获取当前activity
     *
     * @return 当前activity
     */
    public Activity getActivity() {
        return mActivity;
    }

    
    /**
     * The runnable is posted rather than run inline, so even a call from the main thread runs it
     * later, after the current message.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * delayMillis is in milliseconds and is passed to postDelayed.
     */
    public void runOnMainThread(Runnable runnable ,long delayMillis) {
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable,delayMillis);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }
    
	/**
	 * 初始化
	 * @param activity
	 */
	public void init(Activity activity) {
		Log.d("MelretecSDK", "init");
		// Stored before the helper init calls and before the metadata lookup below, which reads
		// this field.
		mActivity = activity;
		MelretecUser.getInstance().init();
		MelretecPay.getInstance().init();
		MelretecHttpUtil.getInstance().requestInit();
		Log.d("MelretecSDK", "foyoFlatfrom : "+MelretecConstants.isShowDefaultView);
		// Without this flag only the local helpers are set up, and onInitSuccess is not called
		// from here.
		if(MelretecConstants.isShowDefaultView){
			// The id is read as an int from the manifest metadata and passed on as a string, for
			// example 1234 becomes "1234".
			int foyoAppid = MelretecSdkUtils.getIntMeta(mActivity, MelretecConstants.KEY_FOYO_APPID);
			Log.d("MelretecSDK", "foyoAppid : "+foyoAppid);
			FoyoSDKManager.newInstance().init(mActivity, foyoAppid + "");
			// The relay listeners are registered only after FoyoSDKManager.init, and init success
			// is reported right after.
			setDefaultLogoutListener();
			setDefaultSwitchAccountListener();
			getInitCallback().onInitSuccess();
		}
	}
	
	/**
	 * The game's logout callback is looked up when the event fires, not when the listener is set,
	 * so a callback registered after init still receives it.
	 */
	private void setDefaultLogoutListener(){
		FoyoSDKManager.newInstance().setLogoutListener(new OnFoyoLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				MelretecSDK.getInstance().getLogoutCallback().onLogoutSuccess();
			}
			@Override
			public void onLogoutFail(String message) {
				MelretecSDK.getInstance().getLogoutCallback().onLogoutFail(message);
			}
		});
	}
	
	
	private void setDefaultSwitchAccountListener(){
		FoyoSDKManager.newInstance().setSwitchAccountListener(new OnFoyoSwitchAccountListener() {
			@Override
			public void onLoginSuccess(final FoyoLoginCallback callback) {
				// The Foyo user id and token are sent through requestBind with an empty third
				// argument; only onResult is handled, and the account-switch success is reported
				// from inside it.
				MelretecHttpUtil.getInstance().requestBind(callback.userId, callback.token, "", new MelretecSDKCallback() {
					@Override
					public void onResult(JSONObject result) {
						// The username is also kept in the shared MelretecConstants.foyoUserName;
						// optString gives an empty string for a missing key instead of throwing.
						MelretecConstants.foyoUserName = result.optString("sdk_username");
						final String token = result.optString("sdk_token");
						final String ext = result.optString("sdk_ext");
						MelretecLoginResult loginResult = new MelretecLoginResult();
						loginResult.username = MelretecConstants.foyoUserName;
						loginResult.token = token;
						loginResult.ext = ext;
						MelretecSDK.getInstance().getSwitchAccountCallback().onLoginSuccess(loginResult);
					}
				});
			}
			@Override
			public void onLoginError(FoyoLoginErrorMsg error) {
				// Only the message text from the Foyo error reaches the game.
				MelretecSDK.getInstance().getSwitchAccountCallback().onLoginFail(error.msg);
			}
			@Override
			public void onLoginCancel() {
				MelretecSDK.getInstance().getSwitchAccountCallback().onLoginCancel();
			}
		});
	}
	
	
	/**
	 * Called from onAppAttachBaseContext with the base context, before initProxyApplication reads
	 * the loaded application list.
	 */
	protected void initConfig(Context context) {
		  Log.d("MelretecSDK", "initConfig");
	      MelretecSdkConfig.getInstance().loadConfig(context);
	}
	
	
	/**
	 * 注册初始化回调接口
	 * @param callback
	 */
	public void setSDKInitCallback(OnMelretecInitCallback callback) {
		mInitCallback = callback;
	}
	
	/**
	 * 注册登录回调接口
	 * @param callback
	 */
	public void setSDKLoginCallback(OnMelretecLoginCallback callback) {
		mLoginCallback = callback;
	}
	
	/**
	 * 注册注销回调接口
	 * @param callback
	 */
	public void setSDKLogoutCallback(OnMelretecLogoutCallback callback) {
		mLogoutCallback = callback;
	}
	
	/**
	 * 注册切换账号回调接口
	 * @param callback
	 */
	public void setSDKSwitchAccountCallback(OnMelretecSwitchAccountCallback callback) {
		mSwitchAccountCallback = callback;
	}
	
	/**
	 * 注册支付回调接口
	 * @param callback
	 */
	public void setSDKPayCallback(OnMelretecPayCallback callback) {
		mPayCallback = callback;
	}
	
	/**
	 * 注册退出回调接口
	 * @param callback
	 */
	public void setSDKExitCallback(OnMelretecExitCallback callback) {
		mExitCallback = callback;
	}
	
	/**
	 * 注册事件回调接口
	 * @param callback
	 */
	public void setSDKEventCallback(OnMelretecEventCallback callback) {
		mEventCallback = callback;
	}
	
	
	/**
	 * The no-op created here is stored, so later calls return the same object until
	 * setSDKInitCallback replaces it.
	 */
	public OnMelretecInitCallback getInitCallback() {
		if (mInitCallback == null) {
			mInitCallback = new OnMelretecInitCallback() { 
				@Override
				public void onInitSuccess() {}
				@Override
				public void onInitFail(String msg) {}
			};
		}
		return mInitCallback;
	}
	
	public OnMelretecLoginCallback getLoginCallback() {
		if (mLoginCallback == null) {
			mLoginCallback = new OnMelretecLoginCallback() {
				@Override
				public void onLoginSuccess(MelretecLoginResult result) {}
				@Override
				public void onLoginFail(String errMsg) {}
				@Override
				public void onLoginCancel() {}
			};
		}
		return mLoginCallback;
	}
	
	public OnMelretecLogoutCallback getLogoutCallback() {
		if (mLogoutCallback == null) {
			mLogoutCallback = new OnMelretecLogoutCallback() {
				@Override
				public void onLogoutSuccess() {}
				@Override
				public void onLogoutFail(String errMsg) {}
			};
		}
		return mLogoutCallback;
	}
	
	public OnMelretecSwitchAccountCallback getSwitchAccountCallback() {
		if (mSwitchAccountCallback == null) {
			mSwitchAccountCallback = new OnMelretecSwitchAccountCallback() {
				@Override
				public void onLoginSuccess(MelretecLoginResult result) {}
				@Override
				public void onLoginFail(String errMsg) {}
				@Override
				public void onLoginCancel() {}
			};
		}
		return mSwitchAccountCallback;
	}

	public OnMelretecPayCallback getPayCallback() {
		if (mPayCallback == null) {
			mPayCallback = new OnMelretecPayCallback() {
				@Override
				public void onPaySuccess(MelretecPaymentResult result) {}
				@Override
				public void onPayFail(MelretecPaymentResult result) {}
				@Override
				public void onPayCancel() {}
			};
		}
		return mPayCallback;
	}

	public OnMelretecExitCallback getExitCallback() {
		if (mExitCallback == null) {
			mExitCallback = new OnMelretecExitCallback() {
				@Override
				public void onExitSuccess() {}
				@Override
				public void onExitFail(String errMsg) {}
			};
		}
		return mExitCallback;
	}
	
	/**
	 * Unlike the other getters, this returns null when no event callback has been registered, so
	 * callers must check for null.
	 */
	public OnMelretecEventCallback getEventCallback() {
		return mEventCallback;
	}
	
	/**
	 * 
	 * @param callBack 重写activity的接口
	 */
	public void setActivityCallback(IMelretecActivityCallBack callBack) {
		// There is one slot, so each call replaces the previous activity callback; passing null
		// stops forwarding.
		mIactivityCallBack = callBack;
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MelretecSDK", "onActivityResult");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		Log.d("MelretecSDK", "onBackPressed");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onBackPressed();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("MelretecSDK", "onConfigurationChanged");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onConfigurationChanged(newConfig);
		}
	}
	
	public void onCreate() {
		 Log.d("MelretecSDK", "oncreate");
		if (mIactivityCallBack != null) {
				mIactivityCallBack.onCreate();
		 }
	}
	
	/**
	 * The game's callback runs first, then FoyoSDKManager.onDestory with the activity stored by
	 * init.
	 */
	public void onDestroy() {
	  Log.d("MelretecSDK", "onDestroy");
		if (mIactivityCallBack != null) {
		    mIactivityCallBack.onDestroy();
		}
		if(MelretecConstants.isShowDefaultView){
			FoyoSDKManager.newInstance().onDestory(mActivity);
		}
	}
	
	public void onNewIntent(Intent newIntent) {
	 Log.d("MelretecSDK", "onNewIntent");
	  if (mIactivityCallBack != null) {
		    mIactivityCallBack.onNewIntent(newIntent);
	   }
	}
	
	/**
	 * Same order as onDestroy: the game's callback first, then FoyoSDKManager when the flag is
	 * set.
	 */
	public void onPause() {
		Log.d("MelretecSDK", "onPause");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onPause();
		}
		if(MelretecConstants.isShowDefaultView){
			FoyoSDKManager.newInstance().onPause(mActivity);
		}
	}
	
	public void onRequestPermissionResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Log.d("MelretecSDK", "onRequestPermissionResult");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onRequestPermissionResult(requestCode,
					permissions, grantResults);
		}
	}
	
	public void onRestart() {
		Log.d("MelretecSDK", "onRestart");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onRestart();
		}
	}
	
	/**
	 * The game's callback is resumed before FoyoSDKManager.
	 */
	public void onResume() {
		Log.d("MelretecSDK", "onResume");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onResume();
		}
		if(MelretecConstants.isShowDefaultView){
			FoyoSDKManager.newInstance().onResume(mActivity);
		}
	}
	
	public void onStart() {
		Log.d("MelretecSDK", "onStart");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onStart();
		}
	}
	
	public void onStop() {
		Log.d("MelretecSDK", "onStop");
		if (mIactivityCallBack != null) {
			mIactivityCallBack.onStop();
		}
	}
	
	/**
	 * Uses the activity stored by init, not one passed in.
	 */
	public void login() {
		Log.d("MelretecSDK", "login");
		MelretecUser.getInstance().login(mActivity);
	}
	
	
	public void logout(){
		Log.d("MelretecSDK", "logout");
		MelretecUser.getInstance().logout();
	}
	
	public void pay(MelretecOrderData orderData){
		Log.d("MelretecSDK", "pay");
		MelretecPay.getInstance().pay(orderData, mActivity);
	}
	
	public void exit(){
		Log.d("MelretecSDK", "exit");
		MelretecUser.getInstance().exit(mActivity);
	}
	
	/**
	 * Stores the flag as the string "1" or "0" in a static field of MelretecSdkConfig.
	 */
	public void setDebug(boolean isShow){
		if(isShow){
			MelretecSdkConfig.MelretecDEBUG = "1";
		}else{
			MelretecSdkConfig.MelretecDEBUG = "0";
		}
	}
	
	public void submitExtraData(MelretecRoleData data){
		// data must not be null, since getDataType is called while building the log message.
		Log.d("MelretecSDK", "submitExtraData : "+ "roleData.type"+data.getDataType());
		MelretecUser.getInstance().submitExtraData(data);
	}
	
	public boolean isHasExitDialog() {
		Log.d("MelretecSDK", "isHasExitDialog()");
		return MelretecUser.getInstance().isHasExitDialog();
	}
	
    /**
     * Listeners get onProxyCreate before NoHttp is initialized. The OkHttp client, with 10 second
     * connect and read timeouts, is built only when the flag is set.
     */
    private void onAppCreate(Application app) {
        application = app;
        for (IMelretecApplicationListener listener : applicationListeners) {
            listener.onProxyCreate(app);
        }
        NoHttp.initialize(app);
        // 在调试的时候可以打开
        Logger.setDebug(false);
        Logger.setTag("MelretecSDK");
        
        if(MelretecConstants.isShowDefaultView){
	        OkHttpClient okHttpClient = new OkHttpClient.Builder()
	         .connectTimeout(10000L, TimeUnit.MILLISECONDS)
	         .readTimeout(10000L, TimeUnit.MILLISECONDS)
	         .build();
	        OkHttpUtils.initClient(okHttpClient);  
        }
    }
    
    

	private void onAppAttachBaseContext(Application app, Context base) {
		
        // Must run before onAppCreate: it clears the listener list and loads the config that
        // initProxyApplication reads.
        application = app;
        // MULTI DEX
        MultiDex.install(base);

        // 重置代理来源
        applicationListeners.clear();

        // App配置
        initConfig(base);

        // 配置代理
        final IMelretecApplicationListener application = initProxyApplication();
        // The local variable application shadows the field, so the field keeps the Application
        // assigned above.
        if (application != null) {
            applicationListeners.add(application);
        }
        // 触发回调
        for (IMelretecApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(app, base);
        }
    }

    private void onAppConfigurationChanged(Application app, Configuration newConfig) {
        // Forwards the configuration change to each proxy listener, in the order added.
        for (IMelretecApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(app, newConfig);
        }
    }
    
    private void onTerminate() {
        for (IMelretecApplicationListener listener : applicationListeners) {
            // Passes the Application stored by the last attach or create hook.
            listener.onTerminate(application);
        }
    }

    /**
     * Only the first entry of the configured application list is used. With no entry, or an empty
     * one, this returns null. A name starting with "." is prefixed with DEFAULT_PKG_NAME, e.g.
     * ".MyApp" becomes "com.melretec.MyApp". The class needs an accessible no-arg constructor.
     * Lookup and instantiation failures are logged and give null. A class that does not implement
     * IMelretecApplicationListener throws ClassCastException, which is not caught here.
     */
    private IMelretecApplicationListener initProxyApplication() {

    	IMelretecApplicationListener application = null;
        String applicationProxy = "";
        // Reads the list from MelretecSdkConfig up to three times; any entries after the first are
        // ignored.
        if(MelretecSdkConfig.getInstance().getApplicationList() !=null && MelretecSdkConfig.getInstance().getApplicationList().size()>0){
        	applicationProxy = MelretecSdkConfig.getInstance().getApplicationList().get(0);
        }

        try {

            if (applicationProxy == null || TextUtils.isEmpty(applicationProxy)) {
                return application;
            }

            if (applicationProxy.startsWith(".")) {
                applicationProxy = DEFAULT_PKG_NAME + applicationProxy;
            }

            Class appClass = Class.forName(applicationProxy);
            application = (IMelretecApplicationListener) appClass.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return application;
    }

    /**
     * Every Foyo-backed screen below returns early when this is false.
     */
    private boolean isDefault(){
		return MelretecConstants.isShowDefaultView;
    }
    
    public void customEvent(HashMap<String, String> param){
    	Log.d("MelretecSDK", "customEvent");
    	// The map is handed to MelretecHttpUtil as is.
    	MelretecHttpUtil.getInstance().requestCustomEvent(param);
    }
    
    public void problemCollection(HashMap<String, String> param){
    	Log.d("MelretecSDK", "problemCollection");
    	MelretecHttpUtil.getInstance().requestProblemCollection(param);
    }
    
    /**
     * Returns silently when the flag is off or the argument is null; otherwise the screen opens on
     * the activity stored by init.
     */
    public void userCenter(Activity activity){
    	Log.d("MelretecSDK", "userCenter");
    	if(!isDefault() || activity == null){
    		return;
    	}
    	FoyoSDKManager.newInstance().startUserCenter(mActivity);
    }
    
    /**
     * When the flag is off or activity is null, the callback is never invoked; otherwise Foyo's
     * bind result is relayed with its code and message.
     */
    public void accountUpgrade(Activity activity, final OnMelretecAccountUpgradeCallback callback){
    	Log.d("MelretecSDK", "accountUpgrade");
    	if(!isDefault() || activity == null){
    		return;
    	}
    	FoyoSDKManager.newInstance().startBindPhone(mActivity, new FoyoBindCallback() {
			@Override
			public void onBindSuccess() {
				callback.onAccountUpgradeSuccess();
			}
			@Override
			public void onBindFail(int code, String error) {
				callback.onAccountUpgradeFail(code, error);
			}
		});
    }
    
    public void feedback(Activity activity){
    	Log.d("MelretecSDK", "feedback");
    	if(!isDefault() || activity == null){
    		return;
    	}
    	// As in userCenter, the argument is only checked and the stored activity is used.
    	FoyoSDKManager.newInstance().startFeedBack(mActivity);
    }
    
    /**
     * Unlike the three methods above, the activity passed in is the one handed to FoyoSDKManager.
     */
    public void realNameAuth(Activity activity, final OnMelretecRealNameAuthCallback callback){
    	Log.d("MelretecSDK", "realNameAuth");
    	if(!isDefault() || activity == null){
    		return;
    	}
    	FoyoSDKManager.newInstance().startRealNameAuth(activity, new FoyoRealNameAuthCallback() {
			@Override
			public void onRealNameAuthSuccess() {
				callback.onRealNameAuthSuccess();
			}
			@Override
			public void onRealNameAuthFail(int code, String error) {
				callback.onRealNameAuthFail(code, error);
			}
		});
    }
}
