/* Stand-in for the GP channel SDK, not the real SDK. Init result observer. */
package com.flamingo.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
