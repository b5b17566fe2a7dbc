// Stand-in for the Amazon publisher SDK's DTBAdSize.
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width, height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) { this.width = width; this.height = height; this.slotUUID = slotUUID; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getSlotUUID() { return slotUUID; }

    /** A full-screen slot, bid as 320x480. */
    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) { super(320, 480, slotUUID); }
    }
}
