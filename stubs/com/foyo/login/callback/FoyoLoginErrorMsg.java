/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. Why a sign-in failed. */
package com.foyo.login.callback;

public class FoyoLoginErrorMsg {
    public String msg;
}
