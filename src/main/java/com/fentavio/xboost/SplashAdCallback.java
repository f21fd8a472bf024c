package com.fentavio.xboost;

/**
 * Moves the splash screen on to the main screen once its app open ad is done.
 */
public class SplashAdCallback implements XBoostApp.AdCallback {
    public final SplashActivity activity;

    /**
     * The activity is kept so that onComplete can leave the splash screen.
     */
    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.openMainActivity();
    }
}
