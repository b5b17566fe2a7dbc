// Stand-in for Prebid Mobile's MediationInterstitialAdUnit (bids go to the MaxInterstitialAd's local extras).
package org.prebid.mobile.api.mediation;

import android.content.Context;
import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils;
import java.util.EnumSet;
import org.prebid.mobile.InterstitialAdUnit;
import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

/**
 * Bids for a fixed 320x480 slot whatever formats are given; key-values go to the utils'
 * setTargeting.
 */
public class MediationInterstitialAdUnit {
    private final InterstitialAdUnit unit;
    private final EnumSet<AdUnitFormat> formats;
    private final MaxMediationInterstitialUtils utils;

    public MediationInterstitialAdUnit(Context context, String configId, EnumSet<AdUnitFormat> formats, MaxMediationInterstitialUtils utils) {
        unit = new InterstitialAdUnit(configId);
        this.formats = formats;
        this.utils = utils;
    }

    public EnumSet<AdUnitFormat> getAdUnitFormats() { return formats; }

    public void fetchDemand(OnFetchCompleteListener listener) {
        unit.fetch(utils::setTargeting, code -> listener.onComplete(FetchDemandResult.valueOf(code.name())));
    }
}
