/*
 * Shows an app-open full-screen ad through the shared full-screen base class, presenting into
 * whichever activity the application lifecycle callbacks last marked as current. The base-class
 * hooks for load, show, dismiss and failure keep three pieces of shared state up to date: a load
 * timestamp, a flag for content on screen and a one-shot flag that shows the next load as soon as
 * it arrives. When content is older than four hours, showing it reports a warning and then either
 * reloads and shows the fresh ad or shows the old one, as autoReloadOnExpiration decides.
 */
package com.melrelix.playwiresdk.ads.fullscreen.appopen

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.melrelix.playwiresdk.PWAdMediatorsProviderInterface
import com.melrelix.playwiresdk.PWAdMode
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.PWNotifier
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
class PWAppOpenAd : PWFullScreenAd, Application.ActivityLifecycleCallbacks {

    /**
     * When true, showing expired content starts a fresh load that is shown once it arrives,
     * instead of showing the expired content.
     */
    var autoReloadOnExpiration = false

    internal var currentActivity: WeakReference<Activity>? = null
    internal var isAdContentPresented = false

    /**
     * Stamped when a load succeeds, not when the request is made; while it is null,
     * isAdContentExpired reports true.
     */
    internal var loadRequestTimestamp: Long? = null

    /**
     * Set only by the expired-content path and cleared after the next load succeeds or fails, so
     * at most one reload is shown automatically.
     */
    private var showNextAdImmediately = false

    constructor(
        application: Application,
        adUnitName: String,
        listener: Listener? = null
    ): this(
        application,
        adUnitName,
        listener,
        RallavelSDK.asPWAdUnitConfigurationProviderInterface,
        RallavelSDK.asPWAdMediatorsProviderInterface,
        RallavelSDK.asPWAdNetworkProviderInterface,
    )

    constructor(
        application: Application,
        adUnitName: String,
        listener: Listener? = null,
        configProvider: PWAdConfigurationProviderInterface,
        mediatorsProvider: PWAdMediatorsProviderInterface,
        adNetworkProvider: PWAdNetworkProviderInterface
    ): super(
        WeakReference(application.baseContext),
        adUnitName,
        listener,
        PWAdMode.AppOpenAd,
        configProvider,
        mediatorsProvider,
        adNetworkProvider
    ) {
        // From here on this instance receives lifecycle callbacks for every activity of the
        // application.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun handleAdLoaded(ad: Any) {
        super.handleAdLoaded(ad)
        // The content is stamped before show() runs, so freshly loaded content is not seen as
        // expired and the reload path is not entered again.
        loadRequestTimestamp = System.currentTimeMillis()
        if (showNextAdImmediately) {
            show()
        }
        showNextAdImmediately = false
    }

    override fun handleAdLoadFailed(error: Error) {
        super.handleAdLoadFailed(error)
        showNextAdImmediately = false
    }

    override fun handleFullScreenAdShowed() {
        super.handleFullScreenAdShowed()
        // While this is true, show() returns at once; dismissal and show failure set it back to
        // false.
        isAdContentPresented = true
    }

    override fun handleFullScreenAdDismissed() {
        super.handleFullScreenAdDismissed()
        isAdContentPresented = false
    }

    override fun handleFullScreenAdShowFailed(error: Error) {
        super.handleFullScreenAdShowFailed(error)
        isAdContentPresented = false
    }

    fun show(activity: Activity) {
        // The given activity becomes current, but later lifecycle callbacks can replace or clear
        // it.
        currentActivity = WeakReference(activity)
        show()
    }

    fun show() {
        if (isAdContentPresented) {
            return
        }
        // The readiness check and the presenting action are handed to the base class.
        super.show({ adContent != null }, { showAdContent() })
    }

    private fun showAdContent() {
        val adContent = adContent ?: return
        // With no current activity, for example after the foreground one paused, nothing is shown
        // and no event is reported.
        val activity = currentActivity?.get() ?: return
        if (!isAdContentExpired) {
            adNetwork?.showFullScreenAd(activity, adContent)
            return
        }

        PWNotifier.notifyEvent(
            message = "adLoadWarning",
            isInternal = false,
            context = logContext,
            dictionary = hashMapOf(
                "warning" to "ad loaded, but may not earn revenue",
                "autoReloadOnExpiration" to autoReloadOnExpiration
            )
        )
        // Example: content loaded 4.5 hours earlier is 16,200,000 ms old, which is more than
        // 14,400,000 ms. With reload on, the flag is set and loadAd() runs, and handleAdLoaded
        // then shows the new ad; with reload off, the old content is shown anyway.
        if (autoReloadOnExpiration) {
            showNextAdImmediately = true
            loadAd()
        }
        else {
            adNetwork?.showFullScreenAd(activity, adContent)
        }
    }

    // Loaded content counts as expired after four hours, or when nothing was loaded.
    internal val isAdContentExpired: Boolean
        get() {
            val now = System.currentTimeMillis()
            return conditionRequestTimestamp()?.let {
                // 3600 * 4 * 1000 is 14,400,000 ms, which fits in an Int and is compared against
                // the Long difference.
                now - it > (3600 * 4 * 1000)
            } ?: true
        }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Created, started and resumed each make the activity current, so the latest of these
        // events wins.
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Pause, stop, save and destroy clear the activity when it is the current one, so nothing
        // is shown while no activity is in the foreground, and an activity that stops after the
        // next one resumed leaves that one current.
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) currentActivity = null
    }

    /**
     * Gives the load timestamp, or reports an internal error event and gives null when nothing has
     * loaded, which the getter treats as expired.
     */
    private fun conditionRequestTimestamp() = loadRequestTimestamp ?: run {
        PWNotifier.notifyEvent(
            message = "adLoadError",
            isInternal = true,
            context = logContext,
            dictionary = hashMapOf(
                "error" to "ad not loaded, can't be shown"
            )
        )
        null
    }
}
