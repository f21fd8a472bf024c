package com.fentavio.xboost;

/**
 * Completion of the app open ad shown on a return to the foreground. The manager loads the next
 * ad by itself, so nothing else is owed.
 */
public class ForegroundAdCallback implements XBoostApp.AdCallback {

    /**
     * The manager argument is not kept.
     */
    public ForegroundAdCallback(XBoostApp.AppOpenAdManager manager) {
    }

    @Override
    public void onComplete() {
    }
}
