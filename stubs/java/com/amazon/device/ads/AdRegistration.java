// Stand-in for the Amazon publisher SDK's AdRegistration.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean geoLocation, testing, logging;
    private final String appKey;

    private AdRegistration(String appKey) { this.appKey = appKey; }

    /** One instance, keeping the latest app key. */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        // This stub ignores the context, while Amazon's SDK uses it to set itself up.
        if (instance == null || !java.util.Objects.equals(appKey, instance.appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static synchronized String getAppKey() { return instance == null ? null : instance.appKey; }
    public static void useGeoLocation(boolean enabled) { geoLocation = enabled; }
    public static boolean isGeoLocationEnabled() { return geoLocation; }
    public static void enableTesting(boolean enabled) { testing = enabled; }
    public static boolean isTestMode() { return testing; }
    public static void enableLogging(boolean enabled) { logging = enabled; }
    public static boolean isLoggingEnabled() { return logging; }
}
