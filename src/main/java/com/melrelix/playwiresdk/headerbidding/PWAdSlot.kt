package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Runs the bidders of one ad unit before the ad network request.
 */
class PWAdSlot(
    val adUnitName: String,
    private val configProvider: PWAdConfigurationProviderInterface,
    val rampAnalyticsManager: RampAnalyticsManagerType?,
    private val adNetworkType: PWAdNetworkType
) {
    var logContext: Map<String, Any> = emptyMap()

    /** The bid of the first bidder that succeeded, once load has completed. */
    var bid: PWAdBid? = null
        private set

    /**
     * Each ad server that the unit has a bidder unit for and whose type has a registered bidder
     * class bids at once. completion runs once on the main thread when all have answered, also
     * when none applies.
     */
    fun load(context: Context?, adObject: Any?, completion: () -> Unit) {
        val adUnit = configProvider.adUnitAt(adUnitName)
        val bidders = if (context == null || adUnit == null) emptyList() else
            adUnit.bidderUnits.mapNotNull { (type, unitConfig) ->
                configProvider.bidderClassForServerType(type)?.java?.getDeclaredConstructor()?.newInstance()?.also {
                    it.config = PWAdBidderConfig(adUnit, unitConfig, adNetworkType)
                    it.adObject = adObject
                    it.logContext = logContext
                }
            }
        MainScope().launch(Dispatchers.Main.immediate) {
            val bids = bidders.map { bidder ->
                async {
                    try {
                        if (bidder.load(context!!)) bidder.config.bid else null
                    } catch (e: Exception) {
                        PWNotifier.notifyEvent("bidderError", true, logContext, hashMapOf("error" to e.toString()))
                        null
                    }
                }
            }.awaitAll()
            bid = bids.firstOrNull { it != null }
            completion()
        }
    }
}
