// Stand-in for the Amazon publisher SDK's DTBAdResponse.
package com.amazon.device.ads;

import java.nio.charset.StandardCharsets;
import java.util.*;

public final class DTBAdResponse {
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    /** amzn_b: "amzn." + name UUID of the first slot; amzn_h: test or live host; amznslots: "o" + WxH + "p" + max(1, W*H/16000) per size. */
    public DTBAdResponse(List<DTBAdSize> sizes) {
        String slot = String.valueOf(sizes.get(0).getSlotUUID());
        params.put("amzn_b", List.of("amzn." + UUID.nameUUIDFromBytes(slot.getBytes(StandardCharsets.UTF_8))));
        params.put("amzn_h", List.of(AdRegistration.isTestMode() ? "aax-test.amazon-adsystem.com" : "aax.amazon-adsystem.com"));
        List<String> slots = new ArrayList<>();
        for (DTBAdSize s : sizes) slots.add("o" + s.getWidth() + "x" + s.getHeight() + "p" + Math.max(1, s.getWidth() * s.getHeight() / 16000));
        params.put("amznslots", slots);
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() { return Collections.unmodifiableMap(params); }
    @Override public String toString() { return params.toString(); }
}
