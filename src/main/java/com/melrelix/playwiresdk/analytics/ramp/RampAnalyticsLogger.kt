/*
 * Builds the analytics events for ad loads and ad impressions. Each log method starts from the
 * shared fields that createEvent sets, adds its own timings in milliseconds and passes the object
 * to the network client, whose send returns before the post is made.
 */
package com.melrelix.playwiresdk.analytics.ramp

import android.content.Context
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import org.json.JSONObject

/**
 * Turns each measurement into one JSON event and passes it to the network client.
 */
class RampAnalyticsLogger(private val networkClient: RampAnalyticsNetworkClient) {

    fun logLoad(context: Context, adUnitName: String, adNetworkType: PWAdNetworkType,
                fullLoadMs: Long, adNetworkLoadMs: Long) {
        // The event name is what tells a load event apart from an impression event, since both
        // carry the same shared fields.
        val event = createEvent("load", context, adUnitName, adNetworkType)
        event.put("fullLoadMs", fullLoadMs)
        event.put("adNetworkLoadMs", adNetworkLoadMs)
        networkClient.send(event)
    }

    fun logImpression(context: Context, adUnitName: String, adNetworkType: PWAdNetworkType,
                      loadToImpressionMs: Long) {
        val event = createEvent("impression", context, adUnitName, adNetworkType)
        event.put("loadToImpressionMs", loadToImpressionMs)
        networkClient.send(event)
    }

    private fun createEvent(name: String, context: Context, adUnitName: String,
                            adNetworkType: PWAdNetworkType): JSONObject {
        val event = JSONObject()
        event.put("event", name)
        event.put("adUnitName", adUnitName)
        // The network is written as the type's logName, not as the enum constant's name.
        event.put("adNetwork", adNetworkType.logName)
        event.put("packageName", context.packageName)
        return event
    }
}
