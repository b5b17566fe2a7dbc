// Stand-in for the Google Mobile Ads SDK class MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes at once, with no adapter statuses.
        FullScreenAdBase.later(() -> {
            if (listener != null) listener.onInitializationComplete(new InitializationStatus());
        });
    }
}
