// Stand-in base shared by AppLovin MAX's full-screen ads (interstitial, rewarded, app open).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.applovin.mediation.*;

public abstract class MaxFullscreenAd {
    final MaxAdState state;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) { state = new MaxAdState(adUnitId, format); }

    public String getAdUnitId() { return state.unitId; }
    public void setExtraParameter(String key, String value) { state.extras.put(key, value); }
    public String getExtraParameter(String key) { return state.extras.get(key); }
    public void setLocalExtraParameter(String key, Object value) { state.localExtras.put(key, value); }
    public Object getLocalExtraParameter(String key) { return state.localExtras.get(key); }
    public void setRevenueListener(MaxAdRevenueListener listener) { state.revenueListener = listener; }
    public void loadAd() { state.load(false); }
    public void destroy() { state.destroyed = true; state.loaded = null; }

    /** On the main looper: a Dialog on the activity; a click on it is a click, dismissing it hides the ad. */
    void show(Activity activity) {
        MaxAdState.post(() -> {
            MaxAd ad = state.loaded;
            MaxAdListener l = state.listener;
            String problem = state.destroyed ? "Ad was destroyed" : ad == null ? "Ad is not ready"
                    : activity == null || activity.isFinishing() ? "No activity to show the ad on" : null;
            if (problem != null) {
                if (l != null) l.onAdDisplayFailed(ad != null ? ad : new MaxAd(state.unitId, state.format), new MaxError(-2, problem));
                return;
            }
            state.loaded = null;
            TextView content = new TextView(activity);
            content.setText(state.unitId);
            content.setOnClickListener(v -> { if (state.listener != null) state.listener.onAdClicked(ad); });
            // A plain Dialog showing the unit id takes the place of the full-screen ad activity
            // that MAX opens.
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(content);
            dialog.setOnDismissListener(d -> { if (state.listener != null) state.listener.onAdHidden(ad); });
            dialog.show();
            if (l != null) l.onAdDisplayed(ad);
            state.revenue(ad);
            onDisplayed(ad);
        });
    }

    void onDisplayed(MaxAd ad) {}
}
