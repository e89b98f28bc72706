/* Stand-in for the GP channel SDK, not the real SDK. Logout and switch-account made inside GP's own screens. */
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
