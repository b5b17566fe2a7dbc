package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.ads.PWAdNetworkType

/**
 * Timing calls made by ads while they load and show.
 */
interface RampAnalyticsManagerType {
    fun trackFullAdLoadStart(adUnitName: String)
    fun trackAdNetworkAdLoadStart()
    fun trackAdNetworkAndFullAdLoadEnd(context: Context, adNetworkType: PWAdNetworkType)
    fun trackAdLoadToImpression(context: Context)
}

/**
 * Measures the full load, the ad network's part of it and the time from load end to impression,
 * and hands each measurement to the logger.
 */
class RampAnalyticsManager(private val logger: RampAnalyticsLogger) : RampAnalyticsManagerType {

    private var adUnitName: String = ""
    private var fullLoadStart: Long? = null
    private var adNetworkLoadStart: Long? = null
    private var loadEnd: Long? = null
    private var adNetworkType: PWAdNetworkType? = null

    override fun trackFullAdLoadStart(adUnitName: String) {
        // A new load starts over, so marks left from an earlier load are dropped.
        this.adUnitName = adUnitName
        fullLoadStart = PWNotifier.timestamp()
        adNetworkLoadStart = null
        loadEnd = null
        adNetworkType = null
    }

    override fun trackAdNetworkAdLoadStart() {
        adNetworkLoadStart = PWNotifier.timestamp()
    }

    override fun trackAdNetworkAndFullAdLoadEnd(context: Context, adNetworkType: PWAdNetworkType) {
        // Without both start marks there is nothing to measure, so no event is sent.
        val fullLoadStart = fullLoadStart ?: return
        val adNetworkLoadStart = adNetworkLoadStart ?: return
        val now = PWNotifier.timestamp()
        loadEnd = now
        this.adNetworkType = adNetworkType
        this.fullLoadStart = null
        this.adNetworkLoadStart = null
        logger.logLoad(context, adUnitName, adNetworkType,
            now - fullLoadStart, now - adNetworkLoadStart)
    }

    override fun trackAdLoadToImpression(context: Context) {
        // Only the first impression after a load end is measured.
        val loadEnd = loadEnd ?: return
        val adNetworkType = adNetworkType ?: return
        this.loadEnd = null
        logger.logImpression(context, adUnitName, adNetworkType,
            PWNotifier.timestamp() - loadEnd)
    }
}
