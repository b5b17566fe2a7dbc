package com.melrelix.playwiresdk.ads.fullscreen.rewarded

import android.app.Activity
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

/**
 * The base class gets only a weak reference to the activity's base context. The activity itself is
 * held strongly because showFullScreenAd needs an Activity.
 */
class PWRewarded(
    private val activity: Activity,
    adUnitName: String,
    listener: PWFullScreenAd.Listener? = null,
    configProvider: PWAdConfigurationProviderInterface,
    mediatorsProvider: PWAdMediatorsProviderInterface,
    adNetworkProvider: PWAdNetworkProviderInterface,
) : PWFullScreenAd(
    WeakReference(activity.baseContext),
    adUnitName,
    listener,
    PWAdMode.Rewarded,
    configProvider,
    mediatorsProvider,
    adNetworkProvider,
) {
    /**
     * Fills in the providers from the SDK-wide RallavelSDK instances.
     */
    constructor(activity: Activity, adUnitName: String, listener: PWFullScreenAd.Listener? = null) : this(
        activity,
        adUnitName,
        listener,
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface,
        RallavelSDK.asPWAdNetworkProviderInterface,
    )

    /**
     * Attempts to display the loaded rewarded ad.
     *
     * This operation will only work if the ad is currently in a 'loaded'
     * state (i.e., `load()` has been called successfully and the ad content is ready).
     * The associated loading logic must complete successfully before calling `show()`.
     */
    fun show() {
        // The ad counts as ready only while adContent is set. If adNetwork is null, the display
        // step shows nothing.
        super.show(
            { adContent != null },
            { adContent?.let { adNetwork?.showFullScreenAd(activity, it) } }
        )
    }
}
