/*
 * Same three outcomes as the login callback, for an account switch.
 */
package com.melretec.callback;

/**
 * 切换账号回调接口
 */
public interface OnMelretecSwitchAccountCallback {
    public void onLoginSuccess(MelretecLoginResult result);

    public void onLoginFail(String msg);

    public void onLoginCancel();
}
