// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no network, no ads.
package com.google.android.gms.ads;

public class AdError {
    /**
     * The error message.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
