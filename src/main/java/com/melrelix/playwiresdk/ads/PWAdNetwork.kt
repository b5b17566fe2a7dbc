/*
 * Defines the contract each ad network implementation fulfils: initialization, creating, loading
 * and destroying banner views, and creating, loading, showing and destroying full-screen ads.
 * Results come back through one mutable listener.
 */
package com.melrelix.playwiresdk.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWConfig

interface PWAdNetwork {
    interface AdListener {
        fun onAdLoaded(ad: Any)
        fun onAdLoadFailed(error: PWError)
        fun onAdClicked()
        fun onAdImpression()
    }

    /**
     * Adds full-screen lifecycle callbacks, with rewards reported as a type string and an amount.
     */
    interface FullScreenAdListener : AdListener {
        fun onFullScreenAdShowed()
        fun onFullScreenAdShowFailed(error: PWError)
        fun onFullScreenAdDismissed()
        fun onFullScreenAdRewarded(type: String, amount: Int)
    }

    val type: PWAdNetworkType

    suspend fun initialize(context: Context, config: PWConfig)
    fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup?
    fun loadAdView(adView: ViewGroup)
    fun destroyAdView(adView: ViewGroup)

    /**
     * Ads are typed as Any so each network can use its own object, and this nullable result
     * matches the nullable ad that loadFullScreenAd accepts.
     */
    fun createFullScreenAd(adUnit: PWAdUnit): Any?
    fun loadFullScreenAd(context: Context, adUnit: PWAdUnit, ad: Any?, extras: Map<String, Any>?)
    fun showFullScreenAd(activity: Activity, ad: Any)
    fun destroyFullScreenAd(ad: Any)

    var listener: AdListener?
}
