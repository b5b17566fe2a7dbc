package com.melrelix.playwiremobile.ads

/**
 * A loaded VAST ad: the media to play, the impression URLs and the click-through.
 */
open class PMAd(
    val mediaUrl: String,
    val impressionUrls: List<String>,
    val clickThroughUrl: String?
)
