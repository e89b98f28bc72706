/*
 * Sends login, logout, exit, role-data reports and exit-dialog queries either to a user plugin
 * built by init or to FoyoSDKManager's own screens. Every public method applies the same test: the
 * plugin must be present and isShowDefaultView must be false, so any call made before init takes
 * the Foyo path. On the Foyo login path, the Foyo user id and token go to
 * MelretecHttpUtil.requestBind, and its response data becomes a MelretecLoginResult for the login
 * callback held by MelretecSDK. Plugin login, logout and exit, and the Foyo login and exit
 * screens, are posted through MelretecSDK.runOnMainThread.
 */
package com.melretec;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.foyo.FoyoSDKManager;
import com.foyo.common.callback.FoyoExitCallback;
import com.foyo.login.callback.FoyoLoginCallback;
import com.foyo.login.callback.FoyoLoginErrorMsg;
import com.foyo.login.callback.OnFoyoLoginListener;
import com.foyo.pay.model.FoyoRole;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecSDKCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecLogUtil;
import com.melretec.utils.MelretecSdkUtils;
import com.melretec.utils.MelretecToastUtil;

import org.json.JSONObject;

/**
 * Routes account actions to the channel plugin from PluginFactory, or to the FoyoSDKManager
 * default flows when no plugin exists or MelretecConstants.isShowDefaultView is set.
 */
public class MelretecUser {

    /**
     * Volatile so that with the double-checked locking in getInstance, other threads never see a
     * partly constructed instance.
     */
    private static volatile MelretecUser instance = null;
    private MelretecUser() {}

    public static MelretecUser getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MelretecUser.class) {
                if (instance == null) {
                    instance = new MelretecUser();
                }
            }
        }
        return instance;
    }

    /**
     * Any call made while this is null falls back to the FoyoSDKManager flow.
     */
    private IMelretecUser mUserPlugin = null;

    /**
     * The plugin is built with the activity that MelretecSDK holds at this moment; mUserPlugin
     * stays null if no plugin class is configured or it cannot be instantiated.
     */
    public void init() {
        mUserPlugin = (IMelretecUser) PluginFactory.newPlugin(MelretecConstants.PLUGIN_TYPE_USER);
        MelretecLogUtil.d("MelretecUser init");
    }

    public void login(final Activity activity) {
        MelretecLogUtil.d("mUserPlugin = " + mUserPlugin);
        if(mUserPlugin == null || MelretecConstants.isShowDefaultView) {
            foyoPlatformLogin();
            return;
        }

        MelretecSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // isAccessLogin is set by ResponseParser.parseInit from the server's login_status.
                // When it is false, only a short toast appears on the passed activity. The plugin
                // login is not started and no login callback fires.
                if(!MelretecConstants.isAccessLogin) {
                    Toast.makeText(activity,"登录出问题了！",Toast.LENGTH_SHORT).show();
                } else {
                    mUserPlugin.login();
                }
            }
        });
    }

    private void foyoPlatformLogin() {
        MelretecSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The login screen is shown on the activity MelretecSDK holds when the runnable
                // runs, because this path receives no activity from the caller.
                FoyoSDKManager.newInstance()
                        .showLogin(MelretecSDK.getInstance().getActivity(), new OnFoyoLoginListener() {
                    @Override
                    public void onLoginSuccess(FoyoLoginCallback data) {
                        // A Foyo success does not reach the game directly; the account is first
                        // bound on the server, and onLoginSuccess fires only from that response.
                        getFoyoUser(data.userId,data.token,"");
                    }

                    @Override
                    public void onLoginError(FoyoLoginErrorMsg errorMsg) {
                        // Foyo errors and cancels pass straight to the SDK login callback without
                        // a bind request.
                        MelretecSDK.getInstance().getLoginCallback().onLoginFail(errorMsg.msg);
                    }

                    @Override
                    public void onLoginCancel() {
                        MelretecSDK.getInstance().getLoginCallback().onLoginCancel();
                    }
                });
            }
        });
    }

    private void getFoyoUser(String userId, String token, String role) {
        // onResult receives the response's data object. The returned sdk_username, sdk_token and
        // sdk_ext make up the login result.
        MelretecHttpUtil.getInstance().requestBind(userId, token, "", new MelretecSDKCallback() {
            @Override
            public void onResult(JSONObject data) {
                // optString yields an empty string for a missing key, so a response without these
                // fields still produces a result with empty values. The username is also kept in
                // MelretecConstants.foyoUserName.
                MelretecConstants.foyoUserName = data.optString("sdk_username");
                String sdkToken = data.optString("sdk_token");
                String sdkExt = data.optString("sdk_ext");
                MelretecLoginResult loginResult = new MelretecLoginResult();
                loginResult.username = MelretecConstants.foyoUserName;
                loginResult.token = sdkToken;
                loginResult.ext = sdkExt;
                MelretecSDK.getInstance().getLoginCallback().onLoginSuccess(loginResult);
            }
        });
    }

    public void switchAccount(final Activity activity) {


    }


    public void logout() {
        // The default logout calls FoyoSDKManager on the caller's thread, without a main-thread
        // post, and fires no logout callback here.
        if(mUserPlugin == null || MelretecConstants.isShowDefaultView) {
            foyoPlatformLogout();
            Log.e("MelretecSDK","default logout");
            return;
        }
        MelretecSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mUserPlugin.logout();
            }
        });
    }

    private void foyoPlatformLogout() {
        FoyoSDKManager.newInstance().logout();
    }

    public void exit(final Activity activity) {
        // Same routing rule as login, written the other way round: the plugin only when it exists
        // and the default view is off.
        if(mUserPlugin != null && !MelretecConstants.isShowDefaultView) {
            MelretecSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mUserPlugin.exit();
                }
            });
        } else {
            // 显示退出弹层
            MelretecLogUtil.d("show defaultExitView");
            foyoPlatformExit(activity);
        }
    }

    private void foyoPlatformExit(final Activity activity) {
        MelretecSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Exit uses the activity passed in by the caller. A confirmed exit maps to
                // onExitSuccess, and a cancel passes Foyo's string to onExitFail.
                FoyoSDKManager.newInstance().exit(activity, new FoyoExitCallback() {
                    @Override
                    public void onExit() {
                        MelretecSDK.getInstance().getExitCallback().onExitSuccess();
                    }

                    @Override
                    public void onCancel(String s) {
                        MelretecSDK.getInstance().getExitCallback().onExitFail(s);
                    }
                });
            }
        });
    }

    public void submitExtraData(MelretecRoleData data) {
        if(mUserPlugin != null && !MelretecConstants.isShowDefaultView) {
            // Unlike login and exit, the plugin call is made on the caller's thread.
            mUserPlugin.submitExtraData(data);
        } else {
            MelretecLogUtil.d("show defaultView");
            subFoyoPlatformData(data);
        }
    }

    private void subFoyoPlatformData(MelretecRoleData data) {
        // A null report shows a failure toast and sends nothing to the platform.
        if (data == null) {
            MelretecToastUtil.showMainUI("上传角色信息失败");
            return;
        }
        int type = data.getDataType();
        FoyoRole role = new FoyoRole();
        // Empty fields get fallbacks: ids, levels, balance and VIP level become "1", and names,
        // creation time and party become "unknown". For example, a role with roleId "" and
        // roleName "Hero" is sent as id "1", name "Hero".
        role.setRoleId(MelretecSdkUtils.isEmpty(data.getRoleId()) ? "1" : data.getRoleId());
        role.setRoleName(MelretecSdkUtils.isEmpty(data.getRoleName()) ? "unknown" : data.getRoleName());
        role.setRoleLevel(MelretecSdkUtils.isEmpty(data.getRoleLevel()) ? "1" : data.getRoleLevel());
        role.setServerId(MelretecSdkUtils.isEmpty(data.getServerId()) ? "1" : data.getServerId());
        role.setServerName(MelretecSdkUtils.isEmpty(data.getServerName()) ? "unknown" : data.getServerName());
        role.setRoleCreateTime(
                MelretecSdkUtils.isEmpty(data.getRoleCreateTime()) ? "unknown" : data.getRoleCreateTime());
        role.setBalance(MelretecSdkUtils.isEmpty(data.getRoleBalance()) ? "1" : data.getRoleBalance());
        role.setVipLevel(MelretecSdkUtils.isEmpty(data.getRoleVipLevel()) ? "1" : data.getRoleVipLevel());
        role.setPartyName(MelretecSdkUtils.isEmpty(data.getPartyName()) ? "unknown" : data.getPartyName());

        // Maps MelretecRoleData types to platform role types: create role becomes 1, enter game 2
        // and level up 4. For any other type no setType call is made, but the role is still sent.
        switch (type) {
            case MelretecRoleData.TYPE_CREATE_ROLE:
                role.setType(1);
                Log.d("MelretecSDK","调用创建角色成功: ");
                break;
            case MelretecRoleData.TYPE_ENTER_GAME:
                role.setType(2);
                Log.d("MelretecSDK","调用进入游戏成功: ");
                break;
            case MelretecRoleData.TYPE_LEVEL_UP:
                role.setType(4);
                Log.d("MelretecSDK","调用角色升级成功 : ");
                break;
        }
        // The role is sent with MelretecSDK's current activity, not an activity from the caller.
        FoyoSDKManager.newInstance().setRoleData(MelretecSDK.getInstance().getActivity(), role);
    }


    public boolean isHasExitDialog() {
        // Starts as true, so with no plugin or with the default view on the answer is true. Only
        // the plugin can report false.
        boolean isHasExitDialog = true;
        if(!MelretecConstants.isShowDefaultView && mUserPlugin != null) {
            isHasExitDialog = mUserPlugin.isHasExitDialog();
        }
        return isHasExitDialog;
    }

}
