/* Stand-in for the Foyo platform SDK (sign-in, pay and account screens), not the real SDK. Holds the OkHttp client the platform's requests use. */
package com.foyo.http.okhttp;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient sClient;

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }
}
