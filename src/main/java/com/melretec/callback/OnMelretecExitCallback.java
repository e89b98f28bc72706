/*
 * Reports whether the exit went through; failure carries a message.
 */
package com.melretec.callback;

/**
 * 退出回调接口
 */
public interface OnMelretecExitCallback {
    public void onExitSuccess();

    public void onExitFail(String msg);
}
