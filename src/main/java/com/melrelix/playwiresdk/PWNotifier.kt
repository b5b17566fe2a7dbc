package com.melrelix.playwiresdk

import android.util.Log

/**
 * Writes the SDK's events to the Android log, one line each; internal ones are marked.
 */
object PWNotifier {
    private const val TAG = "RallavelSDK"

    fun notifyEvent(message: String, isInternal: Boolean, context: Map<String, Any>, dictionary: Map<String, Any?>) {
        val line = "$message ${if (isInternal) "[internal] " else ""}context=$context data=$dictionary"
        if (isInternal) Log.w(TAG, line) else Log.i(TAG, line)
    }

    fun timestamp(): Long = System.currentTimeMillis()
}
