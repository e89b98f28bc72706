/* Stand-in for the GP channel SDK, not the real SDK. Hands over the API once it is ready. */
package com.flamingo.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
