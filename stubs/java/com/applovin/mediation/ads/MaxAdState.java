// Stand-in helper shared by the AppLovin MAX ad stand-ins: unit, listeners, parameters, loading.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.*;
import java.util.HashMap;
import java.util.Map;

final class MaxAdState {
    final String unitId;
    final MaxAdFormat format;
    final Map<String, String> extras = new HashMap<>();
    final Map<String, Object> localExtras = new HashMap<>();
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    MaxAd loaded;
    boolean destroyed;

    MaxAdState(String unitId, MaxAdFormat format) { this.unitId = unitId; this.format = format; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** On the main looper: an empty unit id fails, any other loads an ad of the format. */
    void load(boolean revenueOnLoad) {
        post(() -> {
            if (destroyed) return;
            MaxAd ad = loaded = unitId == null || unitId.isEmpty() ? null : new MaxAd(unitId, format);
            if (ad == null) { if (listener != null) listener.onAdLoadFailed(unitId, new MaxError(-1, "Ad unit id is empty")); return; }
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueOnLoad) revenue(ad);
        });
    }

    void revenue(MaxAd ad) { if (revenueListener != null) revenueListener.onAdRevenuePaid(ad); }
}
