// Stand-in for AppLovin MAX's MaxAdFormat (full-screen formats have no fixed size: 0x0).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public enum MaxAdFormat {
    BANNER(320, 50), MREC(300, 250), INTERSTITIAL(0, 0), REWARDED(0, 0), APP_OPEN(0, 0);

    private final AppLovinSdkUtils.Size size;
    MaxAdFormat(int width, int height) { size = new AppLovinSdkUtils.Size(width, height); }
    public AppLovinSdkUtils.Size getSize() { return size; }
}
