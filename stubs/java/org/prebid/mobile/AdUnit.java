// Stand-in base shared by Prebid Mobile's BannerAdUnit and InterstitialAdUnit.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;

public abstract class AdUnit {
    private final String configId;
    private final List<AdSize> sizes = new ArrayList<>();

    AdUnit(String configId, int width, int height) { this.configId = configId; addSize(width, height); }
    void addSize(int width, int height) { sizes.add(new AdSize(width, height)); }
    public String getConfigId() { return configId; }
    /** The primary size first, then the additional sizes. */
    public List<AdSize> getSizes() { return Collections.unmodifiableList(sizes); }

    /** Writes the bid key-values as custom targeting into adObject, an AdManagerAdRequest.Builder. */
    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        if (!(adObject instanceof AdManagerAdRequest.Builder builder)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(ResultCode.INVALID_AD_OBJECT));
            return;
        }
        fetch(keyValues -> keyValues.forEach(builder::addCustomTargeting), listener::onComplete);
    }

    /** On the main looper: onBid gets the bid key-values on success, then done gets the result. */
    public void fetch(Consumer<Map<String, String>> onBid, Consumer<ResultCode> done) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ResultCode code = status();
            if (code == ResultCode.SUCCESS) onBid.accept(keyValues());
            done.accept(code);
        });
    }

    private ResultCode status() {
        AdSize size = sizes.get(0);
        if (isEmpty(PrebidMobile.getPrebidServerAccountId())) return ResultCode.INVALID_ACCOUNT_ID;
        if (isEmpty(PrebidMobile.getPrebidServerHost())) return ResultCode.INVALID_HOST_URL;
        if (isEmpty(configId)) return ResultCode.INVALID_CONFIG_ID;
        return size.getWidth() > 0 && size.getHeight() > 0 ? ResultCode.SUCCESS : ResultCode.NO_BIDS;
    }

    /** hb_pb: primary W*H / 16000 rounded down to 0.10; hb_size: "WxH"; hb_cache_id: name UUID of the config id. */
    private Map<String, String> keyValues() {
        AdSize size = sizes.get(0);
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("hb_pb", String.format(Locale.US, "%.2f", Math.floor(size.getWidth() * size.getHeight() / 1600.0) / 10));
        keyValues.put("hb_size", size.getWidth() + "x" + size.getHeight());
        keyValues.put("hb_cache_id", UUID.nameUUIDFromBytes(configId.getBytes(StandardCharsets.UTF_8)).toString());
        return keyValues;
    }

    private static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}
