// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): no network, no ads.
package com.applovin.mediation;

public interface MaxAd {
}
