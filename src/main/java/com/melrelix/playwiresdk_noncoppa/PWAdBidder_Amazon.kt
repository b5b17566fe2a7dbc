/*
 * Requests an Amazon header bid for a banner or interstitial ad unit and hands the outcome to the
 * ad server picked by the unit's network type. The companion registers the class with the SDK for
 * the Amazon server type and configures AdRegistration from the server config. load chooses the
 * banner or interstitial path by ad mode, builds a DTBAdRequest aimed at Google Ad Manager or MAX,
 * and suspends until Amazon's callback resumes it. On success the response becomes a GAM bid in
 * config.bid or a local extra on the AppLovin ad object; failures go to AppLovin the same way, and
 * both outcomes are logged with elapsed time. adObject is cleared only after the callback has run,
 * so the handlers always see it.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdBidder_Amazon : PWAdBidder() {

    // //////////////////////////////////////////////////////////////////////////////////
    // Statics - AdBidder interface
    // //////////////////////////////////////////////////////////////////////////////////

    companion object {
        /**
         * Local extra parameter key used to attach a successful Amazon response to a MAX ad
         * object.
         */
        private const val AppLovin_AmazonAdResponse = "amazon_ad_response"
        private const val AppLovin_AmazonAdError = "amazon_ad_error"
        /**
         * Maps the Amazon server type to this class; the context is not used.
         */
        fun register(context: Context) {
            RallavelSDK.setBidderClassForServerType(PWAdBidder_Amazon::class, PWAdServerType.Amazon)
        }
        fun configureNetwork(context: Context, config: PWConfig, serverConfig: PWAdServerConfig) {
            // Without an account nothing is configured, and the return is silent.
            val appKey = serverConfig.account ?: return
            AdRegistration.getInstance(appKey, context.applicationContext)
            // A missing flag in the server config counts as false here and below.
            AdRegistration.useGeoLocation(serverConfig.useGeo ?: false)
            val isTest = serverConfig.isTest ?: false
            // Test mode and SDK logging follow the same flag, so they are always on or off
            // together.
            AdRegistration.enableTesting(isTest)
            AdRegistration.enableLogging(isTest)
        }
    }
    
    // //////////////////////////////////////////////////////////////////////////////////
    // Implementation - AdBidder interface
    // //////////////////////////////////////////////////////////////////////////////////

    override suspend fun load(context: Context): Boolean {
        // The finally block clears the ad object whether the bid succeeds, fails, is skipped for
        // another mode or throws.
        return try {
            when (config.adUnit.mode) {
                PWAdMode.Banner -> loadBanner()
                PWAdMode.Interstitial -> loadInterstitial()
                // Other ad modes are not bid on by Amazon
                else -> false
            }
        } finally {
            // This runs after the suspended request has resumed, so handleSuccess or handleFailure
            // has already written to the ad object.
            clearAdObject()
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // Local implementation - Helpers
    // //////////////////////////////////////////////////////////////////////////////////

    private fun createLoader(): DTBAdRequest {
        // The when has no else, so adding a network type fails to compile until this and the two
        // handlers get a branch.
        val adNetwork = when (config.adNetworkType) {
            PWAdNetworkType.GAM -> DTBAdNetwork.GOOGLE_AD_MANAGER
            PWAdNetworkType.APP_LOVIN -> DTBAdNetwork.MAX
        }
        val networkInfo = DTBAdNetworkInfo(adNetwork)
        return DTBAdRequest(networkInfo)
    }

    private suspend fun loadBanner(): Boolean {
        val loader = createLoader()
        // Null sizes leave the request without sizes; otherwise each size shares one unit id, so
        // 320x50 and 300x250 give two DTBAdSize entries.
        config.adUnitConfig.adSizes?.let { adSizes ->
            val adUnitId = config.adUnitConfig.adUnitId
            val dtbAdSizes = adSizes.map { adSize ->
                DTBAdSize(adSize.width, adSize.height, adUnitId)
            }.toTypedArray()
            loader.setSizes(*dtbAdSizes)
        }
        // The start time is taken just before loadAd, so the logged duration covers only the
        // Amazon request.
        return suspendCoroutine { continuation ->
            val startDate = PWNotifier.timestamp()
            loader.loadAd(this.createCallback(continuation, startDate))
        }
    }

    private suspend fun loadInterstitial(): Boolean {
        val loader = createLoader()
        // Interstitials use the fixed interstitial size and ignore any configured sizes.
        loader.setSizes(DTBAdSize.DTBInterstitialAdSize(config.adUnitConfig.adUnitId))
        return suspendCoroutine { continuation ->
            val startDate = PWNotifier.timestamp()
            loader.loadAd(this.createCallback(continuation, startDate))
        }
    }

    /**
     * Handling and logging run before resume, so any bid or extra parameter is in place when load
     * returns.
     */
    private fun createCallback(continuation: Continuation<Boolean>, requestTimestamp: Long): DTBAdCallback {
        return object : DTBAdCallback {
            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                this@PWAdBidder_Amazon.handleSuccess(dtbAdResponse)
                this@PWAdBidder_Amazon.logSuccess(dtbAdResponse, requestTimestamp)
                continuation.resume(true)
            }

            override fun onFailure(adError: AdError) {
                this@PWAdBidder_Amazon.handleFailure(adError)
                this@PWAdBidder_Amazon.logFailure(adError, requestTimestamp)
                continuation.resume(false)
            }
            
        }
    }

    private fun handleSuccess(dtbAdResponse: DTBAdResponse) {
        when (config.adNetworkType) {
            PWAdNetworkType.GAM -> {
                // If no builder comes back, no bid is stored, yet load still returns true.
                DTBAdUtil.createAdManagerAdRequestBuilder(dtbAdResponse)?.let {
                    config.bid = PWAdBid(it)
                }
            }
            PWAdNetworkType.APP_LOVIN -> {
                // Any other ad object type, or null, gets nothing attached.
                when (val adObject = this.adObject) {
                    is MaxAdView -> adObject.setLocalExtraParameter(AppLovin_AmazonAdResponse, dtbAdResponse)
                    is MaxInterstitialAd -> adObject.setLocalExtraParameter(AppLovin_AmazonAdResponse, dtbAdResponse)
                }
            }
        }
    }

    private fun handleFailure(adError: AdError) {
        when (config.adNetworkType) {
            // A GAM failure changes no state; it is only logged.
            PWAdNetworkType.GAM -> {
            }
            PWAdNetworkType.APP_LOVIN -> {
                when (val adObject = this.adObject) {
                    is MaxAdView -> adObject.setLocalExtraParameter(AppLovin_AmazonAdError, adError)
                    is MaxInterstitialAd -> adObject.setLocalExtraParameter(AppLovin_AmazonAdError, adError)
                }
            }
        }
    }
    
    private fun logSuccess(dtbAdResponse: DTBAdResponse, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        // Duration is the difference of two PWNotifier timestamps, in whatever unit timestamp()
        // returns.
        PWNotifier.notifyEvent(
            "amazonRequestSuccess",
            false,
            logContext,
            hashMapOf(
                "response" to dtbAdResponse,
                "timestamp" to timestamp,
                "duration" to (timestamp - requestTimestamp)
            )
        )
    }
    
    private fun logFailure(adError: AdError, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        // Only the error message is logged, not the whole AdError object.
        PWNotifier.notifyEvent(
            "amazonRequestFail",
            true,
            logContext,
            hashMapOf(
                "error" to adError.message,
                "timestamp" to timestamp,
                "duration" to (timestamp - requestTimestamp)
            )
        )
    }

}
