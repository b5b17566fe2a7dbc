// Stand-in for the Google Mobile Ads SDK class AdRequest.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.Map;

public class AdRequest {
    private final Bundle customTargeting;
    private final Map<String, Bundle> networkExtras;

    protected AdRequest(Bundle customTargeting, Map<String, Bundle> networkExtras) {
        this.customTargeting = customTargeting;
        this.networkExtras = networkExtras;
    }

    /** Custom targeting key-value pairs, as String values. */
    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    /** The extras bundle added for this adapter class, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return adapterClass == null ? null : networkExtras.get(adapterClass.getName());
    }
}
