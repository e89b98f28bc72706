/*
 * Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK.
 * Each screen is a plain dialog with the choice the platform's own screen offers; payments stay
 * unpaid. The listeners it is given are kept, so a run can play the platform's own logout and
 * switch-account.
 */
package com.foyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.foyo.common.callback.FoyoBindCallback;
import com.foyo.common.callback.FoyoExitCallback;
import com.foyo.common.callback.FoyoRealNameAuthCallback;
import com.foyo.login.callback.FoyoLoginCallback;
import com.foyo.login.callback.FoyoLoginErrorMsg;
import com.foyo.login.callback.OnFoyoLoginListener;
import com.foyo.login.callback.OnFoyoLogoutListener;
import com.foyo.login.callback.OnFoyoSwitchAccountListener;
import com.foyo.pay.callback.FoyoPayCallback;
import com.foyo.pay.callback.OnFoyoPayLisener;
import com.foyo.pay.model.FoyoPOrderInfo;
import com.foyo.pay.model.FoyoRole;

public class FoyoSDKManager {
    private static final String TAG = "FoyoSDK";
    private static FoyoSDKManager instance;

    private String appId;
    private OnFoyoLogoutListener logoutListener;
    private OnFoyoSwitchAccountListener switchAccountListener;

    public static synchronized FoyoSDKManager newInstance() {
        if (instance == null) {
            instance = new FoyoSDKManager();
        }
        return instance;
    }

    public void init(Activity activity, String appId) {
        this.appId = appId;
        Log.d(TAG, "init appId=" + appId);
    }

    public void setLogoutListener(OnFoyoLogoutListener listener) {
        logoutListener = listener;
    }

    public OnFoyoLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setSwitchAccountListener(OnFoyoSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public OnFoyoSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    /** OK signs in with the typed account; an empty one is an error. */
    public void showLogin(Activity activity, final OnFoyoLoginListener listener) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity).setTitle("登录").setView(account).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userId = account.getText().toString().trim();
                        if (userId.isEmpty()) {
                            FoyoLoginErrorMsg error = new FoyoLoginErrorMsg();
                            error.msg = "账号不能为空";
                            listener.onLoginError(error);
                            return;
                        }
                        FoyoLoginCallback data = new FoyoLoginCallback();
                        data.userId = userId;
                        data.token = Integer.toHexString((appId + ":" + userId + ":" + System.currentTimeMillis()).hashCode());
                        listener.onLoginSuccess(data);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginCancel();
                    }
                }).show();
    }

    public void logout() {
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
    }

    public void exit(Activity activity, final FoyoExitCallback callback) {
        new AlertDialog.Builder(activity).setTitle("退出游戏").setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel("user cancel");
                    }
                }).show();
    }

    public void setRoleData(Activity activity, FoyoRole role) {
        Log.d(TAG, "setRoleData " + role);
    }

    /** The stand-in takes no money: every order ends unpaid. */
    public void showPay(Activity activity, FoyoPOrderInfo orderInfo, OnFoyoPayLisener listener) {
        Log.d(TAG, "showPay cpOrderId=" + orderInfo.cpOrderId + " price=" + orderInfo.price);
        FoyoPayCallback callback = new FoyoPayCallback();
        callback.msg = "unpaid";
        listener.onPayError(callback);
    }

    public void startUserCenter(Activity activity) {
        screen(activity, "用户中心");
    }

    public void startFeedBack(Activity activity) {
        screen(activity, "客服反馈");
    }

    public void startBindPhone(Activity activity, final FoyoBindCallback callback) {
        choice(activity, "绑定手机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onBindSuccess();
                } else {
                    callback.onBindFail(-1, "user cancel");
                }
            }
        });
    }

    public void startRealNameAuth(Activity activity, final FoyoRealNameAuthCallback callback) {
        choice(activity, "实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.onRealNameAuthSuccess();
                } else {
                    callback.onRealNameAuthFail(-1, "user cancel");
                }
            }
        });
    }

    private void screen(Activity activity, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setPositiveButton("关闭", null).show();
    }

    private void choice(Activity activity, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
    }
}
