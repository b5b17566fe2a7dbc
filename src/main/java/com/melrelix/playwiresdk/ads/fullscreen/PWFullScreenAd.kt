/*
 * Wraps one configured full-screen ad unit from construction through load and show. At
 * construction the unit is looked up and its mode checked, then a network is chosen and its ad
 * object created, which marks the ad Prepared. load() first runs a header-bidding slot; when that
 * slot's closure fires, the bid is passed to the network, as a GAM request when the network is
 * GAM. Network callbacks come back through a weakly held listener, which updates loadStatus and
 * adContent before forwarding to the public Listener. loadStatus enforces call order: loading
 * proceeds only from Prepared, and showing only from Loaded.
 */
package com.melrelix.playwiresdk.ads.fullscreen

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.GAMRequestCreator
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWError
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManager
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsNetworkClient
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import java.lang.ref.WeakReference

/**
 * Provides the interface and shared functionality of generic FullScreen ads.
 */
open class PWFullScreenAd @JvmOverloads constructor(private val context: WeakReference<Context>,
                                                    public val adUnitName: String,
                                                    public val listener: PWFullScreenAd.Listener?,
                                                    private val mode: PWAdMode,
                                                    private val configProvider: PWAdConfigurationProviderInterface,
                                                    private val mediatorsProvider: PWAdMediatorsProviderInterface,
                                                    private val adNetworkProvider: PWAdNetworkProviderInterface) {

    /**
     * All methods have empty default bodies, so implementers override only the events they need;
     * each one receives this wrapper rather than the network's own ad object.
     */
    public interface Listener {
        /**
         * Called when an ad is loaded successfully. After this is called, the ad will be ready
         * for presentation.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdLoaded(ad: PWFullScreenAd) {}

        /**
         * Called when an ad fails to load or receive an ad.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdFailedToLoad(ad: PWFullScreenAd) {}

        /**
         * Called when an ad successfully shows.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdShowedFullScreenContent(ad: PWFullScreenAd) {}

        /**
         * Called when an ad fails to show.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdFailedToShowFullScreenContent(ad: PWFullScreenAd) {}

        /**
         * Called when an ad is dismissed.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdDismissedFullScreenContent(ad: PWFullScreenAd) {}

        /**
         * Called when the user has earned a reward.
         *
         * @param ad The full screen ad instance.
         * @param type A type defining the reward
         * @param amount The amount of the reward.
         */
        fun onFullScreenAdReward(ad: PWFullScreenAd, type: String, amount: Int) {}

        /**
         * Called when an impression is recorded for an ad.
         *
         * @param ad The full screen ad instance.
         */
        fun onFullScreenAdImpression(ad: PWFullScreenAd) {}
    }

    /**
     * Resolved once from the configuration provider. It is null when adUnitName is not configured,
     * which leaves loadStatus at None, so load is then rejected by the Prepared check.
     */
    public val adUnit: PWAdUnit? = configProvider.adUnitAt(adUnitName)

    /**
     * Publisher targeting that GAMRequestCreator combines with the unit's custom targets and the
     * per-load targeting.
     */
    public val targeting: PWTargeting = PWTargeting()

    /**
     * Replaced on every load call from PWLoadParams. It feeds the GAM request and is also copied
     * into logContext under "load targeting".
     */
    internal var loadTargeting: Map<String, String>? = null

    /**
     * Starts as the object returned by createFullScreenAd, is replaced by the loaded ad in
     * handleAdLoaded, and is set to null once the ad has shown.
     */
    internal var adContent: Any? = null
        private set

    /**
     * Stays null if configure stops early or the provider returns none. In that case loadAdUnit
     * marks the load Failed.
     */
    internal var adNetwork: PWAdNetwork? = null
        private set

    /**
     * Log methods subtract this from the current timestamp to get a duration. For example, a
     * request at 1000 followed by success at 1250 logs duration 250, in whatever units
     * PWNotifier.timestamp uses.
     */
    public var requestTimestamp: Long = 0

    /**
     * Base context attached to every notifier event; missing unit fields fall back to an empty
     * string or map. configure adds "adNetwork" and loadAdSlot adds "load targeting", while
     * per-event copies add requestTimestamp without changing this map.
     */
    public var logContext: MutableMap<String, Any> = hashMapOf(
            "adMode" to (adUnit?.mode?.name ?: ""),
            "adName" to (adUnit?.name ?: ""),
            "gadUnitId" to (adUnit?.gadUnitId ?: ""),
            "appLovinUnitId" to (adUnit?.appLovinUnitId ?: ""),
            "config targeting" to (adUnit?.customTargets ?: emptyMap<String, String>())
    )

    /**
     * Within this class, only configure sets Prepared, and load proceeds only from Prepared; after
     * that the status moves through Loading to Loaded or Failed.
     */
    internal var loadStatus: LoadStatus = LoadStatus.None

    enum class LoadStatus {
        None,
        Prepared,
        Loading,
        Loaded,
        Failed
    }

    private var rampAnalyticsManager: RampAnalyticsManagerType? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Because the fields
     * above come first, configure can use adUnit and logContext, and the null initializer of
     * rampAnalyticsManager runs before setupAnalytics assigns it.
     */
    init {
        configure()
        setupAnalytics()
    }

    public fun isLoaded(): Boolean {
        return loadStatus == LoadStatus.Loaded
    }

    /**
     * Reports "adInitError" when the unit is missing and returns the unit unchanged, so callers
     * can bail out with an elvis return.
     */
    protected fun conditionAdUnit(): PWAdUnit? {
        val adUnit = adUnit
        if (adUnit == null) {
            PWNotifier.notifyEvent(
                    "adInitError", true, logContext, hashMapOf(
                    "error" to "adUnit Not Found"
            )
            )
        }
        return adUnit
    }

    /**
     * Rejects a unit whose configured mode differs from the mode given to the constructor, and
     * logs both names so the mismatch shows in the event.
     */
    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        if (adUnit.mode != this.mode) {
            PWNotifier.notifyEvent(
                    "adInitError", true, logContext, hashMapOf(
                    "error" to "wrong adUnit mode",
                    "mode required" to mode.name,
                    "mode present in config" to adUnit.mode.name
            )
            )
            return false
        }
        return true
    }

    /**
     * Each early return leaves loadStatus at None, with adNetwork and adContent still null.
     */
    private fun configure() {
        val adUnit = conditionAdUnit() ?: return
        if (!conditionAdMode(adUnit)) {
            return
        }

        val adNetworkType = PWAdNetworkType.forAdUnit(adUnit)
        adNetwork = adNetworkProvider.getAdNetworkForType(adNetworkType)
        // The listener is attached before createFullScreenAd runs, so this instance receives the
        // network's callbacks through the handle methods.
        adNetwork?.listener = createAdNetworkFullScreenAdListener()

        adContent = adNetwork?.createFullScreenAd(adUnit)

        logContext["adNetwork"] = adNetworkType.logName
        // Reached only when the unit exists and its mode matches, even if the provider returned no
        // network; that case is caught later in loadAdUnit.
        loadStatus = LoadStatus.Prepared
    }

    private fun setupAnalytics() {
        // Analytics are optional. Without an analytics URL the manager stays null, and every
        // safe-call tracking line in this class does nothing.
        val analyticsHost = RallavelSDK.config?.analyticsUrl ?: return
        rampAnalyticsManager = RampAnalyticsManager(RampAnalyticsLogger(
            RampAnalyticsNetworkClient(analyticsHost)))
    }

    /**
     * Always returns true, so it only stores the targeting and never stops a load.
     */
    private fun configureLoadParams(params: PWLoadParams): Boolean {
        loadTargeting = params.targeting
        return true
    }

    public fun load() {
        load(PWLoadParams())
    }

    /**
     * Targeting is stored before the status check, so it is recorded even when the load is then
     * rejected.
     */
    public open fun load(params: PWLoadParams) {
        if (!configureLoadParams(params)) {
            return
        }
        if (!conditionPreparedLoadStatus()) {
            return
        }
        loadAd()
    }

    /**
     * Open so subclasses can change how a load starts. The base version re-checks the unit and
     * marks the load Failed if it is missing.
     */
    protected open fun loadAd() {
        val adUnit = conditionAdUnit()
        if (adUnit == null) {
            loadStatus = LoadStatus.Failed
            return
        }
        loadAdSlot(adUnit)
    }

    protected fun loadAdSlot(adUnit: PWAdUnit) {
        rampAnalyticsManager?.trackFullAdLoadStart(adUnitName)
        requestTimestamp = PWNotifier.timestamp()
        // The copy is taken before "load targeting" is written into the shared map on the next
        // lines, so the slot's context gets requestTimestamp but not the load targeting.
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        this.logContext["load targeting"] = loadTargeting ?: emptyMap<String, String>()

        loadStatus = LoadStatus.Loading

        // orGAM supplies GAM as the network type when adNetwork is null.
        val adSlot = PWAdSlot(adUnit.name, configProvider, rampAnalyticsManager, adNetwork?.type.orGAM())
        adSlot.logContext = logContext
        // The closure carries the load on to the network, using whatever bid the slot holds, which
        // may be null.
        adSlot.load(context.get(), adContent) {
            rampAnalyticsManager?.trackAdNetworkAdLoadStart()
            loadAdUnit(adUnit, adSlot.bid)
        }
    }

    /**
     * A bid's value becomes the request builder; without a bid a new builder is used. Mediators
     * configure it first, and GAMRequestCreator then applies unit, load and publisher targeting.
     */
    private fun createGAMRequest(adBid: PWAdBid?): AdManagerAdRequest {
        val builder = adBid?.value ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequestBuilder(builder)

        val creator = GAMRequestCreator()
        return creator.create(builder, adUnit?.customTargets, loadTargeting, targeting)
    }

    /**
     * The context is held weakly. If it has been collected or there is no network, the status
     * becomes Failed, but no listener callback or notifier event is sent.
     */
    private fun loadAdUnit(adUnit: PWAdUnit, adBid: PWAdBid?) {
        val context = this.context.get()
        val adNetwork = adNetwork

        if (context == null || adNetwork == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        // Only GAM receives extras, a single "GAMAdRequest" entry holding the built request. Other
        // networks get an empty map, so the bid is not passed to them.
        val extrasMap = if (adNetwork.type == PWAdNetworkType.GAM)
            hashMapOf("GAMAdRequest" to createGAMRequest(adBid))
        else emptyMap<String, Any>()

        adNetwork.loadFullScreenAd(context, adUnit, adContent, extrasMap)
    }

    /**
     * Will call the closure passed. Useful if some verification is needed before presenting the
     * ad internally.
     *
     * @param isAdAvailable closure to confirm if an ad in progress is available.
     * @param presentationHandler closure to perform the ad presentation.
     */
    protected fun show(isAdAvailable: () -> Boolean, presentationHandler: () -> Unit) {
        if (!conditionLoadedLoadStatus()) {
            return
        }
        // Status alone is not enough, because loadStatus stays Loaded after the ad shows and
        // adContent is cleared. This closure lets the subclass confirm that its ad object is still
        // usable.
        if (!isAdAvailable()) {
            PWNotifier.notifyEvent(
                "adLoadError", true, logContext, hashMapOf(
                    "error" to "ad internal representation not prepared"
                )
            )
            return
        }
        presentationHandler()
    }

    /**
     * Status is set before the listener call, so isLoaded() already returns true inside
     * onFullScreenAdLoaded.
     */
    protected open fun handleAdLoaded(ad: Any) {
        adContent = ad
        context.get()?.let {
            rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(it, adNetwork?.type.orGAM())
        }

        loadStatus = LoadStatus.Loaded
        logLoadSuccess()
        listener?.onFullScreenAdLoaded(this)
    }

    /**
     * Load-end analytics are tracked on failure as well. A null error message is logged as an
     * empty string.
     */
    protected open fun handleAdLoadFailed(error: Error) {
        context.get()?.let {
            rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(it, adNetwork?.type.orGAM())
        }

        loadStatus = LoadStatus.Failed
        logLoadFailure(error.message ?: "")
        listener?.onFullScreenAdFailedToLoad(this)
    }

    protected open fun handleFullScreenAdShowed() {
        // Drops the shown ad object while leaving loadStatus at Loaded.
        adContent = null
        listener?.onFullScreenAdShowedFullScreenContent(this)
    }

    /**
     * The error is not passed to the listener, which only learns that showing failed.
     */
    protected open fun handleFullScreenAdShowFailed(error: Error) {
        listener?.onFullScreenAdFailedToShowFullScreenContent(this)
    }

    protected open fun handleFullScreenAdDismissed() {
        listener?.onFullScreenAdDismissedFullScreenContent(this)
    }

    /**
     * Logs the reward before notifying the listener; like handleAdImpression it is reached only
     * through the network listener.
     */
    private fun handleFullScreenAdRewarded(type: String, amount: Int) {
        logReward(type, amount)
        listener?.onFullScreenAdReward(this, type, amount)
    }

    private fun handleAdImpression() {
        context.get()?.let {
            rampAnalyticsManager?.trackAdLoadToImpression(it)
        }

        logImpression()
        listener?.onFullScreenAdImpression(this)
    }

    /**
     * The listener holds this ad weakly, so a network that keeps its listener does not keep the ad
     * alive. Callbacks that arrive after the ad is collected are dropped, and clicks are ignored.
     */
    private fun createAdNetworkFullScreenAdListener() =
        object: PWAdNetwork.FullScreenAdListener {

            private val weakThis = WeakReference(this@PWFullScreenAd)

            override fun onFullScreenAdShowed() {
                weakThis.get()?.handleFullScreenAdShowed()
            }

            override fun onFullScreenAdShowFailed(error: PWError) {
                weakThis.get()?.handleFullScreenAdShowFailed(error)
            }

            override fun onFullScreenAdDismissed() {
                weakThis.get()?.handleFullScreenAdDismissed()
            }

            override fun onFullScreenAdRewarded(type: String, amount: Int) {
                weakThis.get()?.handleFullScreenAdRewarded(type, amount)
            }

            override fun onAdClicked() {
            }

            override fun onAdLoaded(ad: Any) {
                weakThis.get()?.handleAdLoaded(ad)
            }

            override fun onAdLoadFailed(error: PWError) {
                weakThis.get()?.handleAdLoadFailed(error)
            }

            override fun onAdImpression() {
                weakThis.get()?.handleAdImpression()
            }
        }

    /**
     * The rejection is reported as an "adLoadError" event with the shared logContext, and nothing
     * else changes.
     */
    private fun conditionPreparedLoadStatus(): Boolean {
        if (loadStatus == LoadStatus.Prepared) {
            return true
        }
        PWNotifier.notifyEvent(
            "adLoadError", true, logContext, hashMapOf(
                "error" to "ad not prepared to be loaded"
            )
        )
        return false
    }

    private fun conditionLoadedLoadStatus(): Boolean {
        if (loadStatus == LoadStatus.Loaded) {
            return true
        }
        PWNotifier.notifyEvent(
            "adLoadError", true, logContext, hashMapOf(
                "error" to "ad not loaded, can't be shown"
            )
        )
        return false
    }

    private fun logReward(type: String, amount: Int) {
        PWNotifier.notifyEvent(
                "adReward", false, logContext, hashMapOf(
            "type" to type,
            "amount" to amount
        )
        )
    }

    /**
     * Impression events carry requestTimestamp and the current time but no duration, unlike the
     * load logs.
     */
    private fun logImpression() {
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(
                "adImpression", false, logContext, hashMapOf(
            "timestamp" to timestamp
        )
        )
    }

    private fun logLoadSuccess() {
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
                "adNetworkRequestSuccess", false, logContext, hashMapOf(
            "timestamp" to timestamp,
            "duration" to duration
        )
        )
    }

    /**
     * Uses the same fields as logLoadSuccess plus the error message, with the event's flag set to
     * true.
     */
    private fun logLoadFailure(errorMessage: String) {
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        val duration = timestamp - requestTimestamp
        PWNotifier.notifyEvent(
                "adNetworkRequestFail", true, logContext, hashMapOf(
            "error" to errorMessage,
            "timestamp" to timestamp,
            "duration" to duration
        )
        )
    }
}
