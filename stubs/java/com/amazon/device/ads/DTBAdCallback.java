// Stand-in for the Amazon publisher SDK's DTBAdCallback.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);
    void onFailure(AdError error);
}
