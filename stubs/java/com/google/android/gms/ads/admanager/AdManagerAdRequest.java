// Stand-in for the Google Mobile Ads SDK class AdManagerAdRequest.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import com.google.android.gms.ads.AdRequest;
import java.util.HashMap;
import java.util.Map;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest(Bundle customTargeting, Map<String, Bundle> networkExtras) {
        super(customTargeting, networkExtras);
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Map<String, Bundle> networkExtras = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) { customTargeting.putString(key, value); return this; }

        /** The bundle is kept as given (not copied). */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { networkExtras.put(adapterClass.getName(), extras); return this; }

        /** The request gets copies, so later builder changes don't reach it. */
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new Bundle(customTargeting), new HashMap<>(networkExtras));
        }
    }
}
