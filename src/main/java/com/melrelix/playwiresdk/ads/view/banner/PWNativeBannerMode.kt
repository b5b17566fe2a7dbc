package com.melrelix.playwiresdk.ads.view.banner

import com.google.android.gms.ads.AdSize
import com.melrelix.playwiresdk.PWAdSize

/**
 * The native layouts a banner size can be shown as. Sizes are in dp.
 */
enum class PWNativeBannerMode(val width: Int, val height: Int) {
    Banner(320, 50),
    MediumRectangle(300, 250);

    val adSize: AdSize get() = AdSize(width, height)

    companion object {
        /**
         * Only an exact size match gives a mode; a null size or any other size gives null.
         */
        fun forAdSize(size: PWAdSize?): PWNativeBannerMode? =
            values().firstOrNull { size != null && it.width == size.width && it.height == size.height }
    }
}
