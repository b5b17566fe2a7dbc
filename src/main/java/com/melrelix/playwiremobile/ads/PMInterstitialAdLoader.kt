package com.melrelix.playwiremobile.ads

import android.app.Activity
import android.util.Log
import com.melrelix.playwiremobile.RallavelMobile
import com.melrelix.playwiremobile_vast.VasGamParam
import kotlinx.coroutines.launch

class PMInterstitialAdLoader(
    val adUnitName: String,
    val loaderConfiguration: PMAdLoaderConfiguration? = null
) {
    /**
     * Loads a VAST ad for the unit off the main thread. The handler runs on the main thread with
     * the ad, or with null when the SDK isn't initialized, the unit has no vastGam network, or the
     * fetch yields no ad.
     */
    fun load(activity: Activity, handler: (PMFullScreenAd?) -> Unit) {
        val tagUrl = tagUrl()
        if (tagUrl == null) {
            activity.runOnUiThread { handler(null) }
            return
        }
        PMVast.ioScope.launch {
            val ad = try {
                PMVast.load(tagUrl)
            } catch (e: Exception) {
                Log.w("RallavelMobile", "VAST load failed: $tagUrl", e)
                null
            }
            activity.runOnUiThread { handler(ad) }
        }
    }

    /** The ad tag: the VAST server's address with the VasGamParam query, or null if not configured. */
    internal fun tagUrl(): String? {
        val config = RallavelMobile.config?.takeIf { it.vastUrl.isNotBlank() } ?: return null
        val unit = config.units[adUnitName] ?: return null
        val network = unit.networks.firstOrNull { it.vastGam != null } ?: return null
        return config.vastUrl + "?" + VasGamParam.values().joinToString("&") {
            it.toKeyValueString(config, unit, network, loaderConfiguration)
        }
    }
}
