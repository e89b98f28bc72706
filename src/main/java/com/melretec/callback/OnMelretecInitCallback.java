/*
 * Reports the SDK's init outcome; failure carries a message string.
 */
package com.melretec.callback;

/**
 * 初始化回调接口
 */
public interface OnMelretecInitCallback {
    public void onInitSuccess();

    public void onInitFail(String msg);
}
