/* Stand-in for the GP channel SDK, not the real SDK. 1 exit, 7 dialog closed, 6 dialog failed. */
package com.flamingo.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
