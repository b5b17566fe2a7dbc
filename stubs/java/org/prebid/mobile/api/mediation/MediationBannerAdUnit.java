// Stand-in for Prebid Mobile's MediationBannerAdUnit (bids go to the MaxAdView's local extras).
package org.prebid.mobile.api.mediation;

import android.content.Context;
import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils;
import java.util.List;
import org.prebid.mobile.AdSize;
import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

/**
 * Bids through a BannerAdUnit, hands key-values to the utils' setTargeting and maps the result by
 * name; refresh settings are only stored.
 */
public class MediationBannerAdUnit {
    private final BannerAdUnit unit;
    private final MaxMediationBannerUtils utils;
    private int refreshInterval;
    private boolean refreshStopped;

    public MediationBannerAdUnit(Context context, String configId, AdSize size, MaxMediationBannerUtils utils) {
        unit = new BannerAdUnit(configId, size.getWidth(), size.getHeight());
        this.utils = utils;
    }

    public void setRefreshInterval(int seconds) { refreshInterval = seconds; }
    public int getRefreshInterval() { return refreshInterval; }
    public void stopRefresh() { refreshStopped = true; }
    public boolean isRefreshStopped() { return refreshStopped; }
    public void addAdditionalSizes(AdSize... sizes) { for (AdSize s : sizes) unit.addAdditionalSize(s.getWidth(), s.getHeight()); }
    public List<AdSize> getSizes() { return unit.getSizes(); }

    public void fetchDemand(OnFetchCompleteListener listener) {
        unit.fetch(utils::setTargeting, code -> listener.onComplete(FetchDemandResult.valueOf(code.name())));
    }
}
