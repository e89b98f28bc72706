/* Stand-in for NoHttp 1.0 (the registry serves only its renamed successor): real HTTP handed on to okhttp3. */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
