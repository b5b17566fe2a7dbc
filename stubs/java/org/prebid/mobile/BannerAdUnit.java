// Stand-in for Prebid Mobile's BannerAdUnit.
package org.prebid.mobile;

/**
 * Extra sizes follow the primary one.
 */
public class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String configId, int width, int height) { super(configId, width, height); }
    public void addAdditionalSize(int width, int height) { addSize(width, height); }
}
