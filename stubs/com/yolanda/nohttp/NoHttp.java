/* Stand-in for NoHttp 1.0 (the registry serves only its renamed successor): real HTTP handed on to okhttp3. */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {
    /** okhttp3 needs no application context. */
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
