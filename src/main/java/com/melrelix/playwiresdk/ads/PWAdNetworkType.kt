/*
 * Names the two ad networks by implementation class name and log label, and randomly picks one for
 * each ad unit.
 */
package com.melrelix.playwiresdk.ads

import com.melrelix.playwiresdk.PWAdUnit
import kotlin.random.Random

enum class PWAdNetworkType(internal val className: String, internal val logName: String) {
    GAM("com.melrelix.playwiresdk.PWAdNetwork_GAM", "gam"),
    APP_LOVIN("com.melrelix.playwiresdk_noncoppa.PWAdNetwork_AppLovin", "appLovin");

    companion object {
        internal fun forAdUnit(adUnit: PWAdUnit): PWAdNetworkType {
            // With no ratio, GAM is chosen. With a ratio of 0.3, nextDouble falls below it about
            // 30% of the time.
            adUnit.appLovinRatio?.let { appLovinRatio ->
                if (Random.nextDouble() < appLovinRatio)
                    return APP_LOVIN
            }
            return GAM
        }
    }
}
