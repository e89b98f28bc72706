/* Stand-in for the GP channel SDK, not the real SDK. Pay result observer. */
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
