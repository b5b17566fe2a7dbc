// Stand-in for Prebid Mobile's PrebidMobile.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Setters only store static values; initializeSdk keeps the host and, without contacting any
 * server, reports failure just for a null or empty host.
 */
public final class PrebidMobile {
    public interface SdkInitializationListener {
        void onInitializationComplete();
        void onInitializationFailed(String message);
    }

    private static String accountId, host;
    private static boolean shareGeoLocation;
    private static int timeoutMillis;

    private PrebidMobile() {}

    public static void setPrebidServerAccountId(String id) { accountId = id; }
    public static String getPrebidServerAccountId() { return accountId; }
    public static void setShareGeoLocation(boolean share) { shareGeoLocation = share; }
    public static boolean isShareGeoLocation() { return shareGeoLocation; }
    public static void setTimeoutMillis(int millis) { timeoutMillis = millis; }
    public static int getTimeoutMillis() { return timeoutMillis; }
    public static String getPrebidServerHost() { return host; }

    /** Keeps the host; a listener (may be null) hears on the main looper, failure for an empty host. */
    public static void initializeSdk(Context context, String serverHost, SdkInitializationListener listener) {
        host = serverHost;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> {
            if (serverHost == null || serverHost.isEmpty()) listener.onInitializationFailed("Prebid server host is empty");
            else listener.onInitializationComplete();
        });
    }
}
