/* Stand-in for the GP channel SDK, not the real SDK. Exit dialog result observer. */
package com.flamingo.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
