/*
 * Tests the video interstitial that plays a VAST ad, its fall back to GAM when no VAST ad comes,
 * and how VAST tag parameters are built from config and targeting. It also tests the timing events
 * sent to an analytics endpoint. loadAndShow wraps SdkTest's load, await, show, settle and close
 * sequence, with a replaceable close step. The analytics test runs a local HTTP server and points
 * the config's analyticsUrl at it.
 */
package com.ralbetor.senior.reasoning

import android.widget.Button
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.melrelix.playwiremobile.ads.PMAdLoaderConfiguration
import com.melrelix.playwiremobile.ads.PMTargeting
import com.melrelix.playwiremobile.config.PMConfig
import com.melrelix.playwiremobile.config.PMConfigApp
import com.melrelix.playwiremobile.config.PMConfigUnit
import com.melrelix.playwiremobile.config.PMConfigUnitNetwork
import com.melrelix.playwiremobile.config.PMConfigVastGam
import com.melrelix.playwiremobile_vast.VasGamParam
import com.melrelix.playwiresdk.ads.fullscreen.interstitial.PWInterstitial
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.util.Collections

class MobileAndRampTest : SdkTest() {

    /**
     * close defaults to dismissAd. The VAST test instead clicks the player's Close button.
     */
    private fun loadAndShow(unitName: String, close: () -> Unit = { dismissAd() }): PWInterstitial {
        val ad = PWInterstitial(activity, unitName, listener)
        ad.load()
        await { ad.isLoaded() }
        ad.show()
        settle()
        close()
        return ad
    }

    @Test
    fun interstitialPlaysTheVastAdOfRallavelMobile() {
        initSdk()
        val ad = loadAndShow("video_interstitial") {
            // single() fails if the dialog has no button or more than one, so this also checks
            // that exactly one Close control is offered.
            val close = ShadowDialog.getLatestDialog().window!!.decorView.touchables.filterIsInstance<Button>().single()
            assertEquals("Close", close.text.toString())
            close.performClick()
            settle()
        }
        // After the VAST ad closes, adContent is null. The second show() adds no events, because
        // the expected list holds only one round.
        assertEquals(null, ad.adContent)
        ad.show()
        settle()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events)
    }

    @Test
    fun interstitialFallsBackToGAMWhenNoVastAdComes() {
        // An unreadable vastUrl leaves no VAST ad, so the unit is expected to load through GAM
        // instead.
        initSdk { it.getJSONObject("mobile").put("vastUrl", "file:/nonexistent/vast.xml") }
        val ad = PWInterstitial(activity, "video_interstitial", listener)
        ad.load()
        await { ad.isLoaded() }
        assertTrue(ad.adContent is AdManagerInterstitialAd)
    }

    @Test
    fun vastTagParametersFollowTheirRules() {
        val network = PMConfigUnitNetwork("gam", PMConfigVastGam("/1/unit"))
        val unit = PMConfigUnit("u", listOf(network))
        // Builds configs directly without initializing the SDK; only storeUrl varies between them.
        fun config(storeUrl: String?) = PMConfig("file:/vast.xml", PMConfigApp(storeUrl, null, listOf("IAB1", "IAB2")), mapOf("u" to unit))
        val targeting = PMAdLoaderConfiguration(PMTargeting().add(mapOf("a" to "1")))
        val withId = config("https://play.google.com/store/apps/details?id=com.game")
        // The store URL's id, com.game, becomes the host prefix. Without a store URL the prefix is
        // empty, which leaves ".adsenseformobileapps.com".
        assertEquals("url=com.game.adsenseformobileapps.com", VasGamParam.url.toKeyValueString(withId, unit, network, null))
        assertEquals("url=.adsenseformobileapps.com", VasGamParam.url.toKeyValueString(config(null), unit, network, null))
        // The value is URL-encoded: sitecont_cat=IAB1,IAB2&a=1 becomes %3D for =, %2C for the
        // comma and %26 for &. The config's categories come before the targeting key.
        assertEquals("cust_params=sitecont_cat%3DIAB1%2CIAB2%26a%3D1",
            VasGamParam.cust_params.toKeyValueString(withId, unit, network, targeting))
        assertEquals("impl=s", VasGamParam._impl.toKeyValueString(withId, unit, network, null))
        assertEquals("iu=/1/unit", VasGamParam.iu.toKeyValueString(withId, unit, network, null))
    }

    @Test
    fun rampAnalyticsDeliversTimingEventsToItsHost() {
        val received = Collections.synchronizedList(mutableListOf<JSONObject>())
        // Port 0 lets the system pick a free port, which is read back through server.address.port.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/events") { exchange ->
            received += JSONObject(exchange.requestBody.readBytes().decodeToString())
            // A length of -1 sends status 204 with no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        try {
            initSdk { it.put("analyticsUrl", "http://localhost:${server.address.port}/events") }
            loadAndShow("interstitial")
            // Waits for two posted events. The server is stopped in finally, so a timeout does not
            // leave the port bound.
            await { received.size == 2 }
        } finally {
            server.stop(0)
        }
        // The destructuring relies on sorting by the event field, which puts the impression event
        // first and the load event second.
        val (impression, load) = received.sortedBy { it.getString("event") }
        assertEquals(listOf("interstitial", "gam", "com.ralbetor.senior.reasoning"),
            listOf(load.getString("adUnitName"), load.getString("adNetwork"), load.getString("packageName")))
        // The full load is expected to take at least as long as the network's own load time.
        assertTrue(load.getLong("fullLoadMs") >= load.getLong("adNetworkLoadMs"))
        assertTrue(impression.has("loadToImpressionMs"))
    }
}
