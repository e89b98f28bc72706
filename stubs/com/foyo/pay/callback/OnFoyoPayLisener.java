/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.pay.callback;

public interface OnFoyoPayLisener {
    void onPaySuccess(FoyoPayCallback callback);
    void onPayError(FoyoPayCallback callback);
    void onPayCancel();
}
