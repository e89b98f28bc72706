/* Stand-in for the GP channel SDK, not the real SDK. An upload's result. */
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {
}
