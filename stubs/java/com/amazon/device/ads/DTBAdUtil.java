// Stand-in for the Amazon publisher SDK's DTBAdUtil.
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
    private DTBAdUtil() {}

    /** A builder whose custom targeting is the response's key-values (several values joined with ","). */
    public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        response.getDefaultDisplayAdsRequestCustomParams().forEach((key, values) -> builder.addCustomTargeting(key, String.join(",", values)));
        return builder;
    }
}
