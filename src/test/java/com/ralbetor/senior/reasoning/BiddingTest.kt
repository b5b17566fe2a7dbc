/*
 * Tests that header bids reach the ad objects. bidValues keeps only one ad server's bidders in the
 * interstitial and banner units, loads both ads on GAM or on AppLovin, then reads a bid key from
 * the GAM request's custom targeting or from the MAX object's local extra parameters. slotBid
 * drives a PWAdSlot directly and checks that it completes once without a bid.
 */
package com.ralbetor.senior.reasoning

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.fullscreen.interstitial.PWInterstitial
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.melrelix.playwiresdk.headerbidding.PWAdSlot
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class BiddingTest : SdkTest() {

    /** Loads the interstitial and the banner on GAM or AppLovin with only the given ad server's bidders. */
    private fun bidValues(server: String, appLovin: Boolean, key: String): List<Any?> {
        initSdk { json ->
            for (name in listOf("interstitial", "banner")) {
                // appLovinRatio 1 sends the load to AppLovin and 0 sends it to GAM, as the network
                // type assert below checks.
                val unit = unit(json, name).put("appLovinRatio", if (appLovin) 1 else 0)
                // The keys are copied to a list before any are removed, so the JSON object is not
                // changed while its keys are being read.
                unit.getJSONObject("bidders").keys().asSequence().toList().filter { it != server }
                    .forEach { unit.getJSONObject("bidders").remove(it) }
            }
        }
        val interstitial = PWInterstitial(activity, "interstitial", listener)
        interstitial.load()
        val banner = PWBannerView(activity, "banner", null)
        activity.setContentView(banner)
        banner.load()
        await { interstitial.isLoaded() && banner.isLoaded() }
        val type = if (appLovin) PWAdNetworkType.APP_LOVIN else PWAdNetworkType.GAM
        // Both ads must have loaded on the chosen network, which makes the casts below match the
        // objects.
        assertEquals(listOf(type, type), listOf(interstitial.adNetwork?.type, banner.adNetwork?.type))
        return if (appLovin) listOf(
            (interstitial.adContent as MaxInterstitialAd).getLocalExtraParameter(key),
            (banner.getChildAt(0) as MaxAdView).getLocalExtraParameter(key))
        else listOf(
            (interstitial.adContent as AdManagerInterstitialAd).request.customTargeting.getString(key),
            banner.gamBanner()!!.request.customTargeting.getString(key))
    }

    @Test
    fun prebidBidsReachTheGAMRequestAndTheMaxObjects() {
        assertEquals(listOf("320x480", "320x50"), bidValues("Prebid", false, "hb_size"))
        assertEquals(listOf("9.60", "1.00"), bidValues("Prebid", true, "hb_pb"))
    }

    @Test
    fun amazonBidsReachTheGAMRequestAndTheMaxObjects() {
        assertEquals(listOf("o320x480p9", "o320x50p1"), bidValues("Amazon", false, "amznslots"))
        val responses = bidValues("Amazon", true, "amazon_ad_response")
        // For Amazon on AppLovin, only the presence of both responses is checked, not their
        // content.
        assertEquals(2, responses.filterNotNull().size)
    }

    private fun slotBid(unitName: String, withContext: Boolean): Int {
        var completions = 0
        // RallavelSDK serves as the configuration provider, and no analytics manager is given.
        val slot = PWAdSlot(unitName, RallavelSDK, null, PWAdNetworkType.GAM)
        slot.load(if (withContext) activity else null, null) { completions++ }
        await { completions > 0 }
        settle()
        assertNull(slot.bid)
        return completions
    }

    @Test
    fun theSlotCompletesOnceWithoutABid() {
        initSdk { unit(it, "banner").getJSONObject("bidders").apply {
            // The banner's bidders get no usable sizes, and the slot is expected to end without a
            // bid.
            getJSONObject("Prebid").put("adSizes", JSONArray()); getJSONObject("Amazon").remove("adSizes") } }
        // With a null context PWAdSlot builds no bidders, so the interstitial case completes
        // without reaching context!!.
        assertEquals(1, slotBid("rewarded", true))
        assertEquals(1, slotBid("banner", true))
        assertEquals(1, slotBid("interstitial", false))
        // A bidder that threw would show up as a bidderError entry, and none is expected.
        assertFalse(ShadowLog.getLogsForTag("RallavelSDK").any { it.msg.startsWith("bidderError") })
    }
}
