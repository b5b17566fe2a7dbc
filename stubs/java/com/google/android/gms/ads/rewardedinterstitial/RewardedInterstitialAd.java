// Stand-in for the Google Mobile Ads SDK class RewardedInterstitialAd.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Load ignores the context, which the SDK loads through; show passes the reward listener on to
 * present.
 */
public class RewardedInterstitialAd extends FullScreenAdBase {
    private RewardedInterstitialAd(String adUnitId, AdRequest request) {
        super(adUnitId, request);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        startLoad(adUnitId, request, callback, RewardedInterstitialAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { present(activity, listener); }
}
