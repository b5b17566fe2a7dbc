// Stand-in for the Google Mobile Ads SDK class RewardedAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Load ignores the context, unlike the SDK, which loads through it; show hands the reward listener
 * to present.
 */
public class RewardedAd extends FullScreenAdBase {
    private RewardedAd(String adUnitId, AdRequest request) {
        super(adUnitId, request);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        startLoad(adUnitId, request, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { present(activity, listener); }
}
