/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. A payment's outcome. */
package com.foyo.pay.callback;

public class FoyoPayCallback {
    public String msg;
}
