// Stand-in for AppLovin MAX's MaxAdView (built with the context kept by AppLovinSdk.getInstance).
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.mediation.*;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final MaxAdState state;
    private boolean autoRefreshStopped;

    public MaxAdView(String adUnitId, MaxAdFormat adFormat) {
        super(keptContext());
        state = new MaxAdState(adUnitId, adFormat);
    }

    private static Context keptContext() {
        Context context = AppLovinSdk.getApplicationContext();
        if (context == null) throw new IllegalStateException("Call AppLovinSdk.getInstance(context) before creating a MaxAdView");
        return context;
    }

    public String getAdUnitId() { return state.unitId; }
    public MaxAdFormat getAdFormat() { return state.format; }
    public void setExtraParameter(String key, String value) { state.extras.put(key, value); }
    public String getExtraParameter(String key) { return state.extras.get(key); }
    public void setLocalExtraParameter(String key, Object value) { state.localExtras.put(key, value); }
    public Object getLocalExtraParameter(String key) { return state.localExtras.get(key); }
    /**
     * Only sets a flag in this stub, which never reloads on its own, while a MAX banner view keeps
     * refreshing until auto-refresh is stopped.
     */
    public void stopAutoRefresh() { autoRefreshStopped = true; }
    public boolean isAutoRefreshStopped() { return autoRefreshStopped; }
    public void setListener(MaxAdViewAdListener listener) { state.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { state.revenueListener = listener; }
    /** Loads on the main looper; a loaded view also reports revenue (its impression). */
    public void loadAd() { state.load(true); }
    public void destroy() { state.destroyed = true; }
}
