/*
 * Turns a VAST tag URL into a PMFullScreenAd. load() opens the URL with ten second timeouts, and
 * parse() reads the XML into the media URL, the impressions and the click-through. ping() sends
 * tracking GETs on the shared IO scope, which the interstitial loader also uses for load().
 */
package com.melrelix.playwiremobile.ads

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.w3c.dom.Element
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Fetching and parsing of VAST InLine responses. Wrappers are not followed.
 */
internal object PMVast {
    private const val TAG = "RallavelMobile"
    private const val TIMEOUT_MS = 10_000

    /**
     * SupervisorJob keeps one failed child from cancelling the other coroutines in this scope.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Opens a URL for reading. A file: URL loses its query, which only an http server reads.
     */
    fun open(spec: String): InputStream {
        var url = URL(spec)
        // Rebuilding the URL from protocol, host and path drops the query and fragment, so a file
        // path given as tag.xml?x=1 opens tag.xml.
        if (url.protocol == "file") url = URL(url.protocol, url.host, url.path)
        val connection = url.openConnection()
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        return connection.getInputStream()
    }

    /** Fetches and parses the tag; null when there is no playable MediaFile. */
    fun load(tagUrl: String): PMFullScreenAd? = open(tagUrl).use { parse(it, tagUrl) }

    fun parse(input: InputStream, baseUrl: String): PMFullScreenAd? {
        val factory = DocumentBuilderFactory.newInstance()
        factory.isNamespaceAware = true
        // Where the parser supports this feature, a DOCTYPE makes parse() throw; where it doesn't,
        // the error from setFeature is ignored.
        runCatching { factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        val root = factory.newDocumentBuilder().parse(input).documentElement

        val linear = root.elements("Linear").firstOrNull() ?: return null
        val mediaFiles = linear.elements("MediaFile").filter { it.text() != null }
        // The preference order is the first video/mp4, then the first other video/ type, then any
        // file. A webm listed before an mp4 yields the mp4. A missing type attribute reads as an
        // empty string and matches neither video rule.
        val media = mediaFiles.firstOrNull { it.getAttribute("type") == "video/mp4" }
            ?: mediaFiles.firstOrNull { it.getAttribute("type").startsWith("video/") }
            ?: mediaFiles.firstOrNull()
            ?: return null
        val impressions = root.elements("Impression").mapNotNull { it.text() }
        val clickThrough = linear.elements("ClickThrough").firstNotNullOfOrNull { it.text() }

        return PMFullScreenAd(URL(URL(baseUrl), media.text()).toString(), impressions, clickThrough)
    }

    /** Sends GETs off the main thread; failures are only logged. */
    fun ping(urls: List<String>) {
        if (urls.isEmpty()) return
        ioScope.launch {
            // URLs are sent one after another; a failing one is logged and the rest are still
            // sent.
            for (url in urls) {
                try {
                    val connection = URL(url).openConnection()
                    connection.connectTimeout = TIMEOUT_MS
                    connection.readTimeout = TIMEOUT_MS
                    connection.getInputStream().close()
                    (connection as? HttpURLConnection)?.disconnect()
                } catch (e: Exception) {
                    Log.w(TAG, "Tracking request failed: $url", e)
                }
            }
        }
    }

    private fun Element.elements(localName: String): List<Element> {
        // The wildcard matches any namespace, and descendants come back in document order.
        val nodes = getElementsByTagNameNS("*", localName)
        return (0 until nodes.length).map { nodes.item(it) as Element }
    }

    private fun Element.text(): String? = textContent?.trim()?.takeIf { it.isNotEmpty() }
}
