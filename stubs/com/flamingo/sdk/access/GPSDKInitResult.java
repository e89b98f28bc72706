/* Stand-in for the GP channel SDK, not the real SDK. 0 success, 1 network, 2 config, 3 update needed. */
package com.flamingo.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
