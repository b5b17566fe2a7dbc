/*
 * Builds the query parameters of a VAST ad-tag request, one per enum constant. Each constant
 * either returns the fixed string it was declared with, or overrides getValue to compute a value
 * from the app config, the network entry and the loader configuration. toKeyValueString joins
 * getName() and getValue() into a single "name=value" pair. Computed values are URL-encoded as
 * UTF-8 inside their overrides, and fixed values are returned exactly as stored.
 */
package com.melrelix.playwiremobile_vast

import android.net.Uri
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMTargeting
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import java.net.URLEncoder

/**
 * value is what the default getValue returns; constants that override getValue are declared with
 * "" and never read it.
 */
enum class VasGamParam (val value: String) {
    iu("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?
        ): String {
            // Yields "" when vastGam or its code is null, so the pair still comes out as "iu=".
            return configUnitNetwork.vastGam?.code ?: ""
        }
    },
    url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?
        ): String {
            val bundleId = getIdQueryParam(config.app?.storeUrl)
            print(bundleId)
            return URLEncoder.encode(
                "$bundleId.adsenseformobileapps.com",
                "UTF-8"
            )
        }
    },
    description_url("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?
        ): String {
            return URLEncoder.encode(config.app?.publisherUrl ?: "", "UTF-8")
        }
    },
    env("vp"),
    gdfp_req("1"),
    output("xml_vast4"),
    sz("640x480"),
    unviewed_position_start("1"),
    /**
     * The constant is named with a leading underscore, but the key it emits is "impl".
     */
    _impl("s") {
        override fun getName(): String {
            return "impl"
        }
    },
    nofb("1"),
    cust_params("") {
        override fun getValue(
            config: PMConfig,
            configUnit: PMConfigUnit,
            configUnitNetwork: PMConfigUnitNetwork,
            loaderConfiguration: PMAdLoaderConfiguration?
        ): String {
            // App categories are set first, and the loader's own targeting is then added to the
            // same PMTargeting.
            val targeting = PMTargeting()
            targeting.appCategories = config.app?.categories
            targeting.add(loaderConfiguration?.targeting?.targeting)

            // The joined string is encoded as a whole, so {a=1, b=2} becomes "a%3D1%26b%3D2", and
            // every pair stays inside the one cust_params value.
            return URLEncoder.encode(
                targeting.targeting.entries.joinToString("&") { "${it.key}=${it.value}" },
                "UTF-8"
            )
        }
    };

    /**
     * The default key is the constant's declared name, for example "sz".
     */
    open fun getName(): String {
        return this.name
    }

    open fun getValue(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?
    ): String {
        return value
    }

    fun toKeyValueString(
        config: PMConfig,
        configUnit: PMConfigUnit,
        configUnitNetwork: PMConfigUnitNetwork,
        loaderConfiguration: PMAdLoaderConfiguration?
    ): String {
        // Example: sz gives "sz=640x480"; nothing is encoded at this step.
        return this.getName() + '=' + this.getValue(
            config,
            configUnit,
            configUnitNetwork,
            loaderConfiguration
        )
    }

    // Returns the "id" query parameter of the store URL, or "" if it is missing or unparsable
    internal fun getIdQueryParam(storeUrl: String?): String {
        if (storeUrl == null)
            return ""

        val uri: Uri? = try {
            Uri.parse(storeUrl)
        } catch (e: Exception) {
            null
        }

        return uri?.getQueryParameter("id") ?: ""
    }
}
