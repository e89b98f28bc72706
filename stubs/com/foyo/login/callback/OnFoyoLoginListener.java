/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.login.callback;

public interface OnFoyoLoginListener {
    void onLoginSuccess(FoyoLoginCallback data);
    void onLoginError(FoyoLoginErrorMsg errorMsg);
    void onLoginCancel();
}
