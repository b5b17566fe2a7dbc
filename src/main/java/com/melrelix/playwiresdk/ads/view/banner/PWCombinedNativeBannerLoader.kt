package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.setSize

/**
 * What a combined load produced: the view to show, its size, the native ad (null for a banner)
 * and the response info of whichever came back.
 */
data class PWCombinedNativeBannerLoaderResult(
    val adView: ViewGroup,
    val adSize: AdSize?,
    val nativeAd: NativeAd?,
    val responseInfo: ResponseInfo?
)

interface PWCombinedNativeBannerLoaderInterface {
    fun load(
        context: Context,
        adUnit: PWAdUnit,
        adListener: AdListener,
        request: AdManagerAdRequest,
        completion: (PWCombinedNativeBannerLoaderResult) -> Unit
    )
}

/**
 * Asks GAM, in one request, for either a native ad or a banner of the unit's first size.
 */
class PWCombinedNativeBannerLoader : PWCombinedNativeBannerLoaderInterface {

    /**
     * The native ad is asked for only when the first size has a native mode, the banner only when
     * the unit has a size. Failures reach adListener only; completion runs once per ad received.
     */
    override fun load(
        context: Context,
        adUnit: PWAdUnit,
        adListener: AdListener,
        request: AdManagerAdRequest,
        completion: (PWCombinedNativeBannerLoaderResult) -> Unit
    ) {
        val size = adUnit.gadSizes?.firstOrNull()
        val mode = PWNativeBannerMode.forAdSize(size)
        val builder = AdLoader.Builder(context, adUnit.getGadUnitId())

        mode?.also {
            builder.forNativeAd { nativeAd ->
                val adView = createNativeAdView(context, nativeAd, it)
                completion(PWCombinedNativeBannerLoaderResult(adView, it.adSize, nativeAd, nativeAd.responseInfo))
            }
        }
        size?.also {
            builder.forAdManagerAdView({ adView ->
                completion(PWCombinedNativeBannerLoaderResult(adView, adView.adSize, null, adView.responseInfo))
            }, AdSize(it.width, it.height))
        }

        builder.withAdListener(adListener).build().loadAd(request)
    }

    /**
     * Headline, body and call to action in a row for the Banner mode and in a column otherwise,
     * registered on a NativeAdView of the mode's size.
     */
    private fun createNativeAdView(context: Context, nativeAd: NativeAd, mode: PWNativeBannerMode): NativeAdView {
        val adView = NativeAdView(context)
        setSize(adView, mode.width, mode.height)

        val text = { value: String?, bold: Boolean ->
            TextView(context).apply {
                this.text = value ?: ""
                maxLines = if (mode == PWNativeBannerMode.Banner) 1 else 3
                if (bold) setTypeface(typeface, Typeface.BOLD)
            }
        }
        val headline = text(nativeAd.headline, true)
        val body = text(nativeAd.body, false)
        val callToAction = text(nativeAd.callToAction, true)

        val content = LinearLayout(context)
        content.orientation = if (mode == PWNativeBannerMode.Banner) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        content.addView(headline)
        content.addView(body)
        content.addView(callToAction)
        adView.addView(content)

        adView.setHeadlineView(headline)
        adView.setBodyView(body)
        adView.setCallToActionView(callToAction)
        adView.setNativeAd(nativeAd)
        return adView
    }
}
