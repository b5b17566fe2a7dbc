package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdSize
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
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManager
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsManagerType
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsNetworkClient
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import java.lang.ref.WeakReference

/**
 * Shared loading of the banner views: the unit and its network are resolved at construction, and
 * each load bids through a slot, then shows the network's view as this view's only child.
 */
abstract class PWBannerViewBase : PWViewAd {
    /** No unit name: configureView() reports "adUnit Not Found" and the view never loads. */
    constructor(context: Context) : super(context) {
        configureView()
    }

    /** From a layout: the name is the plain, un-namespaced attribute adUnitName="...". */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        adUnitName = attrs?.getAttributeValue(null, "adUnitName")
        configureView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        adUnitName = attrs?.getAttributeValue(null, "adUnitName")
        configureView()
    }

    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener?) : super(context, adUnitName, listener) {
        configureView()
    }

    abstract fun adMode(): PWAdMode

    // Set before any constructor body runs, so configureView() can use them.
    private val configProvider: PWAdConfigurationProviderInterface = RallavelSDK.asPWAdUnitConfigurationProviderInterface
    private val mediatorsProvider: PWAdMediatorsProviderInterface = RallavelSDK.asPWAdMediatorsProviderInterface
    private val adNetworkProvider: PWAdNetworkProviderInterface = RallavelSDK.asPWAdNetworkProviderInterface

    public var adUnit: PWAdUnit? = null
        private set

    public val targeting: PWTargeting = PWTargeting()

    internal var loadTargeting: Map<String, String>? = null

    internal var adNetwork: PWAdNetwork? = null
        private set

    public var requestTimestamp: Long = 0

    public var logContext: MutableMap<String, Any> = hashMapOf()

    internal var loadStatus: LoadStatus = LoadStatus.None

    enum class LoadStatus { None, Prepared, Loading, Loaded, Failed }

    private var rampAnalyticsManager: RampAnalyticsManagerType? = null

    /** The AppLovin view, made before bidding so the bidders can write into it. */
    private var networkAdView: ViewGroup? = null

    private var innerAdView: ViewGroup? = null

    /** The success of a load is logged once, whichever callback reports it first. */
    private var loadSuccessLogged = false

    public fun isLoaded(): Boolean = loadStatus == LoadStatus.Loaded

    /**
     * If the unit is missing or has the wrong mode, loadStatus stays None and every load is
     * rejected.
     */
    protected open fun configureView() {
        val unit = adUnitName?.let { configProvider.adUnitAt(it) }
        adUnit = unit
        logContext = hashMapOf(
            "adMode" to (unit?.mode?.name ?: ""),
            "adName" to (unit?.name ?: ""),
            "gadUnitId" to (unit?.gadUnitId ?: ""),
            "appLovinUnitId" to (unit?.appLovinUnitId ?: ""),
            "config targeting" to (unit?.customTargets ?: emptyMap<String, String>())
        )
        // Without an analyticsUrl there is no manager, and every ramp tracking call is skipped.
        RallavelSDK.config?.analyticsUrl?.let {
            rampAnalyticsManager = RampAnalyticsManager(RampAnalyticsLogger(RampAnalyticsNetworkClient(it)))
        }

        val adUnit = conditionAdUnit() ?: return
        if (!conditionAdMode(adUnit)) {
            return
        }

        adNetwork = adNetworkProvider.getAdNetworkForType(PWAdNetworkType.forAdUnit(adUnit))
        adNetwork?.listener = createAdNetworkListener()

        // Without a network object the GAM path is used, so that is what is logged.
        logContext["adNetwork"] = adNetwork?.type.orGAM().logName
        loadStatus = LoadStatus.Prepared
    }

    protected fun conditionAdUnit(): PWAdUnit? {
        val adUnit = adUnit
        if (adUnit == null) {
            PWNotifier.notifyEvent("adInitError", true, logContext, hashMapOf("error" to "adUnit Not Found"))
        }
        return adUnit
    }

    private fun conditionAdMode(adUnit: PWAdUnit): Boolean {
        if (adUnit.mode != adMode()) {
            PWNotifier.notifyEvent("adInitError", true, logContext, hashMapOf("error" to "wrong adUnit mode",
                "mode required" to adMode().name, "mode present in config" to adUnit.mode.name))
            return false
        }
        return true
    }

    protected fun conditionAdSizes(adUnit: PWAdUnit): List<PWAdSize>? {
        val sizes = adUnit.gadSizes
        if (sizes == null) {
            PWNotifier.notifyEvent("adInitError", true, logContext, hashMapOf("error" to "adUnit has no sizes"))
        }
        return sizes
    }

    /**
     * The GAM sizes to request, or null when there are none.
     */
    protected open fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? =
        conditionAdSizes(adUnit)?.map { AdSize(it.width, it.height) }?.toTypedArray()

    protected open fun configureLoadParams(params: PWLoadParams): Boolean {
        loadTargeting = params.targeting
        return true
    }

    public fun load() {
        load(PWLoadParams())
    }

    /**
     * Loading is accepted only from Prepared, which configureView() sets once, so each view loads
     * at most once. A rejected load still replaces loadTargeting. Params a subclass refuses (an
     * anchored banner without a width) leave the status as it was.
     */
    public open fun load(params: PWLoadParams) {
        if (!configureLoadParams(params)) {
            return
        }
        if (!conditionPreparedLoadStatus()) {
            return
        }
        val adUnit = conditionAdUnit()
        if (adUnit == null) {
            loadStatus = LoadStatus.Failed
            return
        }

        rampAnalyticsManager?.trackFullAdLoadStart(adUnit.name)
        requestTimestamp = PWNotifier.timestamp()
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        this.logContext["load targeting"] = loadTargeting ?: emptyMap<String, String>()

        loadStatus = LoadStatus.Loading

        val adNetwork = adNetwork
        if (adNetwork?.type == PWAdNetworkType.APP_LOVIN) {
            networkAdView = adNetwork.createAdView(context, adUnit)
        }

        val adSlot = PWAdSlot(adUnit.name, configProvider, rampAnalyticsManager, adNetwork?.type.orGAM())
        adSlot.logContext = logContext
        adSlot.load(context, networkAdView) {
            rampAnalyticsManager?.trackAdNetworkAdLoadStart()
            loadInnerAdView(adUnit, adSlot.bid)
        }
    }

    /**
     * GAM gets a new AdManagerAdView of the conditioned sizes; AppLovin loads the view made before
     * bidding. Either becomes the inner view before it loads.
     */
    protected open fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        val adNetwork = adNetwork
        if (adNetwork?.type == PWAdNetworkType.APP_LOVIN) {
            val adView = networkAdView ?: return failLoad("ad view not created")
            showInnerAdView(adView)
            adNetwork.loadAdView(adView)
            return
        }

        val adSizes = conditionAdSize(adUnit)
        if (adSizes.isNullOrEmpty()) {
            return failLoad("ad size not available")
        }
        val adView = AdManagerAdView(context)
        adView.setAdSizes(*adSizes)
        adView.setAdUnitId(adUnit.getGadUnitId())
        adView.adListener = createAdListener()
        showInnerAdView(adView)
        adView.loadAd(createGAMRequest(adBid))
    }

    /**
     * A bid's builder is reused when present, so its targeting is kept.
     */
    protected fun createGAMRequest(adBid: PWAdBid?): AdManagerAdRequest {
        val builder = adBid?.value ?: AdManagerAdRequest.Builder()
        mediatorsProvider.configureRequestBuilder(builder)
        return GAMRequestCreator().create(builder, adUnit?.customTargets, loadTargeting, targeting)
    }

    private fun showInnerAdView(adView: ViewGroup) {
        removeInnerAdView()
        setInnerAdView(adView)
        addInnerView(adView)
    }

    /** Detaches the inner view and forgets it, without destroying it. */
    protected fun removeInnerAdView() {
        innerAdView?.let { removeView(it) }
        innerAdView = null
    }

    protected fun setInnerAdView(adView: ViewGroup) {
        innerAdView = adView
    }

    /** A size already set on the view is kept, otherwise it wraps its content. */
    protected fun addInnerView(adView: ViewGroup) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        addView(adView)
    }

    protected open fun destroyInnerAdView() {
        val adView = innerAdView ?: return
        removeInnerAdView()
        val adNetwork = adNetwork
        if (adView is AdManagerAdView) {
            adView.destroy()
        } else if (adNetwork?.type == PWAdNetworkType.APP_LOVIN) {
            adNetwork.destroyAdView(adView)
        }
    }

    internal fun gamBanner(): AdManagerAdView? = innerAdView as? AdManagerAdView

    /** Holds the view weakly; events arriving after it is gone are dropped. */
    protected open fun createAdListener(): AdListener {
        val weak = WeakReference(this)
        return object : AdListener() {
            override fun onAdLoaded() { weak.get()?.handleAdLoaded() }
            override fun onAdFailedToLoad(error: LoadAdError) { weak.get()?.handleAdLoadFailed(PWError(error.message)) }
            override fun onAdImpression() { weak.get()?.handleAdImpression() }
            override fun onAdClicked() { weak.get()?.handleAdClicked() }
        }
    }

    /** The same for a network's events (AppLovin). */
    private fun createAdNetworkListener(): PWAdNetwork.AdListener {
        val weak = WeakReference(this)
        return object : PWAdNetwork.AdListener {
            override fun onAdLoaded(ad: Any) { weak.get()?.handleAdLoaded() }
            override fun onAdLoadFailed(error: PWError) { weak.get()?.handleAdLoadFailed(error) }
            override fun onAdClicked() { weak.get()?.handleAdClicked() }
            override fun onAdImpression() { weak.get()?.handleAdImpression() }
        }
    }

    /**
     * Logs the success if it was not logged yet (a GAM load may already have done so with its
     * response info), then tells the listener.
     */
    protected open fun handleAdLoaded() {
        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(context, adNetwork?.type.orGAM())

        loadStatus = LoadStatus.Loaded
        logOnAdLoaded(gamBanner()?.responseInfo)
        listener?.onAdLoaded(this)
    }

    protected open fun handleAdLoadFailed(error: Error) {
        rampAnalyticsManager?.trackAdNetworkAndFullAdLoadEnd(context, adNetwork?.type.orGAM())

        loadStatus = LoadStatus.Failed
        logRequestEvent("adNetworkRequestFail", true, "error" to (error.message ?: ""))
        listener?.onAdFailedToLoad(this)
    }

    private fun handleAdImpression() {
        rampAnalyticsManager?.trackAdLoadToImpression(context)
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        PWNotifier.notifyEvent("adImpression", false, logContext, hashMapOf("timestamp" to PWNotifier.timestamp()))
        listener?.onAdImpression(this)
    }

    private fun handleAdClicked() {
        PWNotifier.notifyEvent("adClick", false, logContext, hashMapOf("timestamp" to PWNotifier.timestamp()))
        listener?.onAdClicked(this)
    }

    /**
     * A load that can't reach the network: reported, Failed, and the listener told.
     */
    private fun failLoad(error: String) {
        PWNotifier.notifyEvent("adLoadError", true, logContext, hashMapOf("error" to error))
        loadStatus = LoadStatus.Failed
        listener?.onAdFailedToLoad(this)
    }

    private fun conditionPreparedLoadStatus(): Boolean {
        if (loadStatus == LoadStatus.Prepared) {
            return true
        }
        PWNotifier.notifyEvent("adLoadError", true, logContext, hashMapOf("error" to "ad not prepared to be loaded"))
        return false
    }

    protected fun logOnAdLoaded(responseInfo: ResponseInfo?) {
        if (loadSuccessLogged) return
        loadSuccessLogged = true
        logRequestEvent("adNetworkRequestSuccess", false, "responseId" to responseInfo?.responseId)
    }

    /**
     * Events of the network request carry requestTimestamp, the time and the duration since the
     * request: a request at 1000 and an answer at 1750 give 750.
     */
    private fun logRequestEvent(message: String, isInternal: Boolean, vararg data: Pair<String, Any?>) {
        val logContext = HashMap(logContext)
        logContext["requestTimestamp"] = requestTimestamp
        val timestamp = PWNotifier.timestamp()
        PWNotifier.notifyEvent(message, isInternal, logContext,
            hashMapOf(*data, "timestamp" to timestamp, "duration" to timestamp - requestTimestamp))
    }
}
