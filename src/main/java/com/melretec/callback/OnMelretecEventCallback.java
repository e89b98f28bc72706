/*
 * Reports the outcome of a game event upload: success, or failure with a code and message.
 */
package com.melretec.callback;

/**
 * 游戏事件上报回调接口
 */
public interface OnMelretecEventCallback {
    public void onEventSuccess();

    public void onEventFail(int code, String msg);
}
