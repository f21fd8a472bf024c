/*
 * Number of maybeShowInterstitial calls between interstitial requests; mutable and shared.
 */
package app.boost.ui;

public class AdConfig {
    public static Integer adInterval = 4;
}
