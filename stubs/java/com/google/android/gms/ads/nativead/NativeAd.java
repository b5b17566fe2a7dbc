// Stand-in for the Google Mobile Ads SDK class NativeAd.
package com.google.android.gms.ads.nativead;

import android.os.Bundle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;
import java.util.StringJoiner;
import java.util.TreeSet;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final ResponseInfo responseInfo;

    /**
     * Texts come from the input: headline = the unit id's last path segment, advertiser = its first
     * path segment, body = custom targeting as "key=value" pairs sorted by key, joined by ", ".
     */
    public NativeAd(String adUnitId, AdRequest request) {
        String path = adUnitId.replaceAll("^/+|/+$", "");
        headline = path.substring(path.lastIndexOf('/') + 1);
        advertiser = path.split("/")[0];
        StringJoiner pairs = new StringJoiner(", ");
        Bundle targeting = request == null ? new Bundle() : request.getCustomTargeting();
        for (String key : new TreeSet<>(targeting.keySet())) pairs.add(key + "=" + targeting.getString(key));
        body = pairs.toString();
        callToAction = "Open " + headline;
        responseInfo = new ResponseInfo();
    }

    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getCallToAction() { return callToAction; }
    public String getAdvertiser() { return advertiser; }
    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void destroy() {}

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
