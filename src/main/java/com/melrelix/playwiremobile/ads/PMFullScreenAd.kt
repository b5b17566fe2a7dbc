/*
 * Shows a parsed VAST ad in a full screen dialog built in code: a video filling a black frame,
 * with the ad badge and a close button in the top corners. show() sets the dialog's show and
 * dismiss listeners, which start and stop playback and forward events to the delegate. While a
 * dialog is open it is kept in a field, so a second show() during display does nothing. Impression
 * pings go through PMVast at most once per ad object, and a tap on the video opens the
 * click-through URL when there is one.
 */
package com.melrelix.playwiremobile.ads

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.melrelix.playwiremobile.R

/**
 * A VAST video ad played full screen in a dialog, with an ad badge and a close button.
 */
class PMFullScreenAd(
    mediaUrl: String,
    impressionUrls: List<String>,
    clickThroughUrl: String?
) : PMAd(mediaUrl, impressionUrls, clickThroughUrl) {

    var delegate: PMInterstitialAdDelegate? = null

    private var dialog: Dialog? = null
    private var impressed = false

    fun show(activity: Activity) {
        if (dialog?.isShowing == true) return
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val density = activity.resources.displayMetrics.density
        // Icon and margin sizes are in dp: at density 2.0 the icons are 80 px and the margins 16
        // px.
        val iconSize = (40 * density).toInt()
        val margin = (8 * density).toInt()

        val video = VideoView(activity)
        video.setOnClickListener { click(activity) }
        // Keeps the platform's error alert away; the close button stays usable.
        video.setOnErrorListener { _, what, extra ->
            Log.w(TAG, "Playback error $what/$extra: $mediaUrl")
            true
        }
        val badge = ImageView(activity).apply { setImageResource(R.drawable.ad_icon) }
        val close = Button(activity).apply {
            setBackgroundResource(R.drawable.close_icon)
            text = "Close"
            setTextColor(Color.WHITE)
            textSize = 10f
            isAllCaps = false
            setPadding(0, 0, 0, 0)
            setOnClickListener { dialog.dismiss() }
        }

        val root = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        root.addView(video, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER))
        root.addView(badge, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.TOP or Gravity.START)
            .apply { setMargins(margin, margin, margin, margin) })
        root.addView(close, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.TOP or Gravity.END)
            .apply { setMargins(margin, margin, margin, margin) })

        dialog.setContentView(root)
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog.setOnShowListener {
            delegate?.fullScreenAdShowed(this)
            // start() before preparation makes VideoView play as soon as the media is prepared.
            video.start()
            // The impression is reported when the dialog shows, not when playback starts, and a
            // later show of the same ad sends none again.
            impress()
        }
        dialog.setOnDismissListener {
            video.stopPlayback()
            // Clearing the field lets a later show() build a new dialog.
            this.dialog = null
            delegate?.fullScreenAdClosed(this)
        }
        video.setVideoURI(Uri.parse(mediaUrl))
        // Stored before show() so the dismiss listener and the guard at the top of show() both
        // refer to this dialog.
        this.dialog = dialog
        dialog.show()
    }

    private fun impress() {
        if (impressed) return
        impressed = true
        delegate?.adImpressed(this)
        PMVast.ping(impressionUrls)
    }

    private fun click(activity: Activity) {
        // Without a click-through URL a tap does nothing and adClicked isn't sent; otherwise the
        // delegate is told before the activity starts, even if no app can handle the URL.
        val url = clickThroughUrl ?: return
        delegate?.adClicked(this)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "No activity for click-through: $url", e)
        }
    }

    private companion object {
        const val TAG = "RallavelMobile"
    }
}
