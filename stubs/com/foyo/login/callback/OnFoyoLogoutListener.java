/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.login.callback;

public interface OnFoyoLogoutListener {
    void onLogoutSuccess();
    void onLogoutFail(String message);
}
