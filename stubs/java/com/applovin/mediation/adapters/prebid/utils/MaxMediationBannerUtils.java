// Stand-in for Prebid Mobile's MAX banner mediation utils: bid key-values go to the view's local extras.
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxAdView;
import java.util.Map;

public class MaxMediationBannerUtils {
    private final MaxAdView adView;

    public MaxMediationBannerUtils(MaxAdView adView) { this.adView = adView; }
    public MaxAdView getAdView() { return adView; }
    public void setTargeting(Map<String, String> keyValues) { keyValues.forEach(adView::setLocalExtraParameter); }
}
