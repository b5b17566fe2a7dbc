// Stand-in for AppLovin MAX's MaxInterstitialAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId) { super(adUnitId, MaxAdFormat.INTERSTITIAL); }
    public void setListener(MaxAdListener listener) { state.listener = listener; }
    public void showAd(Activity activity) { show(activity); }
}
