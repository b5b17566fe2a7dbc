// Stand-in for the Amazon publisher SDK's DTBAdNetworkInfo.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    private final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) { this.adNetwork = adNetwork; }
    public DTBAdNetwork getAdNetwork() { return adNetwork; }
}
