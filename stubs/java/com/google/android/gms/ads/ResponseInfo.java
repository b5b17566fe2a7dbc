// Stand-in for the Google Mobile Ads SDK class ResponseInfo.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String responseId;

    public ResponseInfo() { this(UUID.randomUUID().toString()); }
    public ResponseInfo(String responseId) { this.responseId = responseId; }
    public String getResponseId() { return responseId; }

    @Override
    public String toString() { return "ResponseInfo{responseId=" + responseId + "}"; }
}
