/*
 * Login ends in success with the account, failure text, or cancel.
 */
package com.melretec.callback;

/**
 * 登录回调接口
 */
public interface OnMelretecLoginCallback {
    public void onLoginSuccess(MelretecLoginResult result);

    public void onLoginFail(String msg);

    public void onLoginCancel();
}
