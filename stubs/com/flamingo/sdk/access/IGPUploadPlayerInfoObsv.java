/* Stand-in for the GP channel SDK, not the real SDK. Player info upload observer. */
package com.flamingo.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult result);
}
