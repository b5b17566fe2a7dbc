/*
 * Holds optional settings for a single load, set through chained with-calls that each fill one
 * field and return the same instance, while unset fields stay null.
 */
package com.melrelix.playwiresdk.ads

class PWLoadParams {
    internal var targeting: Map<String, String>? = null
    internal var width: Int? = null
    internal var deviceOrientation: Int? = null

    fun withTargeting(targeting: Map<String, String>): PWLoadParams {
        this.targeting = targeting
        return this
    }

    fun withWidth(width: Int): PWLoadParams {
        this.width = width
        return this
    }

    fun withDeviceOrientation(orientation: Int): PWLoadParams {
        this.deviceOrientation = orientation
        return this
    }

}
