/* Stand-in for the GP channel SDK, not the real SDK. An upload's result code, 0 when recorded. */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
    public int mErrCode;
}
