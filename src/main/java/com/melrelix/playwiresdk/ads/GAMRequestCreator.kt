/*
 * Merges several targeting sources into one Ad Manager request, applied as custom targeting along
 * with the configured app categories, and returns the built request.
 */
package com.melrelix.playwiresdk.ads

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.RallavelSDK

class GAMRequestCreator {
    fun create(
        adRequestBuilder: AdManagerAdRequest.Builder,
        adUnitTargeting: Map<String, String>?,
        loadTargeting: Map<String, String>?,
        unitTargeting: PWTargeting
    ): AdManagerAdRequest {
        // Each add overwrites existing keys, so later sources win: a key set in both loadTargeting
        // and unitTargeting ends up with the unitTargeting value.
        val allTargeting = PWTargeting().add(adUnitTargeting).add(loadTargeting)
            .add(RallavelSDK.getTargeting()).add(unitTargeting)
        for ((key, value) in allTargeting.targeting) {
            adRequestBuilder.addCustomTargeting(key, value)
        }

        // app categories from the config, sent as a comma-separated list
        RallavelSDK.config?.app?.categories?.let { categories ->
            adRequestBuilder.addCustomTargeting("sitecont_cat", categories.joinToString(","))
        }

        return adRequestBuilder.build()

    }
}
