/*
 * Makes interstitial loaders for the unit name, without any loader configuration.
 */
package com.melrelix.playwiremobile.ads

class PMAdLoaderBuilder(val adUnitName: String) {
    fun buildInterstitialAdLoader(): PMInterstitialAdLoader = PMInterstitialAdLoader(adUnitName)
}
