// Stand-in for AppLovin MAX's MaxAd.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * In AppLovin's SDK MaxAd is an interface; this stub makes it a final class.
 */
public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) { this.adUnitId = adUnitId; this.format = format; }
    public String getAdUnitId() { return adUnitId; }
    public MaxAdFormat getFormat() { return format; }
    public AppLovinSdkUtils.Size getSize() { return format.getSize(); }
}
