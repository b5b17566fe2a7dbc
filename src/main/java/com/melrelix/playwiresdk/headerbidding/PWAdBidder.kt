package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdBidderUnitConfig
import com.melrelix.playwiresdk.PWAdServerType
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import kotlin.reflect.KClass

/**
 * A bid is the GAM request builder that the bidder filled with its key-values.
 */
class PWAdBid(val value: AdManagerAdRequest.Builder)

class PWAdBidderConfig(
    val adUnit: PWAdUnit,
    val adUnitConfig: PWAdBidderUnitConfig,
    val adNetworkType: PWAdNetworkType,
    var bid: PWAdBid? = null
)

interface PWAdConfigurationProviderInterface {
    fun adUnitAt(name: String): PWAdUnit?
    fun bidderClassForServerType(type: PWAdServerType): KClass<out PWAdBidder>?
}

/**
 * Subclasses need a no-argument constructor: the slot creates the registered class.
 */
abstract class PWAdBidder {
    lateinit var config: PWAdBidderConfig

    /** The ad network's object (a MAX view or ad) that the bid is written into; null for GAM. */
    var adObject: Any? = null

    var logContext: Map<String, Any> = emptyMap()

    fun clearAdObject() {
        adObject = null
    }

    /**
     * @return Whether a bid was received.
     */
    abstract suspend fun load(context: Context): Boolean
}
