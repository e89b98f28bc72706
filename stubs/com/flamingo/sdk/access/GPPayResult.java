/* Stand-in for the GP channel SDK, not the real SDK. A purchase's result code. */
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
