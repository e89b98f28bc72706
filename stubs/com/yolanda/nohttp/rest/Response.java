/* Stand-in for NoHttp 1.0's Response: status headers and the parsed body. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {
    private final Headers headers;
    private final T result;

    Response(Headers headers, T result) {
        this.headers = headers;
        this.result = result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T get() {
        return result;
    }
}
