// Stand-in for AppLovin MAX's MaxRewardedAd (one object per unit id until destroyed).
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.*;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) { super(adUnitId, MaxAdFormat.REWARDED); }
    public static synchronized MaxRewardedAd getInstance(String adUnitId) { return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new); }
    public void setListener(MaxRewardedAdListener listener) { state.listener = listener; }
    public void showAd(Activity activity) { show(activity); }

    @Override public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) { INSTANCES.remove(getAdUnitId(), this); }
    }

    /** Reward: local extras "reward_label" and "reward_amount" when set, else "reward" and 1. */
    @Override void onDisplayed(MaxAd ad) {
        if (!(state.listener instanceof MaxRewardedAdListener)) return;
        // The reward is read from local extras in this stub, while MAX takes it from the ad unit's
        // reward settings on its servers.
        Object label = state.localExtras.get("reward_label"), amount = state.localExtras.get("reward_amount");
        int value = 1;
        if (amount instanceof Number) value = ((Number) amount).intValue();
        else if (amount != null) try { value = Integer.parseInt(amount.toString().trim()); } catch (NumberFormatException ignored) { }
        ((MaxRewardedAdListener) state.listener).onUserRewarded(ad, new MaxReward(label != null ? label.toString() : "reward", value));
    }
}
