/*
 * Reports the outcome of real-name verification: success, or failure with a code and message.
 */
package com.melretec.callback;

/**
 * 实名认证回调接口
 */
public interface OnMelretecRealNameAuthCallback {
    public void onRealNameAuthSuccess();

    public void onRealNameAuthFail(int code, String msg);
}
