/*
 * Hosts the game. onCreate goes fullscreen, shows the splash, runs the update check, then
 * registers the SDK callbacks and initialises the SDK; once the update check yields 1, initEngine
 * creates the LayaAir engine and installs its view. config.ini must be loaded before the network
 * test or the update property are read, which the one-argument checkApkUpdate does first. Most
 * lifecycle overrides call the SDK before super and reach the engine only after isLoad is set. SDK
 * callbacks feed login, switch and logout results into JavaFuncs, and the back key goes to the SDK
 * exit once init has succeeded, or to a double-press exit before that.
 */
package mygame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.OnMelretecEventCallback;
import com.melretec.callback.OnMelretecExitCallback;
import com.melretec.callback.OnMelretecInitCallback;
import com.melretec.callback.OnMelretecLoginCallback;
import com.melretec.callback.OnMelretecLogoutCallback;
import com.melretec.callback.OnMelretecPayCallback;
import com.melretec.callback.OnMelretecSwitchAccountCallback;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity{
    /**
     * Request code for the network settings screen; onActivityResult restarts the update check
     * whenever it sees this code, whatever the result code.
     */
    public static final int AR_CHECK_UPDATE = 1;
    public static SplashDialog mSplashDialog;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Becomes true only in the SDK init-success callback; until then the back key uses the local
     * double-press exit instead of the SDK exit.
     */
    boolean isInit = false;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Set at the end of initEngine; the lifecycle overrides test it so they never call into
     * mPlugin while it is still null.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Starting at 0 makes the first back press always more than 2000 ms later, so it shows the
     * toast rather than quitting.
     */
    private long firstTime = 0 ; //记录第一次点击时的时间
    /**
     * Stays null if the power service is unavailable; acquired in onResume and released in
     * onPause, so the screen is kept on only while the activity is in front.
     */
    private PowerManager.WakeLock mWakeLock = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, which happens later in
        // initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Static back-reference that the SDK exit callback uses to finish this activity.
        JSBridge.mMainActivity=this;
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        // With no self-managed update the callback fires at once, so the engine view can be built
        // inside this call; with no network it only shows the settings dialog and the splash
        // remains.
        checkApkUpdate(this);

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

        if (powerManager != null)
        {
            // SCREEN_DIM keeps the screen on but lets it dim. The lock is reference counted by
            // default, so each acquire in onResume pairs with the release in onPause.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WakeLock");
        }
        sdkListener();
        MelretecSDK.getInstance().init(this);
        MelretecSDK.getInstance().onCreate();




    }

    /**
     * Must run on the UI thread since it calls setContentView. The game URL gets a ver parameter
     * set to the current time in milliseconds, so the address differs on every launch. isLoad is
     * set last so lifecycle calls reach the engine only after its view is installed.
     */
    public void initEngine(){
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        String url = "https://game.example/index_android_formal_changwei.html?ver="+System.currentTimeMillis();
        mPlugin.game_plugin_set_option("gameUrl", url);
        mPlugin.game_plugin_init(3);
        View gameView = (View) mPlugin.game_plugin_get_view();
        setContentView(gameView);
        isLoad = true;
    }


    //是否开启网络
    public boolean isOpenNetwork(Context context){
        // Needs the config loaded first. When the config turns the check off it reports true
        // without asking ConnectivityManager; otherwise an active network must be both available
        // and connected, and no active network gives false.
        if(config.GetInstance().m_bCheckNetwork){
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connManager.getActiveNetworkInfo()!=null&&connManager.getActiveNetworkInfo().isAvailable()&&connManager.getActiveNetworkInfo().isConnected()){
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * p_nType is passed on as the request code. The only caller passes AR_CHECK_UPDATE, so
     * returning from settings re-runs the update check in onActivityResult. Choosing No finishes
     * the activity.
     */
    public void settingNetwork(final Context context,final int p_nType){

        AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
        pBuilder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");

        pBuilder.setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface p_pDialog, int arg1) {

                try
                {
                    // The API level string is parsed as an int: above 10 the public
                    // wireless-settings action is used, otherwise the settings component is named
                    // directly.
                    String sdkVersion = android.os.Build.VERSION.SDK;
                    Intent intent;
                    if(Integer.valueOf(sdkVersion) > 10)
                    {
                        intent = new Intent( android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    }
                    else
                    {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity)context).startActivityForResult(intent, p_nType);
                }
                catch (Exception e) {
                    // A failure to open settings is only printed; no activity result follows, so
                    // the update check does not run again from here.
                    e.printStackTrace();
                }
            }
        });

        pBuilder.setNegativeButton("否", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                ((Activity)context).finish();
            }
        });

        final AlertDialog alertdlg=pBuilder.create();
        alertdlg.setCanceledOnTouchOutside(false);
        alertdlg.show();

    }



    /**
     * With no network the callback is never called. The flow resumes only when settings return
     * with request code AR_CHECK_UPDATE. IsHandleUpdateAPK defaults to "0"; then the callback gets 1 at once and
     * the engine starts.
     */
    public void checkApkUpdate(final Context context,final ValueCallback<Integer> callback){
        if(!isOpenNetwork(context)){
            settingNetwork(context,AR_CHECK_UPDATE);
            return;
        }
        //这里判断是不是需要 自己管理版本
        if(!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK","0"))) {
            Log.e("0", "==============Java流程 checkApkUpdate");
            AutoUpdateAPK p_kUpdate = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer integer) {
                    Log.e("", ">>>>>>>>>>>>>>>>>>");
                    callback.onReceiveValue(integer);
                }
            });
        }else{
            Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            callback.onReceiveValue(1);
        }
    }
    /**
     * Loads config.ini from the class resources on every call, since isOpenNetwork and the update
     * property read it; returning from settings calls this again and re-reads the file. A result
     * of 1 starts the engine and any other value finishes the activity.
     */
    public void checkApkUpdate(Context context) {
        InputStream inputStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context,new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                if(integer == 1){
                  initEngine();
                }else{
                    finish();
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MelretecSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        if(requestCode == AR_CHECK_UPDATE){
            checkApkUpdate(this);
        }

    }
    /**
     * Pauses the engine only once it is loaded, and releases the wake lock taken in onResume.
     */
    @Override
    protected void onPause()
    {
        MelretecSDK.getInstance().onPause();

        super.onPause();
        // LayaUE 生命周期  OnPause 停止页面 停音频
        if(isLoad){
            mPlugin.game_plugin_onPause();

        }
        if (mWakeLock != null)
            mWakeLock.release();//解除锁屏，允许屏幕变暗
    }
    @Override
    protected void onResume()
    {

        MelretecSDK.getInstance().onResume();


        super.onResume();

        // LayaUE 生命周期  OnResume 启动页面 播放音频
        if(isLoad){
            mPlugin.game_plugin_onResume();

        }
        if (mWakeLock != null)
            mWakeLock.acquire();//保持屏幕亮度
    }
    /**
     * The engine is torn down after super.onDestroy, and only if initEngine ran.
     */
    @Override
    protected void onDestroy() {

        MelretecSDK.getInstance().onDestroy();


        super.onDestroy();
        // LayaUE 生命周期
        if(isLoad){
            mPlugin.game_plugin_onDestory();

        }

    }

    /**
     * Before SDK init, presses at 5000 and 6500 ms quit, since 1500 is not over 2000, while
     * presses at 5000 then 7500 show the toast again and restart the window at 7500; a gap of
     * exactly 2000 quits.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if (isInit) {
                MelretecSDK.getInstance().exit();
            } else {
                long secondTime = System.currentTimeMillis();
                if(secondTime - firstTime > 2000){
                    Toast.makeText(this, "再按一次返回退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                }else{
                    finish();
                    // The process ends right after finish, without waiting for onDestroy.
                    System.exit(0);
                }
                //如果两次按下的时间差小于2秒，则退出程序
            }
            // Consumed, so Activity.onKeyUp does not count the same press again in onBackPressed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        MelretecSDK.getInstance().onStart();

        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        MelretecSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MelretecSDK.getInstance().onConfigurationChanged(newConfig);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {

        MelretecSDK.getInstance().onStop();

        super.onStop();

    }

    @Override
    protected void onRestart() {
        MelretecSDK.getInstance().onRestart();
        super.onRestart();
    }

    /**
     * Shares isInit and firstTime with onKeyDown, so a press through either path counts toward the
     * same 2000 ms window.
     */
    @Override
    public void  onBackPressed(){
        if (isInit) {
            MelretecSDK.getInstance().exit();
        } else {
            long secondTime = System.currentTimeMillis();
            if(secondTime - firstTime > 2000){
                Toast.makeText(this, "再按一次返回退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            }else{
                finish();
                System.exit(0);
            }
            //如果两次按下的时间差小于2秒，则退出程序
        }
    }

    private void getChannel(){}

    /**
     * Registers the SDK callbacks. Login, switch and logout results go into JavaFuncs; pay and
     * init-failure results are only logged, and event results are ignored.
     */
    private void sdkListener(){

        MelretecSDK.getInstance().setSDKInitCallback(new OnMelretecInitCallback() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "initSuccess");
                // The only place isInit becomes true; if init fails it stays false and the back
                // key keeps the double-press exit.
                isInit = true;
            }

            @Override
            public void onInitFail(String message) {
                Log.i(TAG, "onInitFail");
            }
        });

        MelretecSDK.getInstance().setSDKLoginCallback(new OnMelretecLoginCallback() {
            @Override
            public void onLoginSuccess(MelretecLoginResult loginResult) {
                Log.i(TAG, "login onLoginSuccess : "+ loginResult.username+",ext = "+loginResult.ext);
                // Stores the session in JavaFuncs and lowers isLogout; the script is not notified
                // from here.
                JavaFuncs.onLoginResult(loginResult);

            }

            @Override
            public void onLoginFail(String message) {
                Log.i(TAG, "onLoginFail");
            }

            @Override
            public void onLoginCancel() {
                Log.i(TAG, "onLoginCancel");
                // Cancelling login reopens the SDK login at once, so a cancel never leaves the
                // player without a login prompt.
                MelretecSDK.getInstance().login();
            }
        });

        MelretecSDK.getInstance().setSDKSwitchAccountCallback(new OnMelretecSwitchAccountCallback() {
            @Override
            public void onLoginSuccess(MelretecLoginResult loginResult) {
                Log.i(TAG, "SwitchAccount onLoginSuccess : "+ loginResult.username);
                // Unlike the login callback, this path also tells the script to switch accounts
                // and leaves isLogout set.
                JavaFuncs.onSwitchAccountResult(loginResult);

            }

            @Override
            public void onLoginFail(String message) {
                Log.i(TAG, "SwitchAccount onLoginFail");
            }

            @Override
            public void onLoginCancel() {
                Log.i(TAG, "SwitchAccount onLoginCancel");
            }
        });

        MelretecSDK.getInstance().setSDKLogoutCallback(new OnMelretecLogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Log.i(TAG, "onLogoutSuccess");
                // The script is notified first; a new SDK login starts only if onSwitchAccount
                // began this logout, and the flag is cleared beforehand so one switch yields one
                // login.
                JavaFuncs.logoutBack();
                if(JavaFuncs.isSwitchAccount){
                    JavaFuncs.isSwitchAccount = false;
                    MelretecSDK.getInstance().login();
                }
            }

            @Override
            public void onLogoutFail(String message) {
                Log.i(TAG, "onLogoutFail : " + message);
            }
        });

        MelretecSDK.getInstance().setSDKPayCallback(new OnMelretecPayCallback() {
            @Override
            public void onPaySuccess( MelretecPaymentResult result) {
                // Payment outcomes are only logged; nothing is passed on to JavaFuncs or the
                // script from these callbacks.
                Log.i(TAG, "onPaySuccess : "+result.extra+","+result.message+","+result.cpOderId);
            }

            @Override
            public void onPayFail( MelretecPaymentResult result) {
                Log.i(TAG, "onPayFail : "+ result.extra+","+result.message);
            }

            @Override
            public void onPayCancel() {
                Log.i(TAG, "onPayCancel");
            }


        });

        MelretecSDK.getInstance().setSDKExitCallback(new OnMelretecExitCallback() {
            @Override
            public void onExitSuccess() {
                Log.i(TAG, "onExitSuccess");
                // Finishes the activity through the static reference and then ends the process
                // outright, so no later lifecycle step is relied on.
                JSBridge.mMainActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }

            @Override
            public void onExitFail(String message) {
                Log.i(TAG, "onExitFail : " + message);
            }
        });

        MelretecSDK.getInstance().setSDKEventCallback(new OnMelretecEventCallback() {
            @Override
            public void onEventSuccess() {

            }

            @Override
            public void onEventFail(int code, String message) {

            }


        });



    }


}
