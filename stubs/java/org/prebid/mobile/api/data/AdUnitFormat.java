// Stand-in for Prebid Mobile's AdUnitFormat.
package org.prebid.mobile.api.data;

public enum AdUnitFormat { BANNER, VIDEO }
