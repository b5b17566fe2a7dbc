/*
 * Optional targeting that a loader passes into its VAST tag query.
 */
package com.melrelix.playwiremobile.ads

class PMAdLoaderConfiguration(val targeting: PMTargeting? = null)
