/*
 * Base class for the Robolectric tests. Each test gets a fresh activity set as Unity's current
 * activity, plus a listener that records full-screen callbacks as short strings in events. initSdk
 * writes an edited copy of the JSON config to a temp folder, points the SDK there, and waits for
 * initialization, either directly or through the Unity path. await and settle drive the main
 * looper, because callbacks posted there run only when a test idles it.
 */
package com.ralbetor.senior.reasoning

import android.app.Activity
import android.os.Looper
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.ads.fullscreen.PWFullScreenAd
import com.rallavel.unityplugin.RallavelTotalInitializer
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files

/** Runs each test in an Activity with the SDK initialized from a copy of the config stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    lateinit var activity: Activity
    /**
     * JUnit creates a new instance for each test, so events never carries over between tests.
     */
    val events = mutableListOf<String>()

    val listener = object : PWFullScreenAd.Listener {
        override fun onFullScreenAdLoaded(ad: PWFullScreenAd) { events += "loaded" }
        override fun onFullScreenAdFailedToLoad(ad: PWFullScreenAd) { events += "failed" }
        override fun onFullScreenAdShowedFullScreenContent(ad: PWFullScreenAd) { events += "showed" }
        override fun onFullScreenAdDismissedFullScreenContent(ad: PWFullScreenAd) { events += "dismissed" }
        override fun onFullScreenAdReward(ad: PWFullScreenAd, type: String, amount: Int) { events += "reward $type $amount" }
        override fun onFullScreenAdImpression(ad: PWFullScreenAd) { events += "impression" }
    }

    @Before
    fun setUpActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
        // UnityPlayer keeps its messages across tests. Clearing them means waits on
        // getSentMessages see only this test's messages.
        UnityPlayer.clearSentMessages()
    }

    /** Initializes the SDK with the stand-in config, changed by edit, and waits for completion. */
    fun initSdk(fromUnity: Boolean = false, edit: (JSONObject) -> Unit = {}) {
        val json = JSONObject(File("stubs/config/demo-publisher/demo-app.json").readText())
        // vastUrl is set before edit runs, so an edit can still override it, as the GAM fallback
        // test does.
        json.getJSONObject("mobile").put("vastUrl", File("stubs/vast/vast.xml").toURI().toString())
        edit(json)
        // Uses a new temp folder on each call with a fixed pub/app.json layout, which is why
        // initialization uses publisher "pub" and app "app".
        val dir = Files.createTempDirectory("config").toFile()
        File(dir, "pub").mkdir()
        File(dir, "pub/app.json").writeText(json.toString())
        RallavelSDK.configBaseUrl = dir.toURI().toString().trimEnd('/')
        // The Unity path returns here and waits for the game message instead of the completion
        // callback.
        if (fromUnity) return initializeFromUnity("pub", "app")
        var done = false
        RallavelSDK.initialize("pub", "app", activity) { done = true }
        await { done }
    }

    /** Starts the SDK as Unity does, from a non-UI thread, and waits for the game's message. */
    fun initializeFromUnity(publisherId: String, appId: String) {
        val unityThread = Thread { RallavelTotalInitializer.initializeSdk(publisherId, appId) }
        unityThread.start()
        // join waits until the initializer call has returned. Callbacks it posted to the main
        // looper still run only inside the await below.
        unityThread.join()
        await { UnityPlayer.getSentMessages().isNotEmpty() }
        // single() also fails if more than one message was sent. The expected message has the
        // object RallavelManager, the method OnSdkInitialized and the argument "initialized".
        assertEquals(listOf("RallavelManager", "OnSdkInitialized", "initialized"), UnityPlayer.getSentMessages().single().toList())
    }

    fun unit(json: JSONObject, name: String): JSONObject {
        val units = json.getJSONArray("adUnits")
        // first() throws NoSuchElementException when no unit has that name.
        return (0 until units.length()).map { units.getJSONObject(it) }.first { it.getString("name") == name }
    }

    /** Runs the main looper, letting background threads answer, until cond holds. */
    fun await(cond: () -> Boolean) {
        // After 5000 ms the assertion fails with "timed out" instead of letting the test hang.
        val end = System.currentTimeMillis() + 5000
        while (!cond()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(5)
        }
    }

    fun settle() {
        // Runs 20 rounds of idling plus a 5 ms sleep, roughly 100 ms, for work that has no
        // condition to wait on. Anything slower than that is missed.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }

    fun dismissAd() {
        // Dismisses the most recent dialog. If none was ever shown, getLatestDialog gives null and
        // this call throws NullPointerException.
        ShadowDialog.getLatestDialog().dismiss()
        settle()
    }
}
