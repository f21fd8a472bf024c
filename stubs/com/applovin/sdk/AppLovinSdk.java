// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): no network, no ads.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final AppLovinSdk instance = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void setMediationProvider(String provider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        // Calls back at once, unlike the real SDK.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
