/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.common.callback;

public interface FoyoBindCallback {
    void onBindSuccess();
    void onBindFail(int code, String error);
}
