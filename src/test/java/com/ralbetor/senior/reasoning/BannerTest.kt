/*
 * Robolectric tests that load banner views and check which inner ad view each one holds, its size
 * and the listener events. Each test first initializes the SDK, sometimes after editing a unit in
 * its JSON config. place then sets the view as the activity's content, loads it and settles
 * pending work before the asserts run.
 */
package com.ralbetor.senior.reasoning

import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewAnchored
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewBase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class BannerTest : SdkTest() {

    /**
     * Each callback is recorded as a word in events, so the tests compare the callback order as a
     * list.
     */
    private val viewListener = object : PWViewAd.Listener {
        override fun onAdLoaded(ad: PWViewAd) { events += "loaded" }
        override fun onAdFailedToLoad(ad: PWViewAd) { events += "failed" }
        override fun onAdImpression(ad: PWViewAd) { events += "impression" }
    }

    /**
     * The view is set as content before load so that it is attached and measured by the time the
     * sizes are asserted.
     */
    private fun <T : PWBannerViewBase> place(view: T, params: PWLoadParams = PWLoadParams()): T {
        activity.setContentView(view)
        view.load(params)
        settle()
        return view
    }

    @Test
    fun gamBannerIsLoadedIntoTheViewAtItsSize() {
        initSdk()
        val banner = place(PWBannerView(activity, "banner", viewListener))
        assertTrue(banner.isLoaded())
        assertEquals(1, banner.childCount)
        assertEquals(AdSize(320, 50), banner.gamBanner()!!.adSize)
        // The outer view's measured width equals 320 dp converted to pixels for the activity's
        // density.
        assertEquals(AdSize(320, 50).getWidthInPixels(activity), banner.measuredWidth)
        assertEquals(listOf("loaded", "impression"), events)
    }

    @Test
    fun appLovinBannerIsLoadedIntoTheViewAtItsSize() {
        initSdk { unit(it, "banner").put("appLovinRatio", 1) }
        val banner = place(PWBannerView(activity, "banner", viewListener))
        val inner = banner.getChildAt(0) as MaxAdView
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 50), inner.layoutParams.height)
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 320), banner.layoutParams.width)
        // distinct collapses repeated entries, so only the order of first occurrences is checked.
        assertEquals(listOf("loaded", "impression"), events.distinct())
    }

    @Test
    fun combinedNativeBannerShowsANativeAdOrABanner() {
        initSdk()
        val native = place(PWBannerView(activity, "native_banner", viewListener))
        val nativeView = native.getChildAt(0) as NativeAdView
        assertEquals("native_banner", nativeView.nativeAd.headline)
        // The asserted height is that of 300x250, the MediumRectangle size of PWNativeBannerMode,
        // converted to pixels.
        assertEquals(AdSize(300, 250).getHeightInPixels(activity), nativeView.layoutParams.height)

        // Targeting the unit with format banner makes the same combined request return a banner
        // instead, at the same 300x250 size.
        initSdk { unit(it, "native_banner").put("customTargets", JSONObject().put("format", "banner")) }
        val banner = place(PWBannerView(activity, "native_banner", viewListener))
        assertEquals(AdSize(300, 250), (banner.getChildAt(0) as AdManagerAdView).adSize)
        // Both loads append to the same events list, so it holds two loaded and impression pairs.
        assertEquals(listOf("loaded", "impression", "loaded", "impression"), events)
    }

    @Test
    fun anchoredBannerTakesTheAdaptiveSizeOfItsWidth() {
        initSdk()
        // With a width of 411 the anchored banner takes the anchored adaptive size that GAM gives
        // for that width in the current orientation.
        val banner = place(PWBannerViewAnchored(activity, "banner_anchored", viewListener), PWLoadParams().withWidth(411))
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, 411), banner.gamBanner()!!.adSize)
        assertEquals(listOf("loaded", "impression"), events)
    }

    @Test
    fun bannersWithoutAUsableUnitSizeOrWidthLoadNothing() {
        initSdk { unit(it, "banner").remove("gadSizes") }
        // An anchored unit placed in a plain PWBannerView is refused, and the log check below
        // expects a wrong adUnit mode entry.
        val wrongMode = place(PWBannerView(activity, "banner_anchored", viewListener))
        val noSizes = place(PWBannerView(activity, "banner", viewListener))
        // Loaded without params, the anchored view has no width to size by.
        val noWidth = PWBannerViewAnchored(activity, "banner_anchored", viewListener).apply { load(); settle() }
        assertFalse(wrongMode.isLoaded() || noSizes.isLoaded() || noWidth.isLoaded())
        // All three refusals together produce a single failed event.
        assertEquals(listOf("failed"), events)
        val log = ShadowLog.getLogsForTag("RallavelSDK").map { it.msg }
        assertTrue(log.any { "wrong adUnit mode" in it } && log.any { "adUnit has no sizes" in it })
    }
}
