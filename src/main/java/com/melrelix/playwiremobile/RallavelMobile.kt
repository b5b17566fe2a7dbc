package com.melrelix.playwiremobile

import android.content.Context
import com.melrelix.playwiremobile.config.PMConfig

/**
 * Entry point of Rallavel Mobile, the SDK's own VAST video path. Holds the config the loaders read.
 */
object RallavelMobile {
    @Volatile
    var config: PMConfig? = null
        private set

    val isInitialized: Boolean
        get() = config != null

    @Suppress("UNUSED_PARAMETER")
    fun initialize(context: Context, config: PMConfig) {
        this.config = config
    }
}
