/*
 * Runs SDK start-up and then serves as the config, mediator and network provider for the ad views.
 * initialize() fetches and parses the JSON config on the IO dispatcher, then on the main thread
 * stores it, runs setUp and calls completion. Bidder classes and mediator instances live in maps
 * filled through the two set methods, and the provider lookups read these maps and the stored
 * config.
 */
package com.melrelix.playwiresdk

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiremobile.RallavelMobile
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.mediation.PWAdMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import kotlin.reflect.KClass

object RallavelSDK : PWAdConfigurationProviderInterface, PWAdMediatorsProviderInterface, PWAdNetworkProviderInterface {

    /**
     * Base address of the config server; the config of a publisher's app is read from
     * "<configBaseUrl>/<publisherId>/<appId>.json". Set it before initialize.
     */
    @JvmStatic
    var configBaseUrl: String? = null

    /**
     * Null before initialize finishes, and after a failed initialize, which also clears an earlier
     * config.
     */
    var config: PWConfig? = null
        private set

    private val targeting = PWTargeting()

    private val bidderClasses = hashMapOf<PWAdServerType, KClass<out PWAdBidder>>()

    private val mediators = hashMapOf<PWAdMediatorType, PWAdMediator>()

    /** The bidders and mediators that are present, each registered through its companion. */
    private val registrants = listOf(
        "com.melrelix.playwiresdk_noncoppa.PWAdBidder_Prebid",
        "com.melrelix.playwiresdk_noncoppa.PWAdBidder_Amazon",
        "com.melrelix.playwiresdk_noncoppa.PWAdMediator_AppLovin",
        "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Fyber",
    )

    /**
     * All three return this object, typed as one of its interfaces.
     */
    val asPWAdUnitConfigurationProviderInterface: PWAdConfigurationProviderInterface get() = this
    val asPWAdMediatorsProviderInterface: PWAdMediatorsProviderInterface get() = this
    val asPWAdNetworkProviderInterface: PWAdNetworkProviderInterface get() = this

    val isRallavelMobileInitialized: Boolean get() = RallavelMobile.isInitialized

    fun getTargeting(): PWTargeting = targeting

    /**
     * Reads the config, sets up the bidders, mediators, ad networks and Rallavel Mobile, then calls
     * completion once on the main thread. A config that can't be read is reported and completion
     * still runs.
     */
    fun initialize(publisherId: String, appId: String, context: Context, completion: () -> Unit) {
        // Each call starts a new main-thread coroutine, so setUp and completion run on the main
        // thread after the fetch.
        MainScope().launch {
            val config = try {
                withContext(Dispatchers.IO) {
                    // With configBaseUrl unset, the template starts with "null", URL throws, and
                    // the error path runs.
                    val url = URL("$configBaseUrl/$publisherId/$appId.json")
                    val json = JSONObject(url.readText())
                    // Rallavel Mobile's VAST server address may be given relative to the config.
                    json.optJSONObject("mobile")?.let { it.put("vastUrl", URL(url, it.getString("vastUrl")).toString()) }
                    PWConfig.fromJson(json)
                }
            } catch (e: Exception) {
                PWNotifier.notifyEvent("sdkInitError", true, hashMapOf("publisherId" to publisherId, "appId" to appId),
                    hashMapOf("error" to e.toString()))
                null
            }
            this@RallavelSDK.config = config
            if (config != null) {
                setUp(context, config)
                PWNotifier.notifyEvent("sdkInitialized", false, hashMapOf("publisherId" to publisherId, "appId" to appId),
                    hashMapOf("adUnits" to config.adUnits.map { it.name }))
            }
            completion()
        }
    }

    private suspend fun setUp(context: Context, config: PWConfig) {
        // Names whose classes aren't present are skipped, and each class that is found has
        // register(Context) called on its Companion. This loop comes before the bidder loop, which
        // only sees classes put in bidderClasses by then.
        for (name in registrants) {
            companionOf(classOrNull(name) ?: continue).let {
                it.javaClass.getMethod("register", Context::class.java).invoke(it, context)
            }
        }
        for (serverConfig in config.adServers) {
            // Server types without a bidder class are skipped; for the rest, the companion's
            // configureNetwork(Context, PWConfig, PWAdServerConfig) is called by reflection.
            val companion = companionOf(bidderClasses[serverConfig.type]?.java ?: continue)
            companion.javaClass.getMethod("configureNetwork", Context::class.java, PWConfig::class.java,
                PWAdServerConfig::class.java).invoke(companion, context, config, serverConfig)
        }
        // Network types whose class is missing are skipped, and each initialize here runs on a new
        // instance.
        for (type in PWAdNetworkType.values()) {
            getAdNetworkForType(type)?.initialize(context, config)
        }
        // Without a "mobile" object, Rallavel Mobile isn't initialized here.
        config.mobile?.let { RallavelMobile.initialize(context, PMConfig.fromJson(it)) }
    }

    private fun classOrNull(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        null
    }

    /**
     * Reads the class's static Companion field; a class without one makes getField throw.
     */
    private fun companionOf(cls: Class<*>): Any = cls.getField("Companion").get(null)!!

    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>, type: PWAdServerType) {
        bidderClasses[type] = bidderClass
    }

    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, type: PWAdMediatorType) {
        // The mediator is created at once through its no-arg constructor, replacing any earlier
        // one for the same type.
        mediators[type] = mediatorClass.java.getDeclaredConstructor().newInstance()
    }

    /**
     * Returns the first unit with the name, or null before a config is loaded.
     */
    override fun adUnitAt(name: String): PWAdUnit? = config?.adUnits?.firstOrNull { it.name == name }

    override fun bidderClassForServerType(type: PWAdServerType): KClass<out PWAdBidder>? = bidderClasses[type]

    /**
     * Builds a new instance on each call; returns null if the class is missing or isn't a
     * PWAdNetwork.
     */
    override fun getAdNetworkForType(type: PWAdNetworkType): PWAdNetwork? =
        classOrNull(type.className)?.getDeclaredConstructor()?.newInstance() as? PWAdNetwork

    override fun configureRequestBuilder(builder: AdManagerAdRequest.Builder) {
        // Mediators are applied in config order, and a type with no registered instance is
        // skipped.
        config?.mediators?.forEach { mediatorConfig ->
            mediators[mediatorConfig.type]?.configureRequestBuilder(builder, mediatorConfig)
        }
    }
}
