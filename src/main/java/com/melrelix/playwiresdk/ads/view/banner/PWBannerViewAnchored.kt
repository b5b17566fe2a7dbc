/*
 * Shows an anchored adaptive banner whose width comes from the load parameters or, failing that,
 * from the parent view's width in dp. load fills in the width, configureLoadParams stores it or
 * refuses the load, and conditionAdSize turns the stored width into one adaptive size for the
 * current orientation.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.AdSize
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdUnit
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.view.PWViewAd

class PWBannerViewAnchored : PWBannerViewBase {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, adUnitName: String, listener: PWViewAd.Listener? = null) : super(
        context,
        adUnitName,
        listener
    )

    override fun adMode(): PWAdMode = PWAdMode.BannerAnchored

    private var width: Int? = null

    override fun conditionAdSize(adUnit: PWAdUnit): Array<AdSize>? {
        width?.also {
            val adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, it)
            return arrayOf(adaptiveSize)
        }
        return null
    }

    override fun configureLoadParams(params: PWLoadParams): Boolean {
        // Without a width the load is refused and the base class is never asked.
        params.width?.also {
            this.width = it
            return super.configureLoadParams(params)
        }

        return false
    }

    override fun load(params: PWLoadParams) {
        // Parent width in pixels becomes dp, e.g. 1080 at density 2.625 gives 411; a width the
        // caller already set wins.
        val width = (parent as? View)?.width?.let { (it / resources.displayMetrics.density).toInt() }
        params.width = params.width ?: width
        super.load(params)
    }
}
