/*
 * Sends each analytics event as one JSON POST on an IO coroutine. send turns the event into bytes
 * on the caller's thread, then the launched coroutine opens a connection, writes the body and
 * reads the status code. A status outside 2xx or a thrown exception becomes a rampAnalyticsError
 * notification that carries the host.
 */
package com.melrelix.playwiresdk.analytics.ramp

import com.melrelix.playwiresdk.PWNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts analytics events to the host off the main thread. A failed send is reported and dropped,
 * with no retry.
 */
class RampAnalyticsNetworkClient(private val host: String) {

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope and the sends still
     * running in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun send(event: JSONObject) {
        // The body is built before launch, so later changes to the event object do not reach the
        // request.
        val body = event.toString().toByteArray(Charsets.UTF_8)
        scope.launch {
            try {
                val code = post(body)
                if (code !in 200..299) {
                    reportError("HTTP $code")
                }
            } catch (e: Exception) {
                reportError(e.message ?: e.toString())
            }
        }
    }

    private fun post(body: ByteArray): Int {
        val connection = URL(host).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Content-Type", "application/json")
            // Fixed-length streaming sends the known byte count as the content length instead of
            // chunking the body.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
            return connection.responseCode
        } finally {
            connection.disconnect()
        }
    }

    private fun reportError(message: String) {
        PWNotifier.notifyEvent("rampAnalyticsError", true, mapOf("host" to host),
            mapOf("error" to message))
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
