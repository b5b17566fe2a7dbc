// Stand-in for the Amazon publisher SDK's DTBAdRequest.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private List<DTBAdSize> sizes = List.of();

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) { this.networkInfo = networkInfo; }
    public DTBAdNetworkInfo getNetworkInfo() { return networkInfo; }
    public void setSizes(DTBAdSize... adSizes) { sizes = List.of(adSizes); }

    /** On the main looper: success needs an AdRegistration app key and at least one size. */
    public void loadAd(DTBAdCallback callback) {
        List<DTBAdSize> requested = sizes;
        new Handler(Looper.getMainLooper()).post(() -> {
            String appKey = AdRegistration.getAppKey();
            if (appKey == null || appKey.isEmpty()) callback.onFailure(new AdError("AdRegistration has no app key"));
            else if (requested.isEmpty()) callback.onFailure(new AdError("No ad sizes were set on the request"));
            else callback.onSuccess(new DTBAdResponse(requested));
        });
    }
}
