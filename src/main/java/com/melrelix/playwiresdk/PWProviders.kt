/*
 * Declares the lookups that banner views use for mediators and ad networks, plus a helper that
 * sets a view's size from dp.
 */
package com.melrelix.playwiresdk

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType

interface PWAdMediatorsProviderInterface {
    fun configureRequestBuilder(builder: AdManagerAdRequest.Builder)
}

interface PWAdNetworkProviderInterface {
    fun getAdNetworkForType(type: PWAdNetworkType): PWAdNetwork?
}

/**
 * Sizes the view to width x height dp.
 */
fun setSize(view: View, width: Int, height: Int) {
    val metrics = view.resources.displayMetrics
    // Converts dp using the screen density: 320 x 50 at density 2.0 gives 640 x 100 px.
    val px = { dp: Int -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt() }
    val params = view.layoutParams ?: ViewGroup.LayoutParams(0, 0)
    params.width = px(width)
    params.height = px(height)
    // Assigning the params back makes the view lay itself out again.
    view.layoutParams = params
}
