package com.melrelix.playwiremobile.ads

/**
 * Events of a shown full screen ad, all called on the main thread.
 */
interface PMInterstitialAdDelegate {
    fun fullScreenAdShowed(fullScreen: PMFullScreenAd)
    fun fullScreenAdClosed(fullScreen: PMFullScreenAd)
    fun adImpressed(ad: PMAd)
    fun adClicked(ad: PMAd)
}
