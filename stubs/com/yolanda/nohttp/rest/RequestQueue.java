/* Stand-in for NoHttp 1.0's RequestQueue: runs each request on okhttp3 and answers on the main thread. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.RequestMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<Call>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (request.method == RequestMethod.GET) {
                url.addQueryParameter(param.getKey(), param.getValue());
            } else {
                form.add(param.getKey(), param.getValue());
            }
        }
        builder.url(url.build());
        if (request.method == RequestMethod.POST) {
            builder.post(form.build());
        }
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Call call = CLIENT.newCall(builder.tag(request.cancelSign).build());
        synchronized (calls) {
            calls.add(call);
        }
        final long start = System.currentTimeMillis();
        Logger.d(request.method + " " + request.url + " " + request.params);
        post(call, new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                post(call, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(what, request.url, request.cancelSign, e, -1,
                                System.currentTimeMillis() - start);
                        finish(call);
                        listener.onFinish(what);
                    }
                });
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) throws IOException {
                final Response<T> result = new Response<T>(new Headers(response.code()),
                        request.parseResponse(response.body().bytes()));
                response.close();
                post(call, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSucceed(what, result);
                        finish(call);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private void finish(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /** A cancelled request tells its listener nothing more. */
    private void post(final Call call, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (calls) {
            for (Call call : calls) {
                Object tag = call.request().tag();
                if (sign == null ? tag == null : sign.equals(tag)) {
                    call.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
