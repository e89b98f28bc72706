/* Stand-in for the GP channel SDK, not the real SDK. 0 signed in, 1 failed. */
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
