/*
 * Shows a banner ad, either through the base loader or, for GAM units that include native and
 * whose first size maps to a native banner mode, as a combined native banner whose view is swapped
 * in when the loader calls back. The native ad from that path is kept in nativeAd until it is
 * replaced or the inner view is destroyed. Sizing follows the unit's gadSizes: the view is
 * measured to the loaded GAM size, or set to the first size for AppLovin.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.orGAM
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.headerbidding.PWAdBid
import com.melrelix.playwiresdk.setSize
import java.lang.ref.WeakReference

class PWBannerView : PWBannerViewBase {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(
        context,
        adUnitName,
        listener
    )

    override fun adMode(): PWAdMode = PWAdMode.Banner

    private var nativeAd: NativeAd? = null

    /**
     * Mutable and internal, so code in the module can replace it before a load; only the combined
     * native path uses it.
     */
    internal var combinedNativeBannerLoader: PWCombinedNativeBannerLoaderInterface = PWCombinedNativeBannerLoader()

    override fun configureView() {
        super.configureView()

        // Sizes are conditioned only when the base configuration leaves the view Prepared, and the
        // returned array is not used here.
        if (loadStatus != LoadStatus.Prepared) return
        val adUnit = conditionAdUnit() ?: return

        conditionAdSize(adUnit)
    }

    override fun loadInnerAdView(adUnit: PWAdUnit, adBid: PWAdBid?) {
        // Combined native banner?
        if (adUnit.includeNative && adNetwork?.type.orGAM() == PWAdNetworkType.GAM) {
            // If the unit has no sizes or forAdSize gives null for the first one, control falls
            // through to the plain banner load below.
            PWNativeBannerMode.forAdSize(adUnit.gadSizes?.firstOrNull())
                ?.let {
                    combinedNativeBannerLoader.load(
                        context,
                        adUnit,
                        createAdListener(),
                        createGAMRequest(adBid)
                    ) {
                        replaceInnerAdView(it.adView)
                        it.adSize?.let(this::adjustSize)
                        // The previous native ad is destroyed before the new one is kept, so at
                        // most one is held at a time.
                        nativeAd?.destroy()
                        nativeAd = it.nativeAd
                        logOnAdLoaded(it.responseInfo)
                    }

                    // Returning here skips the plain banner load even though the combined loader
                    // reports its result later.
                    return
                }
        }

        // Finally, if not a successful combined native banner, do normal
        super.loadInnerAdView(adUnit, adBid)
    }

    private fun replaceInnerAdView(adView: ViewGroup) {
        removeInnerAdView()
        setInnerAdView(adView)
        addInnerView(adView)
    }

    override fun destroyInnerAdView() {
        nativeAd?.destroy()
        super.destroyInnerAdView()
    }

    /**
     * For example, gadSizes of 320x50 and 300x250 give [AdSize(320, 50), AdSize(300, 250)], but
     * only when conditionAdSizes returns non-null.
     */
    override fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        // No sizes are offered unless the unit yields conditioned sizes
        conditionAdSizes(adUnit) ?: return null
        return adUnit.gadSizes?.map { AdSize(it.width, it.height) }?.toTypedArray()
    }

    override fun handleAdLoaded() {
        // Only AppLovin banners are sized here, to the unit's first size; for any other network
        // takeIf yields null and nothing is set.
        adUnit?.gadSizes?.firstOrNull()
            .takeIf { adNetwork?.type == PWAdNetworkType.APP_LOVIN }
            ?.run { setSize(this@PWBannerView, width, height) }

        super.handleAdLoaded()
    }

    /**
     * AdSize is in dp: at density 2, a 320x50 size measures the view at exactly 640x100 pixels.
     */
    internal fun adjustSize(adSize: AdSize) {
        context?.also {
            val width = adSize.getWidthInPixels(it)
            val height = adSize.getHeightInPixels(it)
            measure(
                MeasureSpec.makeMeasureSpec(
                    width,
                    MeasureSpec.EXACTLY
                ), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            invalidate()
        }
    }

    override fun createAdListener(): AdListener {
        // The view is held only weakly, so a pending callback does not keep a discarded view
        // alive; onAdLoaded is still forwarded when the view is gone.
        val weak = WeakReference(this)
        val listener = super.createAdListener()

        return object : AdListener() {
            override fun onAdLoaded() {
                weak.get()?.also { view ->
                    view.gamBanner()?.also {
                        it.adSize?.also(view::adjustSize)
                        view.logOnAdLoaded(it.responseInfo)
                    }
                }

                listener.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) = listener.onAdFailedToLoad(error)
            override fun onAdOpened() = listener.onAdOpened()
            override fun onAdClosed() = listener.onAdClosed()
            override fun onAdImpression() = listener.onAdImpression()
            override fun onAdClicked() = listener.onAdClicked()
        }
    }
}
