/*
 * Reports the outcome of an account upgrade: success, or failure with a code and message.
 */
package com.melretec.callback;

/**
 * 账号升级回调接口
 */
public interface OnMelretecAccountUpgradeCallback {
    public void onAccountUpgradeSuccess();

    public void onAccountUpgradeFail(int code, String msg);
}
