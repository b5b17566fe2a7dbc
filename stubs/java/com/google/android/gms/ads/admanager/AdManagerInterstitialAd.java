// Stand-in for the Google Mobile Ads SDK class AdManagerInterstitialAd.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.FullScreenAdBase;

public class AdManagerInterstitialAd extends FullScreenAdBase {
    private AdManagerInterstitialAd(String adUnitId, AdManagerAdRequest request) {
        super(adUnitId, request);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // The context is ignored in this stub.
        startLoad(adUnitId, request, callback, (id, r) -> new AdManagerInterstitialAd(id, (AdManagerAdRequest) r));
    }

    @Override
    public AdManagerAdRequest getRequest() { return (AdManagerAdRequest) super.getRequest(); }
    public void show(Activity activity) { present(activity, null); }
}
