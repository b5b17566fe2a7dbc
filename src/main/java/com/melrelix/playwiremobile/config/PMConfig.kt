/*
 * Holds the parsed Rallavel Mobile config and reads it from JSON through PMConfig.fromJson, which
 * RallavelSDK calls with the "mobile" object of its own config. PMInterstitialAdLoader then looks
 * units up by name and uses the first network that has a vastGam code.
 */
package com.melrelix.playwiremobile.config

import org.json.JSONArray
import org.json.JSONObject

class PMConfigApp(
    val storeUrl: String?,
    val publisherUrl: String?,
    val categories: List<String>?
)

class PMConfigVastGam(val code: String)

class PMConfigUnitNetwork(val name: String?, val vastGam: PMConfigVastGam?)

class PMConfigUnit(val name: String, val networks: List<PMConfigUnitNetwork>)

/**
 * The Rallavel Mobile config: the VAST ad server's address, the app and the units by name.
 */
class PMConfig(
    val vastUrl: String,
    val app: PMConfigApp?,
    val units: Map<String, PMConfigUnit>
) {
    companion object {
        /**
         * Reads {"vastUrl": "...", "app": {"storeUrl", "publisherUrl", "categories": [...]},
         * "units": [{"name": "...", "networks": [{"name": "...", "vastGam": {"code": "..."}}]}]}.
         * Missing fields read as null or empty.
         */
        fun fromJson(json: JSONObject): PMConfig {
            val app = json.optJSONObject("app")?.let {
                PMConfigApp(
                    it.string("storeUrl"),
                    it.string("publisherUrl"),
                    it.optJSONArray("categories")?.let { a -> a.objects().map { c -> c.toString() } }
                )
            }
            // Non-object entries and units without a name are dropped; when names repeat, the last
            // unit wins.
            val units = json.optJSONArray("units")?.objects().orEmpty()
                .filterIsInstance<JSONObject>()
                .mapNotNull { unitJson ->
                    val name = unitJson.string("name") ?: return@mapNotNull null
                    val networks = unitJson.optJSONArray("networks")?.objects().orEmpty()
                        .filterIsInstance<JSONObject>()
                        .map { n ->
                            val code = n.optJSONObject("vastGam")?.string("code")
                            // A network without a vastGam code gets a null vastGam, which the
                            // loader passes over.
                            PMConfigUnitNetwork(n.string("name"), code?.let { PMConfigVastGam(it) })
                        }
                    PMConfigUnit(name, networks)
                }
                .associateBy { it.name }
            // A missing vastUrl reads as "", which the loader treats as not configured.
            return PMConfig(json.string("vastUrl") ?: "", app, units)
        }

        /**
         * A missing key and a JSON null both give null.
         */
        private fun JSONObject.string(key: String): String? =
            if (has(key) && !isNull(key)) getString(key) else null

        /**
         * JSON null entries are left out, so a two-entry array with one null gives one item.
         */
        private fun JSONArray.objects(): List<Any> =
            (0 until length()).mapNotNull { i -> opt(i)?.takeIf { it != JSONObject.NULL } }
    }
}
