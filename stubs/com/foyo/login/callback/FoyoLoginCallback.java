/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. The signed-in platform account. */
package com.foyo.login.callback;

public class FoyoLoginCallback {
    public String userId;
    public String token;
}
