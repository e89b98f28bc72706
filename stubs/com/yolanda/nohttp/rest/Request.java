/* Stand-in for NoHttp 1.0's Request: url, method, headers and parameters; POST sends them form-encoded, GET in the query. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final Map<String, String> params = new LinkedHashMap<String, String>();
    Object cancelSign;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    public void add(Map<String, String> values) {
        params.putAll(values);
    }

    protected abstract T parseResponse(byte[] body);
}
