package com.melrelix.playwiresdk.ads

class PWError(message: String?) : Error(message)

/**
 * No network type means GAM.
 */
fun PWAdNetworkType?.orGAM(): PWAdNetworkType = this ?: PWAdNetworkType.GAM
