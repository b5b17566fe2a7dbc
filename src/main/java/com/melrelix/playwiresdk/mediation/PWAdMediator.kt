package com.melrelix.playwiresdk.mediation

import android.os.Bundle
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediatorConfig

/**
 * A mediator hands its config entry's values to its GAM mediation adapter as network extras.
 */
open class PWAdMediator {
    open fun configureRequestBuilder(builder: AdManagerAdRequest.Builder, config: PWAdMediatorConfig) {
        val adapter = try {
            Class.forName(config.type.adapterClassName)
        } catch (e: ClassNotFoundException) {
            return
        }
        val extras = Bundle()
        config.params.forEach { (key, value) -> extras.putString(key, value) }
        builder.addNetworkExtrasBundle(adapter, extras)
    }
}
