// Stand-in for the Fyber mediation adapter class of the Google Mobile Ads SDK (a network-extras key only).
package com.google.ads.mediation.fyber;

public class FyberMediationAdapter {
}
