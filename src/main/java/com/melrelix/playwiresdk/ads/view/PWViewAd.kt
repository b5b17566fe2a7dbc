package com.melrelix.playwiresdk.ads.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the ads shown as views. The ad unit name comes either from the code constructor or, for
 * a view inflated from a layout, from its XML attributes (read by the subclass).
 */
abstract class PWViewAd : FrameLayout {

    public interface Listener {
        /**
         * Called when an ad is loaded successfully and shown in the view.
         *
         * @param ad The view ad instance.
         */
        fun onAdLoaded(ad: PWViewAd) {}

        /**
         * Called when an ad fails to load.
         *
         * @param ad The view ad instance.
         */
        fun onAdFailedToLoad(ad: PWViewAd) {}

        /**
         * Called when an impression is recorded for an ad.
         *
         * @param ad The view ad instance.
         */
        fun onAdImpression(ad: PWViewAd) {}

        /**
         * Called when the ad is clicked.
         *
         * @param ad The view ad instance.
         */
        fun onAdClicked(ad: PWViewAd) {}
    }

    /**
     * Null until a name is given, by the code constructor or by the layout's "adUnitName".
     */
    public var adUnitName: String? = null
        protected set

    public var listener: Listener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A view can't exist without a context, so a null one throws IllegalArgumentException.
     */
    constructor(context: Context?, adUnitName: String, listener: Listener?) : super(
        requireNotNull(context) { "PWViewAd needs a context" }
    ) {
        this.adUnitName = adUnitName
        this.listener = listener
    }
}
