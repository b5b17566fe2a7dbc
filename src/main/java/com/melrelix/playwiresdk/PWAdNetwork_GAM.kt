/*
 * Connects the Google Mobile Ads SDK to the PWAdNetwork interface for full-screen ad formats.
 * initialize suspends until the SDK's init callback fires. loadFullScreenAd then picks a loader
 * from adUnit.mode, and each load callback attaches a FullScreenContentCallback before passing the
 * SDK ad object to listener.onAdLoaded. The caller hands that object back to showFullScreenAd,
 * which dispatches on its runtime type. Every event goes through the mutable listener property,
 * which is read when the event fires, and full-screen events reach it only when it is a
 * FullScreenAdListener.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetwork.AdListener
import com.melrelix.playwiresdk.ads.PWAdNetwork.FullScreenAdListener
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdNetwork_GAM : PWAdNetwork {
    override val type = PWAdNetworkType.GAM

    /**
     * Read when each callback fires rather than captured at load; while it is null, events are
     * dropped.
     */
    override var listener: AdListener? = null

    /**
     * Resumes with Unit as soon as MobileAds invokes its completion listener; the reported
     * initialization status is not examined.
     */
    override suspend fun initialize(context: Context, config: PWConfig) {
        // Suspends until the Google Mobile Ads SDK reports that initialization is finished
        suspendCoroutine<Unit> { continuation ->
            MobileAds.initialize(context) { continuation.resume(Unit) }
        }
    }

    override fun createAdView(context: Context, adUnit: PWAdUnit): ViewGroup {
        TODO("Not yet implemented")
    }

    override fun loadAdView(adView: ViewGroup) {
        TODO("Not yet implemented")
    }

    override fun destroyAdView(adView: ViewGroup) {
        TODO("Not yet implemented")
    }

    /**
     * The usable SDK ad object exists only after loading completes and arrives through
     * listener.onAdLoaded.
     */
    override fun createFullScreenAd(adUnit: PWAdUnit): Any? {
        return null
    }

    override fun loadFullScreenAd(
        context: Context,
        adUnit: PWAdUnit,
        ad: Any?,
        extras: Map<String, Any>?
    ) {
        // A caller can pass a prebuilt request under the extras key "GAMAdRequest"; if extras is
        // null, the key is absent or the value has another type, an empty default request is used.
        val gamAdRequest = (extras?.get("GAMAdRequest") as? AdManagerAdRequest) ?: AdManagerAdRequest.Builder().build()

        // For any other mode nothing is loaded and no listener callback fires.
        when (adUnit.mode) {
            PWAdMode.Interstitial -> loadInterstitialAd(context, adUnit.getGadUnitId(), gamAdRequest)
            PWAdMode.Rewarded -> loadRewardedAd(context, adUnit.getGadUnitId(), gamAdRequest)
            PWAdMode.RewardedInterstitial -> loadRewardedInterstitialAd(context, adUnit.getGadUnitId(), gamAdRequest)
            PWAdMode.AppOpenAd -> loadAppOpenAd(context, adUnit.getGadUnitId(), gamAdRequest)
            else -> {}
        }
    }

    override fun destroyFullScreenAd(ad: Any) {

    }

    /**
     * ad must be an object delivered by onAdLoaded; a value of any other type is ignored without
     * an error.
     */
    override fun showFullScreenAd(activity: Activity, ad: Any) {
        // Both rewarded formats share this listener, which forwards the reward type and amount
        // only when listener is a FullScreenAdListener.
        val rewardedListener = OnUserEarnedRewardListener { rewardItem ->
            val fullScreenListener = (listener as? FullScreenAdListener)
            fullScreenListener?.onFullScreenAdRewarded(rewardItem.type, rewardItem.amount)
        }
        when (ad) {
            is AdManagerInterstitialAd -> ad.show(activity)
            is RewardedAd -> ad.show(activity, rewardedListener)
            is RewardedInterstitialAd -> ad.show(activity, rewardedListener)
            is AppOpenAd -> ad.show(activity)
        }
    }

    private fun loadInterstitialAd(context: Context, adUnitId: String, adRequest: AdManagerAdRequest) {
        AdManagerInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    // The content callback is set before the listener is told, so show events are
                    // wired even if the listener shows the ad right inside onAdLoaded.
                    ad.fullScreenContentCallback = createFullScreenContentCallback()
                    listener?.onAdLoaded(ad)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Only the SDK's message text is carried into PWError.
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadRewardedAd(context: Context, adUnitId: String, adRequest: AdManagerAdRequest) {
        RewardedAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    // Same order as the interstitial path: attach the callback first, then notify
                    // the listener.
                    ad.fullScreenContentCallback = createFullScreenContentCallback()
                    listener?.onAdLoaded(ad)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadRewardedInterstitialAd(context: Context, adUnitId: String, adRequest: AdManagerAdRequest) {
        RewardedInterstitialAd.load(
            context,
            adUnitId,
            adRequest,
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    // Same callback-then-notify order as the other loaders.
                    ad.fullScreenContentCallback = createFullScreenContentCallback()
                    listener?.onAdLoaded(ad)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    private fun loadAppOpenAd(context: Context, adUnitId: String, adRequest: AdManagerAdRequest) {
        // AppOpenAd.load takes a plain AdRequest, of which AdManagerAdRequest is a subclass.
        AppOpenAd.load(
            context,
            adUnitId,
            adRequest,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Same callback-then-notify order as the other loaders.
                    ad.fullScreenContentCallback = createFullScreenContentCallback()
                    listener?.onAdLoaded(ad)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(PWError(adError.message))
                }
            }
        )
    }

    /**
     * Every loaded ad gets its own callback instance.
     */
    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            /**
             * The getter casts again on every event, so it follows whichever listener is current.
             */
            private val fullScreenListener: FullScreenAdListener?
                get() = listener as? FullScreenAdListener

            override fun onAdClicked() {
                // Clicks go to any AdListener, while the remaining events need a
                // FullScreenAdListener.
                listener?.onAdClicked()
            }

            override fun onAdShowedFullScreenContent() {
                fullScreenListener?.onFullScreenAdShowed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Only the SDK's message text is carried into PWError.
                fullScreenListener?.onFullScreenAdShowFailed(PWError(adError.message))
            }

            override fun onAdDismissedFullScreenContent() {
                fullScreenListener?.onFullScreenAdDismissed()
            }

            override fun onAdImpression() {
                fullScreenListener?.onAdImpression()
            }
        }
    }
}
