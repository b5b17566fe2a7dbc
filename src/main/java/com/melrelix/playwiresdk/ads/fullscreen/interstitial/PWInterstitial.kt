package com.melrelix.playwiresdk.ads.fullscreen.interstitial

import android.annotation.SuppressLint
import android.app.Activity
import com.melrelix.playwiremobile.ads.PMAd
import com.melrelix.playwiremobile.ads.PMAdLoaderBuilder
import com.melrelix.playwiremobile.ads.PMFullScreenAd
import com.melrelix.playwiremobile.ads.PMInterstitialAdDelegate
import com.melrelix.playwiremobile.ads.PMInterstitialAdLoader
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
class PWInterstitial : PWFullScreenAd, PMInterstitialAdDelegate {

    private val activity: Activity
    private var pmAdUnit: PMFullScreenAd? = null
    private var pmLoader: PMInterstitialAdLoader? = null

    constructor(
        activity: Activity,
        adUnitName: String,
        listener: Listener? = null
    ): this(
        activity,
        adUnitName,
        listener,
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface,
        RallavelSDK.asPWAdNetworkProviderInterface,
    )

    constructor(
        activity: Activity,
        adUnitName: String,
        listener: Listener? = null,
        configProvider: PWAdConfigurationProviderInterface,
        mediatorsProvider: PWAdMediatorsProviderInterface,
        adNetworkProvider: PWAdNetworkProviderInterface
    ): super(
        WeakReference(activity.baseContext),
        adUnitName,
        listener,
        PWAdMode.Interstitial,
        configProvider,
        mediatorsProvider,
        adNetworkProvider
    ) {
        this.activity = activity
    }

    override fun loadAd() {
        // Without a unit configuration only loadStatus changes; no listener callback fires.
        val adUnit = conditionAdUnit() ?: run {
            loadStatus = LoadStatus.Failed
            return
        }
        loadStatus = LoadStatus.Loading
        // Rallavel Mobile is tried first. A null result falls back to the regular ad slot load.
        loadPMAdUnit(adUnit) {
            if (it == null) {
                loadAdSlot(adUnit)
                return@loadPMAdUnit
            }
            pmAdUnit = it
            // The delegate routes show, close and impression events from the Rallavel Mobile ad to
            // the listener.
            pmAdUnit?.delegate = this
            loadStatus = LoadStatus.Loaded
            listener?.onFullScreenAdLoaded(this)
        }
    }

    private fun loadPMAdUnit(adUnit: PWAdUnit, handler: (PMFullScreenAd?) -> Unit) {
        // The Rallavel Mobile path is used only when it is initialized and the network is GAM.
        // Otherwise the handler gets null at once and the fallback runs.
        if (!RallavelSDK.isRallavelMobileInitialized ||
            adNetwork?.type != PWAdNetworkType.GAM
        ) {
            return handler(null)
        }
        pmLoader = PMAdLoaderBuilder(adUnit.name).buildInterstitialAdLoader()
        pmLoader?.load(activity, handler)
    }

    fun show() {
        // Either a Rallavel Mobile ad or network content counts as ready.
        super.show({ adContent != null || pmAdUnit != null }) {
            // A Rallavel Mobile ad takes precedence over network content.
            pmAdUnit?.let {
                it.show(activity)
                return@show
            }
            adContent?.let {
                adNetwork?.showFullScreenAd(activity, it)
                Unit
            } ?: run {
                // With neither available, the listener is told that showing failed.
                listener?.onFullScreenAdFailedToShowFullScreenContent(this)
            }
        }
    }

    override fun fullScreenAdClosed(fullScreen: PMFullScreenAd) {
        listener?.onFullScreenAdDismissedFullScreenContent(this)
    }

    override fun fullScreenAdShowed(fullScreen: PMFullScreenAd) {
        // The Rallavel Mobile ad is released once it has been shown, as network content is.
        pmAdUnit = null
        listener?.onFullScreenAdShowedFullScreenContent(this)
    }

    /**
     * Evaluates to Unit when there is no listener.
     */
    override fun adImpressed(ad: PMAd) = listener?.onFullScreenAdImpression(this) ?: Unit
    /**
     * Clicks are not forwarded to the listener.
     */
    override fun adClicked(ad: PMAd) = Unit
}
