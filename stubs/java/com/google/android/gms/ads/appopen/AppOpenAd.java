// Stand-in for the Google Mobile Ads SDK class AppOpenAd.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdBase;

/**
 * Stores nothing beyond FullScreenAdBase; load ignores the context, which the SDK's load requires.
 */
public class AppOpenAd extends FullScreenAdBase {
    private AppOpenAd(String adUnitId, AdRequest request) {
        super(adUnitId, request);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        startLoad(adUnitId, request, callback, AppOpenAd::new);
    }

    public void show(Activity activity) { present(activity, null); }
    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
