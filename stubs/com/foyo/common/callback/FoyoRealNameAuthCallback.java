/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.common.callback;

public interface FoyoRealNameAuthCallback {
    void onRealNameAuthSuccess();
    void onRealNameAuthFail(int code, String error);
}
