// Stand-in for Prebid Mobile's FetchDemandResult (names match ResultCode's).
package org.prebid.mobile.api.data;

public enum FetchDemandResult { SUCCESS, INVALID_ACCOUNT_ID, INVALID_CONFIG_ID, INVALID_HOST_URL, INVALID_AD_OBJECT, NO_BIDS }
