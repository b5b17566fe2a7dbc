/*
 * Models the SDK's remote config and parses it with PWConfig.fromJson. Optional strings read as
 * null when absent, and missing arrays read as empty lists. Required fields (unit name and mode,
 * server and mediator type, bidder adUnitId, size width and height) throw on a bad or missing
 * value, which fails the whole parse. Enum values are looked up by their exact constant names. The
 * "mobile" object is kept unparsed for Rallavel Mobile.
 */
package com.melrelix.playwiresdk

import org.json.JSONArray
import org.json.JSONObject

/**
 * Config "mode" strings must match these names exactly, including case.
 */
enum class PWAdMode { Banner, BannerAnchored, Interstitial, Rewarded, RewardedInterstitial, AppOpenAd }

enum class PWAdServerType { Prebid, Amazon }

/**
 * adapterClassName names the GAM mediation adapter whose network extras the mediator fills.
 */
enum class PWAdMediatorType(internal val adapterClassName: String) {
    AppLovin("com.google.ads.mediation.applovin.AppLovinMediationAdapter"),
    Fyber("com.google.ads.mediation.fyber.FyberMediationAdapter")
}

/**
 * Sizes are in dp.
 */
data class PWAdSize(val width: Int, val height: Int)

class PWAppConfig(
    val appLovinAppId: String?,
    val storeUrl: String?,
    val childProtection: Boolean?,
    val categories: List<String>?
)

class PWOmConfig(val partnerName: String?, val partnerVersion: String?)

/**
 * The nullable fields are null when the config leaves the key out.
 */
class PWAdServerConfig(
    val type: PWAdServerType,
    val account: String?,
    val host: String?,
    val useGeo: Boolean?,
    val isTest: Boolean?,
    val timeout: Long?
)

/**
 * The unit's id and sizes at one ad server, handed to that server's bidder.
 */
class PWAdBidderUnitConfig(val adUnitId: String, val adSizes: List<PWAdSize>?)

class PWAdMediatorConfig(val type: PWAdMediatorType, val params: Map<String, String>)

/**
 * bidderUnits has an entry only for servers named under the unit's "bidders" object.
 */
class PWAdUnit(
    val name: String,
    val mode: PWAdMode,
    @get:JvmName("gadUnitIdOrNull") val gadUnitId: String?,
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,
    val customTargets: Map<String, String>?,
    val gadSizes: List<PWAdSize>?,
    val includeNative: Boolean,
    val bidderUnits: Map<PWAdServerType, PWAdBidderUnitConfig>
) {
    /**
     * An absent id gives "", which the ad network reports as a failed load.
     */
    fun getGadUnitId(): String = gadUnitId ?: ""
}

class PWConfig(
    val app: PWAppConfig,
    val om: PWOmConfig?,
    val analyticsUrl: String?,
    val adUnits: List<PWAdUnit>,
    val adServers: List<PWAdServerConfig>,
    val mediators: List<PWAdMediatorConfig>,
    /** Rallavel Mobile's part, handed to it as it is. */
    val mobile: JSONObject?
) {
    companion object {
        fun fromJson(json: JSONObject): PWConfig {
            // A missing app object becomes an empty one, so every app field is null.
            val app = json.optJSONObject("app") ?: JSONObject()
            val om = json.optJSONObject("om")
            // A present childProtection, useGeo, isTest or timeout key must hold a value readable
            // as a boolean or long, or getBoolean and getLong throw.
            return PWConfig(
                PWAppConfig(
                    app.str("appLovinAppId"),
                    app.str("storeUrl"),
                    if (app.has("childProtection")) app.getBoolean("childProtection") else null,
                    app.optJSONArray("categories")?.let { strings(it) }
                ),
                om?.let { PWOmConfig(it.str("partnerName"), it.str("partnerVersion")) },
                json.str("analyticsUrl"),
                objects(json.optJSONArray("adUnits")).map(::adUnit),
                objects(json.optJSONArray("adServers")).map {
                    PWAdServerConfig(
                        PWAdServerType.valueOf(it.getString("type")),
                        it.str("account"),
                        it.str("host"),
                        if (it.has("useGeo")) it.getBoolean("useGeo") else null,
                        if (it.has("isTest")) it.getBoolean("isTest") else null,
                        if (it.has("timeout")) it.getLong("timeout") else null
                    )
                },
                objects(json.optJSONArray("mediators")).map {
                    // Without params the mediator gets an empty map.
                    PWAdMediatorConfig(PWAdMediatorType.valueOf(it.getString("type")), strings(it.optJSONObject("params")))
                },
                json.optJSONObject("mobile")
            )
        }

        private fun adUnit(json: JSONObject): PWAdUnit {
            val bidders = json.optJSONObject("bidders")
            return PWAdUnit(
                json.getString("name"),
                PWAdMode.valueOf(json.getString("mode")),
                json.str("gadUnitId"),
                json.str("appLovinUnitId"),
                if (json.has("appLovinRatio")) json.getDouble("appLovinRatio") else null,
                json.optJSONObject("customTargets")?.let { strings(it) },
                json.optJSONArray("gadSizes")?.let { sizes(it) },
                json.optBoolean("includeNative", false),
                PWAdServerType.values().mapNotNull { type ->
                    bidders?.optJSONObject(type.name)?.let {
                        // Each server type is looked up under its exact name in "bidders":
                        // {"Prebid": {...}} gives a map with a single Prebid entry.
                        type to PWAdBidderUnitConfig(it.getString("adUnitId"), it.optJSONArray("adSizes")?.let { a -> sizes(a) })
                    }
                }.toMap()
            )
        }

        /**
         * isNull is true both for a missing key and for JSON null, so both read as null; any other
         * value goes through getString.
         */
        private fun JSONObject.str(key: String): String? = if (isNull(key)) null else getString(key)

        /**
         * A missing array gives an empty list; every element must be an object, or getJSONObject
         * throws.
         */
        private fun objects(array: JSONArray?): List<JSONObject> =
            (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it) }

        private fun strings(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }

        /**
         * A null object gives an empty map, and every value must be readable as a string.
         */
        private fun strings(json: JSONObject?): Map<String, String> =
            json?.keys()?.asSequence()?.associateWith { json.getString(it) } ?: emptyMap()

        /**
         * Width and height are required integers in dp.
         */
        private fun sizes(array: JSONArray): List<PWAdSize> =
            objects(array).map { PWAdSize(it.getInt("width"), it.getInt("height")) }
    }
}
