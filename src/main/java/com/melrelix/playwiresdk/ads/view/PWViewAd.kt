package com.melrelix.playwiresdk.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * Base of the ads shown as views. The ad unit name comes either from the code constructor or, for
 * a view inflated from a layout, from its XML attributes (read by the subclass).
 */
abstract class PWViewAd : LinearLayout {

    init {
        gravity = Gravity.CENTER
    }

    /**
     * The ad's events, each given the view: loaded (and shown), failed to load, an impression
     * recorded, and a click.
     */
    public interface Listener {
        fun onAdLoaded(ad: PWViewAd) {}
        fun onAdFailedToLoad(ad: PWViewAd) {}
        fun onAdImpression(ad: PWViewAd) {}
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
