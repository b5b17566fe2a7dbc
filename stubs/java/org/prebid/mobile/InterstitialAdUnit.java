// Stand-in for Prebid Mobile's InterstitialAdUnit (bids as a 320x480 full-screen slot).
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String configId) { super(configId, 320, 480); }
}
