/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. */
package com.foyo.util;

public class FoyoSdkCommonUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
