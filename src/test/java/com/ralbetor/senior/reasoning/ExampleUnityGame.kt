/*
 * Runs a scripted game session under Robolectric that prints events instead of asserting them. It
 * points the SDK at the local config folder and starts initialization from a background thread, as
 * Unity would, then waits until Unity has received a message. It then loads an interstitial that
 * shows itself once loaded, closes its dialog, and finally loads a banner set as the activity's
 * content. Each phase waits through runUntil, because the callbacks are posted to the main looper
 * and only run when the test idles it.
 */
package com.ralbetor.senior.reasoning

import android.app.Activity
import android.os.Looper
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.melrelix.playwiresdk.ads.fullscreen.interstitial.PWInterstitial
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.rallavel.unityplugin.RallavelTotalInitializer
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Does Unity's part and a game script's, printing each event: run it with
 * mvn -B test -Dtest=ExampleUnityGame
 */
@RunWith(RobolectricTestRunner::class)
class ExampleUnityGame {
    /**
     * Unlike SdkTest.await this has no time limit, so a callback that never fires hangs the run.
     * Each pass drains queued main-looper tasks, then sleeps 10 ms so background threads can post
     * more.
     */
    private fun runUntil(done: () -> Boolean) {
        while (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun game() {
        // Sends Android log output to standard output, so the SDK's log lines appear between the
        // printed events.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        // File.toURI ends a directory URL with a slash, and trimEnd removes it from the base the
        // SDK reads configs from.
        RallavelSDK.configBaseUrl = File("stubs/config").toURI().toString().trimEnd('/')
        println("Initializing the SDK for demo-publisher / demo-app")
        Thread { RallavelTotalInitializer.initializeSdk("demo-publisher", "demo-app") }.start()
        runUntil { UnityPlayer.getSentMessages().isNotEmpty() }

        var dismissed = false
        val interstitial = PWInterstitial(activity, "interstitial", object : PWFullScreenAd.Listener {
            override fun onFullScreenAdLoaded(ad: PWFullScreenAd) { println("interstitial loaded"); (ad as PWInterstitial).show() }
            // Setting dismissed on a failed load lets both waits below end even when no dialog
            // ever opens.
            override fun onFullScreenAdFailedToLoad(ad: PWFullScreenAd) { println("interstitial failed to load"); dismissed = true }
            override fun onFullScreenAdShowedFullScreenContent(ad: PWFullScreenAd) { println("interstitial showed") }
            override fun onFullScreenAdImpression(ad: PWFullScreenAd) { println("interstitial impression") }
            override fun onFullScreenAdDismissedFullScreenContent(ad: PWFullScreenAd) { println("interstitial dismissed"); dismissed = true }
        })
        interstitial.load()
        // Ends once a dialog is showing, or once a failure or dismissal has already set the flag.
        runUntil { ShadowDialog.getLatestDialog()?.isShowing == true || dismissed }
        // The ?. skips the dismiss when no dialog was opened; otherwise closing the dialog
        // triggers the dismissed callback that the next wait needs.
        ShadowDialog.getLatestDialog()?.dismiss()
        runUntil { dismissed }

        var bannerDone = false
        val banner = PWBannerView(activity, "banner", object : PWViewAd.Listener {
            override fun onAdLoaded(ad: PWViewAd) { println("banner loaded"); bannerDone = true }
            override fun onAdFailedToLoad(ad: PWViewAd) { println("banner failed to load"); bannerDone = true }
            override fun onAdImpression(ad: PWViewAd) { println("banner impression") }
        })
        activity.setContentView(banner)
        banner.load()
        runUntil { bannerDone }
    }
}
