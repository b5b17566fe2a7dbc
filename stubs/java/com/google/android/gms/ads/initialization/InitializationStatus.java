// Stand-in for the Google Mobile Ads SDK class InitializationStatus.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
