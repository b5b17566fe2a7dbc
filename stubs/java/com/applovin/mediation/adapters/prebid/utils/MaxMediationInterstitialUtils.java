// Stand-in for Prebid Mobile's MAX interstitial mediation utils: bid key-values go to the ad's local extras.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxInterstitialAd;
import java.util.Map;

public class MaxMediationInterstitialUtils {
    private final MaxInterstitialAd interstitialAd;

    public MaxMediationInterstitialUtils(MaxInterstitialAd interstitialAd) { this.interstitialAd = interstitialAd; }
    public MaxInterstitialAd getInterstitialAd() { return interstitialAd; }
    public void setTargeting(Map<String, String> keyValues) { keyValues.forEach(interstitialAd::setLocalExtraParameter); }
}
