// Stand-in for the Google Mobile Ads SDK class AdLoader.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder b;
    private AdLoader(Builder builder) { b = builder; }

    /**
     * Later on the main looper: empty/null unit id or no kind asked fails. Else native if only native
     * was asked, or both and custom targeting "format" = "native"; else a banner (an AdManagerAdView
     * loaded with the banner sizes, adSize = the first). Then onAdLoaded and onAdImpression.
     */
    public void loadAd(AdManagerAdRequest request) {
        FullScreenAdBase.later(() -> {
            LoadAdError error = FullScreenAdBase.unitIdError(b.adUnitId);
            if (error == null && b.nativeListener == null && b.bannerListener == null) error = FullScreenAdBase.error("No ad format was requested.");
            if (error != null) {
                b.adListener.onAdFailedToLoad(error);
                return;
            }
            String format = request == null ? null : request.getCustomTargeting().getString("format");
            // The request's "format" targeting picks the kind of ad here, while in the SDK the ad
            // server's response decides it.
            if (b.nativeListener != null && (b.bannerListener == null || "native".equals(format))) {
                b.nativeListener.onNativeAdLoaded(new NativeAd(b.adUnitId, request));
                b.adListener.onAdLoaded();
                // Impression is reported right at load here; the SDK reports it only once the
                // native ad has been displayed.
                b.adListener.onAdImpression();
            } else {
                loadBanner(request);
            }
        });
    }

    private void loadBanner(AdManagerAdRequest request) {
        AdManagerAdView view = new AdManagerAdView(b.context);
        view.setAdUnitId(b.adUnitId);
        view.setAdSizes(b.bannerSizes);
        view.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                b.bannerListener.onAdManagerAdViewLoaded(view);
                b.adListener.onAdLoaded();
            }
            @Override public void onAdFailedToLoad(LoadAdError e) { b.adListener.onAdFailedToLoad(e); }
            @Override public void onAdImpression() { b.adListener.onAdImpression(); }
            @Override public void onAdClicked() { b.adListener.onAdClicked(); }
        });
        view.loadAd(request);
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener bannerListener;
        private AdSize[] bannerSizes;
        private AdListener adListener = new AdListener() {};

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { nativeListener = listener; return this; }
        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... sizes) { bannerListener = listener; bannerSizes = sizes; return this; }
        public Builder withAdListener(AdListener listener) { adListener = listener; return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
