// Stand-in for AppLovin MAX's MaxAppOpenAd.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId) { super(adUnitId, MaxAdFormat.APP_OPEN); }
    public void setListener(MaxAdListener listener) { state.listener = listener; }
    /** Shows on the activity last resumed, as tracked since AppLovinSdk.initialize. */
    public void showAd() { show(AppLovinSdk.getResumedActivity()); }
}
