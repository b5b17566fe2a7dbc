// Stand-in for the AppLovin mediation adapter class of the Google Mobile Ads SDK (a network-extras key only).
package com.google.ads.mediation.applovin;

public class AppLovinMediationAdapter {
}
