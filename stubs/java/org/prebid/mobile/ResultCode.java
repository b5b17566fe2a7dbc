// Stand-in for Prebid Mobile's ResultCode.
package org.prebid.mobile;

public enum ResultCode { SUCCESS, INVALID_ACCOUNT_ID, INVALID_CONFIG_ID, INVALID_HOST_URL, INVALID_AD_OBJECT, NO_BIDS }
