/*
 * Reports the logout outcome; failure carries a message string.
 */
package com.melretec.callback;

/**
 * 注销回调接口
 */
public interface OnMelretecLogoutCallback {
    public void onLogoutSuccess();

    public void onLogoutFail(String msg);
}
