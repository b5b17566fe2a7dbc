/*
 * Connects the Prebid SDK to the bidding layer so that GAM and AppLovin MAX impressions can
 * request header bids. The companion registers this class for the Prebid server type. It also
 * copies server and app settings into Prebid's global state and starts the SDK. Per impression,
 * load picks a loader by network type and then by ad mode, and each loader builds a Prebid ad
 * unit. The loader then suspends until a fetch listener resumes it with true or false and logs a
 * success or failure event. Whatever the outcome, the ad object is cleared afterwards.
 * configureNetwork must have run for fetches to reach a server.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils
import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdBidder

import java.util.EnumSet
import java.util.HashMap

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import org.prebid.mobile.AdSize
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.AdUnitFormat
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationBannerAdUnit
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener

class PWAdBidder_Prebid : PWAdBidder() {

    companion object {
        /**
         * Register this class for when the ad server type is Prebid.
         *
         * @param context Application context.
         */
        fun register(context: Context) {
            // Registers the class itself, not an instance, so the SDK can create a bidder whenever
            // a Prebid server config is met.
            RallavelSDK.setBidderClassForServerType(
                PWAdBidder_Prebid::class,
                PWAdServerType.Prebid,
            )
        }

        /**
         * Network-specific configuration required to bid from Prebid.
         *
         * @param context Application's context.
         * @param config The full configuration from the PW server that the network is being set up
         *   with.
         * @param serverConfig The server config corresponding to the bidder being configured.
         */
        fun configureNetwork(
            context: Context,
            config: PWConfig,
            serverConfig: PWAdServerConfig,
        ) {
            // Both host and account are needed to initialise Prebid; if either is missing, nothing
            // is configured and the SDK is never started from here.
            if (serverConfig.host == null || serverConfig.account == null) {
                return
            }

            PrebidMobile.setPrebidServerAccountId(serverConfig.account)
            // A null useGeo counts as off, while a null timeout leaves Prebid's own timeout in
            // place.
            PrebidMobile.setShareGeoLocation(serverConfig.useGeo ?: false)
            serverConfig.timeout?.let {
                PrebidMobile.setTimeoutMillis(it.toInt())
            }

            // These targeting values come from the SDK-wide config held by RallavelSDK, not from
            // the config parameter.
            RallavelSDK.config?.app?.storeUrl?.let {
                TargetingParams.setStoreUrl(it)
            }

            RallavelSDK.config?.app?.childProtection?.let {
                if (it) {
                    // Only a true flag is passed on; false or null leaves the COPPA setting
                    // untouched.
                    TargetingParams.setSubjectToCOPPA(true)
                }
            }

            RallavelSDK.config?.om?.let {
                TargetingParams.setOmidPartnerName(it.partnerName)
                TargetingParams.setOmidPartnerVersion(it.partnerVersion)
            }

            // Initialisation is posted to the main looper, so it runs after this method returns,
            // and it may run after load has already been called.
            Handler(Looper.getMainLooper()).post {
                PrebidMobile.initializeSdk(context, serverConfig.host, null)
            }
        }
    }

    /**
     * Request a bid for this impression.
     *
     * @return Whether the request succeeded (ie., bid received).
     */
    override suspend fun load(context: Context): Boolean {
        // An unsupported network type or ad mode yields false without making any request.
        return try {
            when (config.adNetworkType) {
                PWAdNetworkType.GAM -> loadGAMAd()
                PWAdNetworkType.APP_LOVIN -> loadAppLovinAd(context)
                else -> false
            }
        } finally {
            // This runs on every exit, including a thrown exception; the AppLovin loaders read
            // adObject before this point.
            clearAdObject()
        }
    }

    private suspend fun loadGAMAd(): Boolean {
        return when (config.adUnit.mode) {
            PWAdMode.Banner -> loadGAMBanner()
            PWAdMode.Interstitial -> loadGAMInterstitial()
            else -> false
        }
    }

    private suspend fun loadAppLovinAd(context: Context): Boolean {
        return when (config.adUnit.mode) {
            PWAdMode.Banner -> loadAppLovinBanner()
            PWAdMode.Interstitial -> loadAppLovinInterstitial(context)
            else -> false
        }
    }

    private suspend fun loadGAMBanner(): Boolean {
        // The first size is the primary size, and every later size is added as an additional size.
        // A null or empty list fails the bid.
        val sizes = config.adUnitConfig.adSizes?.takeIf { it.isNotEmpty() } ?: return false
        val adUnit = BannerAdUnit(
            config.adUnitConfig.adUnitId,
            sizes[0].width,
            sizes[0].height,
        )
        // Add sizes other than the first one's.
        for ((i, size) in sizes.withIndex()) {
            if (i == 0) continue
            adUnit.addAdditionalSize(size.width, size.height)
        }
        // The coroutine stays suspended until the listener calls resume; the timestamp is taken
        // just before the fetch, so the logged duration covers only the fetch.
        return suspendCoroutine { cont ->
            val requestTimestamp = PWNotifier.timestamp()
            val adRequestBuilder = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(adRequestBuilder, createGAMListener(cont, adRequestBuilder, requestTimestamp))
        }
    }

    private suspend fun loadGAMInterstitial(): Boolean {
        // Interstitials carry no size list; only the ad unit id is used.
        val adUnit = InterstitialAdUnit(config.adUnitConfig.adUnitId)
        return suspendCoroutine { cont ->
            val requestTimestamp = PWNotifier.timestamp()
            val adRequestBuilder = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(adRequestBuilder, createGAMListener(cont, adRequestBuilder, requestTimestamp))
        }
    }

    private suspend fun loadAppLovinBanner(): Boolean {
        // A null list or an empty list both end the bid with false, as in the GAM banner path.
        val sizes = config.adUnitConfig.adSizes ?: return false
        val primarySize = sizes.firstOrNull() ?: return false
        val adSize = AdSize(primarySize.width, primarySize.height)
        // The caller must already have set adObject to a MaxAdView; any other type, or null, fails
        // the bid.
        val maxAdView = adObject as? MaxAdView ?: return false
        val adUnit = MediationBannerAdUnit(
            maxAdView.context,
            config.adUnitConfig.adUnitId,
            adSize,
            MaxMediationBannerUtils(maxAdView)
        )
        // Setting the interval to zero and stopping refresh keeps each load to a single fetch,
        // with no automatic refreshes afterwards.
        adUnit.setRefreshInterval(0)
        adUnit.stopRefresh()
        // Add sizes other than the first one's.
        config.adUnitConfig.adSizes?.drop(1)?.takeIf { it.isNotEmpty() }?.let { addl ->
            val addlSizes = addl.map { AdSize(it.width, it.height) }.toTypedArray()
            adUnit.addAdditionalSizes(*addlSizes)
        }
        return suspendCoroutine { cont ->
            val requestTimestamp = PWNotifier.timestamp()
            adUnit.fetchDemand(createAppLovinListener(cont, requestTimestamp))
        }
    }

    private suspend fun loadAppLovinInterstitial(context: Context): Boolean {
        // As with banners, adObject must already be a MaxInterstitialAd, or the bid fails without
        // a request.
        val maxInterstitialAdObject = adObject as? MaxInterstitialAd ?: return false
        val adUnit = MediationInterstitialAdUnit(
            context,
            config.adUnitConfig.adUnitId,
            EnumSet.of(AdUnitFormat.BANNER, AdUnitFormat.VIDEO),
            MaxMediationInterstitialUtils(maxInterstitialAdObject)
        )
        return suspendCoroutine { cont ->
            val requestTimestamp = PWNotifier.timestamp()
            adUnit.fetchDemand(createAppLovinListener(cont, requestTimestamp))
        }
    }

    private fun createGAMListener(
        cont: Continuation<Boolean>,
        adRequestBuilder: AdManagerAdRequest.Builder,
        requestTimestamp: Long,
    ) = OnCompleteListener { resultCode ->
        if (resultCode == ResultCode.SUCCESS) {
            // Only the GAM path stores a bid; fetchDemand writes targeting into this same builder,
            // so the PWAdBid carries that targeting to the GAM request.
            config.bid = PWAdBid(adRequestBuilder)
            logSuccess(requestTimestamp)
            cont.resume(true)
        } else {
            // Any code other than SUCCESS counts as failure, and its enum name is logged as the
            // error.
            logFailure(resultCode.name, requestTimestamp)
            cont.resume(false)
        }
    }

    private fun createAppLovinListener(cont: Continuation<Boolean>, requestTimestamp: Long) =
        OnFetchCompleteListener { result ->
            if (result == FetchDemandResult.SUCCESS) {
                // The AppLovin path leaves config.bid as it was; the Prebid mediation utils act on
                // the MAX object directly.
                logSuccess(requestTimestamp)
                cont.resume(true)
            } else {
                logFailure(result.name, requestTimestamp)
                cont.resume(false)
            }
        }

    private fun logSuccess(requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        // The duration is the difference between two PWNotifier timestamps, e.g. request at 1000
        // and response at 1250 gives 250.
        val time = timestamp - requestTimestamp
        // If config.bid is null, which is the usual case on the AppLovin path, the response field
        // is sent as an empty map.
        PWNotifier.notifyEvent(
            "prebidRequestSuccess",
            false,
            logContext,
            hashMapOf(
                "response" to (config.bid ?: HashMap<String, Any>()),
                "timestamp" to timestamp,
                "duration" to time,
            ),
        )
    }

    private fun logFailure(result: String, requestTimestamp: Long) {
        val timestamp = PWNotifier.timestamp()
        // Failure events pass true as the second argument, where success events pass false.
        PWNotifier.notifyEvent(
            "prebidRequestFail",
            true,
            logContext,
            hashMapOf(
                "error" to result,
                "timestamp" to timestamp,
                "duration" to timestamp - requestTimestamp,
            ),
        )
    }
}
