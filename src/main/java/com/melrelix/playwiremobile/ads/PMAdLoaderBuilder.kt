package com.melrelix.playwiremobile.ads

class PMAdLoaderBuilder(
    val adUnitName: String,
    val configuration: PMAdLoaderConfiguration? = null
) {
    fun buildInterstitialAdLoader(): PMInterstitialAdLoader =
        PMInterstitialAdLoader(adUnitName, configuration)
}
