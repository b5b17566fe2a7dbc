/*
 * Checks Unity-style startup against the shared config folder. The SDK is expected to load ad
 * units, set up Prebid, Amazon and AppLovin from the config, and send the game its message even
 * for an unknown publisher. The private overload only sets the config base, then calls SdkTest's
 * version with app "demo-app".
 */
package com.ralbetor.senior.reasoning

import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinSdk
import com.melrelix.playwiresdk.RallavelSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.TargetingParams
import java.io.File

class StartTest : SdkTest() {

    private fun initializeFromUnity(publisherId: String) {
        RallavelSDK.configBaseUrl = File("stubs/config").toURI().toString().trimEnd('/')
        initializeFromUnity(publisherId, "demo-app")
    }

    @Test
    fun initializeSdkFromUnitySetsUpTheSdkAndTellsTheGame() {
        initializeFromUnity("demo-publisher")
        assertNotNull(RallavelSDK.adUnitAt("interstitial"))
        assertTrue(RallavelSDK.isRallavelMobileInitialized)
        assertEquals("demo-prebid-account", PrebidMobile.getPrebidServerAccountId())
        assertEquals("https://prebid.invalid/openrtb2/auction", PrebidMobile.getPrebidServerHost())
        assertEquals(2000, PrebidMobile.getTimeoutMillis())
        assertEquals("https://play.google.com/store/apps/details?id=com.ralbetor.senior.reasoning", TargetingParams.getStoreUrl())
        assertEquals("Rallavel", TargetingParams.getOmidPartnerName())
        assertEquals("demo-amazon-app-key", AdRegistration.getAppKey())
        assertTrue(AdRegistration.isTestMode())
        assertEquals("demo-applovin-sdk-key", AppLovinSdk.getInstance(activity).initializationConfiguration.sdkKey)
    }

    @Test
    fun anUnknownPublisherStillEndsInTheMessage() {
        // This publisher has no config, so no units are loaded. Even so, the single "initialized"
        // message checked inside initializeFromUnity must still arrive.
        initializeFromUnity("unknown-publisher")
        assertNull(RallavelSDK.adUnitAt("interstitial"))
    }
}
