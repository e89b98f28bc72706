/*
 * Success and failure both carry a MelretecPaymentResult; cancel carries nothing.
 */
package com.melretec.callback;

/**
 * 支付回调接口
 */
public interface OnMelretecPayCallback {
    public void onPaySuccess(MelretecPaymentResult result);

    public void onPayFail(MelretecPaymentResult result);

    public void onPayCancel();
}
