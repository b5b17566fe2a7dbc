// Stand-in for the Amazon publisher SDK's DTBAdNetwork.
package com.amazon.device.ads;

public enum DTBAdNetwork { GOOGLE_AD_MANAGER, MAX }
