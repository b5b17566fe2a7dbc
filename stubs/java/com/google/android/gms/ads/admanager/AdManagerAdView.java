// Stand-in for the Google Mobile Ads SDK class AdManagerAdView.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenAdBase;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private AdManagerAdRequest request;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
        setClickable(true);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize[] getAdSizes() { return adSizes == null ? null : adSizes.clone(); }
    public void setAdSizes(AdSize... adSizes) { this.adSizes = adSizes == null ? null : adSizes.clone(); }

    /** The size of the loaded ad (the first of the sizes set); null before a load succeeds. */
    public AdSize getAdSize() { return adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public AdManagerAdRequest getRequest() { return request; }

    /** Later on the main looper: fails for an empty/null unit id or no sizes, else loaded + impression. */
    public void loadAd(AdManagerAdRequest adRequest) {
        FullScreenAdBase.later(() -> {
            if (destroyed) return;
            LoadAdError error = FullScreenAdBase.unitIdError(adUnitId);
            if (error == null && (adSizes == null || adSizes.length == 0)) error = FullScreenAdBase.error("No ad sizes were set.");
            AdListener listener = adListener != null ? adListener : new AdListener() {};
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            adSize = adSizes[0];
            responseInfo = new ResponseInfo();
            request = adRequest;
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }

    /** A click (touch or performClick) reports onAdClicked. */
    @Override
    public boolean performClick() {
        if (adListener != null && !destroyed) adListener.onAdClicked();
        return super.performClick();
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
