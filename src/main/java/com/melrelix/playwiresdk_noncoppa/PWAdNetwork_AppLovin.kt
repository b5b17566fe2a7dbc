/*
 * Adapts the AppLovin MAX SDK to the PWAdNetwork interface: it initializes the SDK, builds and
 * loads banner or MREC views, and creates, loads, shows and destroys interstitial, rewarded and
 * app-open ads. Every SDK callback is forwarded to the current listener property, read at the
 * moment the event arrives, so swapping the listener redirects later events. Full-screen ads are
 * returned as opaque objects that the caller must hand back to the load, show and destroy methods
 * in that order.
 */
package com.melrelix.playwiresdk_noncoppa

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdNetwork_AppLovin : PWAdNetwork {
    override val type = PWAdNetworkType.APP_LOVIN
    override var listener : PWAdNetwork.AdListener? = null
    /**
     * Re-evaluated on each access, so if the listener does not implement FullScreenAdListener, the
     * show, dismiss, show-failure and reward events are dropped while load, click and impression
     * events still reach it.
     */
    private val fullScreenAdListener : PWAdNetwork.FullScreenAdListener?
        get() = (listener as? PWAdNetwork.FullScreenAdListener)

    override suspend fun initialize(context: Context, config: PWConfig) {
        // Without an AppLovin app id the method returns at once and the SDK is not initialized
        // here.
        val appId = config.app.appLovinAppId ?: return
        val initConfig = AppLovinSdkInitializationConfiguration.builder(appId)
            .setMediationProvider("max")
            .build()

        // Suspends until the AppLovin SDK reports that initialization is finished
        suspendCoroutine<Unit> { continuation ->
            AppLovinSdk.getInstance(context).initialize(initConfig) { _ -> continuation.resume(Unit) }
        }
    }

    override fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup? {
        // Only the first entry of gadSizes is used; a null or empty size list or a missing unit id
        // yields no view.
        val adSize = adUnit.gadSizes?.firstOrNull() ?: return null
        val unitId = adUnit.appLovinUnitId ?: return null
        // A first size of 300x250 equals the MREC size and selects MREC; any other size, such as
        // 320x50, falls back to BANNER.
        val adFormat = if(MaxAdFormat.MREC.size == AppLovinSdkUtils.Size(adSize.width, adSize.height)) MaxAdFormat.MREC else MaxAdFormat.BANNER
        val adView = MaxAdView(unitId, adFormat)
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        // Auto-refresh is stopped before any load, so the view keeps the ad fetched by loadAd;
        // this adapter never restarts it.
        adView.stopAutoRefresh()
        return adView
    }

    override fun loadAdView(adView: ViewGroup) {
        (adView as? MaxAdView)?.let {
            // The revenue callback serves as the impression signal.
            it.setRevenueListener { listener?.onAdImpression() }
            // The load callback reaches the view only through a weak reference, so it holds no
            // strong reference to the view it is registered on; if the view is gone, sizing is
            // skipped but the load is still reported.
            val weakView = WeakReference(it)
            it.setListener(object: MaxAdViewAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // Size the view to the loaded ad's dimensions
                    weakView.get()?.let {
                        it.layoutParams = LinearLayout.LayoutParams(
                            AppLovinSdkUtils.dpToPx(it.context, ad.size.width),
                            AppLovinSdkUtils.dpToPx(it.context, ad.size.height)
                        )
                    }
                    // Banners report the MaxAd info object, whereas full-screen ads report the
                    // adapter's ad object.
                    listener?.onAdLoaded(ad)
                }
                // Display, hide, expand, collapse and display-failure events are not forwarded for
                // views.
                override fun onAdDisplayed(ad: MaxAd?) {}
                override fun onAdHidden(ad: MaxAd?) {}
                override fun onAdClicked(ad: MaxAd) { listener?.onAdClicked() }
                override fun onAdLoadFailed(adUnitId: String?, error: MaxError) { listener?.onAdLoadFailed(PWError(error.message)) }
                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {}
                override fun onAdExpanded(ad: MaxAd?) {}
                override fun onAdCollapsed(ad: MaxAd?) {}
            })
            it.loadAd()
        }
    }

    override fun destroyAdView(adView: ViewGroup) {
        (adView as? MaxAdView)?.destroy()
    }

    override fun createFullScreenAd(adUnit: PWAdUnit): Any? {
        val unitId = adUnit.appLovinUnitId ?: return null
        // Banner-like or other modes return null, so nothing can be loaded or shown for them.
        return when(adUnit.mode) {
            PWAdMode.Interstitial -> {
                val interstitialAd = MaxInterstitialAd(unitId)
                interstitialAd.setListener(createFullScreenAdListener(interstitialAd))
                interstitialAd.setRevenueListener { listener?.onAdImpression() }
                interstitialAd
            }
            PWAdMode.Rewarded, PWAdMode.RewardedInterstitial -> {
                // The SDK hands back a shared instance per unit id, so setting the listener here
                // replaces any earlier one for the same id.
                val rewardedAd = MaxRewardedAd.getInstance(unitId)
                rewardedAd.setListener(createFullScreenAdListener(rewardedAd))
                rewardedAd.setRevenueListener { listener?.onAdImpression() }
                rewardedAd
            }
            PWAdMode.AppOpenAd -> {
                val appOpenAd = MaxAppOpenAd(unitId)
                appOpenAd.setListener(createFullScreenAdListener(appOpenAd))
                appOpenAd.setRevenueListener { listener?.onAdImpression() }
                appOpenAd
            }
            else -> null
        }
    }

    override fun loadFullScreenAd(context: Context, adUnit: PWAdUnit, ad: Any?, extras: Map<String, Any>?) {
        // Objects of any other type are ignored without an error.
        if(ad is MaxInterstitialAd) ad.loadAd()
        else if(ad is MaxRewardedAd) ad.loadAd()
        else if(ad is MaxAppOpenAd) ad.loadAd()
    }

    override fun showFullScreenAd(activity: Activity, ad: Any) {
        if(ad is MaxInterstitialAd) ad.showAd(activity)
        else if(ad is MaxRewardedAd) ad.showAd(activity)
        else if(ad is MaxAppOpenAd) ad.showAd()
    }

    override fun destroyFullScreenAd(ad: Any) {
        if(ad is MaxInterstitialAd) ad.destroy()
        else if(ad is MaxRewardedAd) ad.destroy()
        else if(ad is MaxAppOpenAd) ad.destroy()
    }

    private fun createFullScreenAdListener(fullScreenAd: Any): AppLovinFullScreenListener {
        return AppLovinFullScreenListener(fullScreenAd)
    }

    /**
     * One class serves all three full-screen types; it captures the adapter's ad object so
     * onAdLoaded reports the same object the caller holds, not the MaxAd passed by the SDK.
     */
    private inner class AppLovinFullScreenListener(private val fullScreenAd: Any) : MaxRewardedAdListener, MaxAdListener {
        override fun onAdLoaded(ad: MaxAd?) { listener?.onAdLoaded(fullScreenAd) }
        override fun onAdDisplayed(ad: MaxAd?) { fullScreenAdListener?.onFullScreenAdShowed() }
        override fun onAdHidden(ad: MaxAd?) { fullScreenAdListener?.onFullScreenAdDismissed() }
        override fun onAdClicked(ad: MaxAd?) { listener?.onAdClicked() }
        override fun onAdLoadFailed(adUnitId: String?, error: MaxError) { listener?.onAdLoadFailed(PWError(error.message)) }
        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) { fullScreenAdListener?.onFullScreenAdShowFailed(PWError(error.message)) }
        /**
         * Only rewarded ads raise this event; the reward label and amount pass through unchanged.
         */
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) { fullScreenAdListener?.onFullScreenAdRewarded(reward.label, reward.amount) }
    }
}
