/*
 * Tests how full-screen ad types load, show, report rewards and refuse loads, each starting from
 * SdkTest.initSdk and checking the shared events list that the listener fills. A typical test
 * builds an ad for a named unit, waits with await until isLoaded, shows it, pumps the looper with
 * settle and closes the dialog with dismissAd. It then compares the exact event order and
 * sometimes counts lines under the SDK's log tag. Config edits passed to initSdk choose the
 * network; for example, appLovinRatio 1 puts a unit on AppLovin instead of GAM.
 */
package com.ralbetor.senior.reasoning

import android.app.Activity
import com.google.ads.mediation.applovin.AppLovinMediationAdapter
import com.google.ads.mediation.fyber.FyberMediationAdapter
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.melrelix.playwiresdk.PWAdNetworkProviderInterface
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWLoadParams
import com.melrelix.playwiresdk.ads.fullscreen.appopen.PWAppOpenAd
import com.melrelix.playwiresdk.ads.fullscreen.interstitial.PWInterstitial
import com.melrelix.playwiresdk.ads.fullscreen.rewarded.PWRewarded
import com.melrelix.playwiresdk.ads.fullscreen.rewardedinterstitial.PWRewardedInterstitial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class FullScreenAdTest : SdkTest() {

    @Test
    fun interstitialLoadsShowsAndIsDismissedThroughGAM() {
        initSdk()
        val ad = PWInterstitial(activity, "interstitial", listener)
        ad.load()
        await { ad.isLoaded() }
        assertEquals(PWAdNetworkType.GAM, ad.adNetwork?.type)
        ad.show()
        settle()
        dismissAd()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events)
        val log = ShadowLog.getLogsForTag("RallavelSDK").map { it.msg }
        // Uses counts rather than any(): exactly one successful request line naming the unit and
        // one impression line are expected, so a repeated report fails the test.
        assertEquals(1, log.count { it.startsWith("adNetworkRequestSuccess") && "interstitial" in it })
        assertEquals(1, log.count { it.startsWith("adImpression") })
    }

    @Test
    fun rewardedAdsReportTheirReward() {
        initSdk()
        val rewarded = PWRewarded(activity, "rewarded", listener)
        rewarded.load()
        await { rewarded.isLoaded() }
        rewarded.show()
        settle()
        dismissAd()
        // The first ad's events stay in the list, so the expected list covers both ads. The second
        // ad is never dismissed, so that list ends without "dismissed".
        val rewardedInterstitial = PWRewardedInterstitial(activity, "rewarded_interstitial", listener)
        rewardedInterstitial.load()
        await { rewardedInterstitial.isLoaded() }
        rewardedInterstitial.show()
        settle()
        // The reward strings come from the listener's "reward $type $amount" format: 5 coins for
        // the rewarded unit and 1 "reward" for the rewarded interstitial.
        assertEquals(listOf("loaded", "showed", "impression", "reward coins 5", "dismissed",
            "loaded", "showed", "impression", "reward reward 1"), events)
    }

    @Test
    fun expiredAppOpenAdWarnsAndReloadsBeforeShowing() {
        initSdk()
        val ad = PWAppOpenAd(activity.application, "app_open", listener)
        ad.autoReloadOnExpiration = true
        ad.load()
        await { ad.isLoaded() }
        // Backdates the load by 5 * 3600 * 1000 ms, which is five hours. With
        // autoReloadOnExpiration set, show is then expected to log adLoadWarning and load again,
        // giving a second "loaded" before "showed".
        ad.loadRequestTimestamp = System.currentTimeMillis() - 5 * 3600 * 1000
        ad.show(activity)
        // Uses await instead of settle because the reload has to finish before the ad shows, and
        // that can take longer than a fixed number of rounds.
        await { "showed" in events }
        assertEquals(listOf("loaded", "loaded", "showed", "impression"), events)
        assert(ShadowLog.getLogsForTag("RallavelSDK").any { it.msg.startsWith("adLoadWarning") })
    }

    @Test
    fun appOpenAdShowsOnTheActivityOpenedAfterTheFirst() {
        initSdk()
        val ad = PWAppOpenAd(activity.application, "app_open", listener)
        ad.load()
        await { ad.isLoaded() }
        // The first new activity is paused before a second one opens and is stopped after it.
        // show() gets no activity here, so the ad has to use the one opened after the first.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause()
        Robolectric.buildActivity(Activity::class.java).setup()
        first.stop()
        ad.show()
        settle()
        assertEquals(listOf("loaded", "showed", "impression"), events)
    }

    @Test
    fun appLovinAppOpenAdShowsAfterAStartFromUnity() {
        // fromUnity starts the SDK through the Unity initializer on another thread. The edit sets
        // appLovinRatio 1 on the app_open unit.
        initSdk(fromUnity = true) { unit(it, "app_open").put("appLovinRatio", 1) }
        val ad = PWAppOpenAd(activity.application, "app_open", listener)
        // The network is already fixed when the ad is constructed, before load() is called.
        assertEquals(PWAdNetworkType.APP_LOVIN, ad.adNetwork?.type)
        ad.load()
        await { ad.isLoaded() }
        ad.show(activity)
        settle()
        dismissAd()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events)
    }

    @Test
    fun appLovinRatioOneLoadsAndShowsThroughMax() {
        initSdk { unit(it, "interstitial").put("appLovinRatio", 1) }
        val ad = PWInterstitial(activity, "interstitial", listener)
        assertEquals(PWAdNetworkType.APP_LOVIN, ad.adNetwork?.type)
        ad.load()
        await { ad.isLoaded() }
        ad.show()
        settle()
        dismissAd()
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events)
    }

    @Test
    fun targetingAndMediationReachTheGAMRequest() {
        // The Fyber assertion below depends on removing the second mediator entry: Fyber's extras
        // bundle must be absent while AppLovin's stays.
        initSdk { it.getJSONArray("mediators").remove(1) }
        // SDK-wide targeting is global and outlives this test, which is why it is cleared again at
        // the end.
        RallavelSDK.getTargeting().clear().add(mapOf("sdk" to "wide", "pos" to "sdk"))
        val ad = PWInterstitial(activity, "interstitial", listener)
        // Only tag1 reaches the request, as cust_cli_tag_1, so the null entry is expected to be
        // dropped.
        ad.targeting.setClientTags(arrayOf("tag1", null)).add(mapOf("own" to "yes"))
        ad.load(PWLoadParams().withTargeting(mapOf("level" to "3")))
        await { ad.isLoaded() }
        val request = (ad.adContent as AdManagerInterstitialAd).request
        val targeting = request.customTargeting
        // Expects SDK-wide, per-ad and per-load targeting merged, plus the config's sitecont_cat.
        // Keys starting with hb_ or amzn are filtered out before comparing, so only keys this test
        // controls are checked.
        assertEquals(mapOf("pos" to "sdk", "level" to "3", "sdk" to "wide", "cust_cli_tag_1" to "tag1",
            "own" to "yes", "sitecont_cat" to "IAB9-30,IAB9"), targeting.keySet().associateWith { targeting.getString(it) }
            .filterKeys { !it.startsWith("hb_") && !it.startsWith("amzn") })
        assertEquals("demo-applovin-sdk-key", request.getNetworkExtrasBundle(AppLovinMediationAdapter::class.java)?.getString("sdkKey"))
        assertNull(request.getNetworkExtrasBundle(FyberMediationAdapter::class.java))
        RallavelSDK.getTargeting().clear()
    }

    @Test
    fun unusableUnitsAndConfigsLoadNothing() {
        initSdk()
        // The banner unit is not full-screen, so no network is picked and "wrong adUnit mode" is
        // logged. The unknown unit name logs "adUnit Not Found".
        PWInterstitial(activity, "banner", listener).apply { load(); assertEquals(null, adNetwork) }
        PWInterstitial(activity, "missing", listener).load()
        // The provider returns null for every network type, so the ad has no network and must
        // never report as loaded.
        val noNetwork = PWRewarded(activity, "rewarded", listener, RallavelSDK, RallavelSDK,
            object : PWAdNetworkProviderInterface { override fun getAdNetworkForType(type: PWAdNetworkType) = null })
        noNetwork.load()
        settle()
        assertFalse(noNetwork.isLoaded())
        val log = ShadowLog.getLogsForTag("RallavelSDK").map { it.msg }
        assert(log.any { "wrong adUnit mode" in it } && log.any { "adUnit Not Found" in it })

        // A config URL that cannot be read still lets initialize call its completion. After that a
        // load produces no events at all, not even "failed".
        RallavelSDK.configBaseUrl = "file:/nonexistent"
        var done = false
        RallavelSDK.initialize("pub", "app", activity) { done = true }
        await { done }
        PWRewarded(activity, "rewarded", listener).load()
        settle()
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun aSecondLoadIsRejected() {
        initSdk()
        val ad = PWRewarded(activity, "rewarded", listener)
        ad.load()
        // A load while the first is still in flight and a load after it has finished are both
        // refused. That gives the log count of 2 and a single "loaded".
        ad.load()
        await { ad.isLoaded() }
        ad.load()
        settle()
        assertEquals(listOf("loaded"), events)
        assertEquals(2, ShadowLog.getLogsForTag("RallavelSDK").count { "ad not prepared to be loaded" in it.msg })
    }
}
