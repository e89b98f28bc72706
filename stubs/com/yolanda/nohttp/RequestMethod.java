/* Stand-in for NoHttp 1.0's RequestMethod. */
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST
}
