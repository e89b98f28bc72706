/* Stand-in for the GP channel SDK, not the real SDK. Login result observer. */
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
